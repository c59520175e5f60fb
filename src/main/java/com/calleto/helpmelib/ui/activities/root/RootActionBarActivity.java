/*
 * Base activity that keeps the public shouldLogAgain flag in step with whether a Student singleton
 * exists, and gives subclasses a helper that installs the layout's toolbar as the action bar. The
 * flag is recomputed in both onCreate and onStart, so a subclass that reads it after calling super
 * sees the current state, including when the activity comes back to the foreground.
 */
package com.calleto.helpmelib.ui.activities.root;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.Student;

public class RootActionBarActivity extends AppCompatActivity {

    /**
     * True when Student.getInstance() returned null at the latest onCreate or onStart; public so
     * subclasses and callers can read it.
     */
    public boolean shouldLogAgain = false;
    protected Toolbar toolbar;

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

    /**
     * A appeler après setContentView : la barre d'outils R.id.toolbar du layout sert de barre
     * d'action, avec le bouton Up qui ferme l'écran
     */
    protected void configureActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is consumed, by closing the screen; every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
