/*
 * Shows the signed-in student's stored marks and reacts to taps on them. When the base class's
 * shouldLogAgain is set, it sends the user to log in and returns before any layout is set.
 * Otherwise it reads the marks for the current student's num_eleve and gives them to a
 * StudentMarkAdapter. The activity then becomes that adapter's tap listener, and the adapter's
 * taps drive the two callbacks below.
 */
package fr.zalnetra.android.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.listeners.MarkTapListener;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.objects.StudentMark;
import com.calleto.helpmelib.ui.activities.SuperStudentMarksActivity;
import com.calleto.helpmelib.ui.adapters.StudentMarkAdapter;

import app.actions.StudentActions;
import fr.zalnetra.android.AppliCultForm.R;

/**
 * Toutes les notes de l'élève : le corrigé se télécharge, et le professeur se contacte par mail
 */
public class StudentMarksActivity extends SuperStudentMarksActivity implements MarkTapListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldLogAgain) {
            StudentActions.requireLogin(this);
            return;
        }
        setContentView(R.layout.activity_marks);
        configureActionBar();

        // The handler serves only this single read and is closed right after it, before the
        // adapter is attached to the list.
        HelpMeDbHandler db = new HelpMeDbHandler(this);
        StudentMarkAdapter adapter = new StudentMarkAdapter(db.getAllMarks(Student.getInstance().getNum_eleve()), this);
        db.close();
        adapter.setMarkTapListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.marks_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void questionMark(StudentMark mark) {
        // The address is the teachers' contact string resource, and the mark's matiere is passed
        // along with it.
        HelpMe.sendEmail(this, getString(R.string.email_profs_culture), mark.getMatiere());
    }

    @Override
    public void getMarkUrl(StudentMark mark) {
        HelpMe.downloadURL(this, mark, R.drawable.ic_launcher_push, PracticeActivity.class, -1);
    }
}
