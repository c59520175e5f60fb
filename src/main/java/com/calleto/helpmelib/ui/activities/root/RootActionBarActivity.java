package com.calleto.helpmelib.ui.activities.root;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calleto.helpmelib.objects.Student;

public class RootActionBarActivity extends AppCompatActivity {

    public boolean shouldLogAgain = false;

    /**
     * True exactly when Student.getInstance() is null. It is recomputed in both onCreate and
     * onStart, so a subclass reads a fresh value right after calling super.
     */
    private void checkIfShouldLogAgain() {
        if (Student.getInstance() == null) {
            shouldLogAgain = true;
        } else {
            shouldLogAgain = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIfShouldLogAgain();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkIfShouldLogAgain();
    }
}
