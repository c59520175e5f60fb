/*
 * A dialog that lists the training courses. The user picks one, accepts the terms of use and
 * validates. Each click checks, in turn, the terms box, the selection and the connectivity, and
 * shows a toast at the first check that fails. A valid choice either opens the contact-information
 * screen, passing the course's codeMedia, or submits the prospect at once with the stored mail and
 * phone. The progress bar and the button are static so that the static finishLoading can end the
 * loading state from outside the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ApiService;
import app.adapter.CourseAdapter;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.Course;
import com.calleto.helpmelib.objects.Student;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.login.ClufActivity;
import fr.zalnetra.android.activities.login.GetUserContactInformationActivity;
import fr.zalnetra.android.applicultform.CultureEtFormation;
import fr.zalnetra.android.listeners.CourseSelectionListener;
import fr.zalnetra.android.listeners.StatusListener;

import java.util.ArrayList;

/**
 * Cette classe permet :
 * - de choisir la formation en prospect, ou encore
 * - d'afficher la liste des formations proposées par l'organisme de formation.
 */

public class CourseChoiceDialog extends Dialog {

    /**
     * Set only in the branch that submits directly, from the stored prospect contact details.
     */
    static String prospectMail;
    static String prospectPhone;
    /**
     * Static, so these refer to the views of the most recently created dialog.
     */
    private static ProgressBar progressBar;
    private static Context context;
    private static Button validButton;

    private Course selectedCourse;
    private ArrayList<Course> courseList = new ArrayList<>();

    /**
     * Null until a caller sets it. The direct-submit branch passes it to submitProspect, which
     * requires a non-null listener.
     */
    public StatusListener courseListener = null;

    /**
     * Valid only after onCreate has assigned both views. It undoes the loading state set before
     * submitProspect.
     */
    public static void finishLoading() {
        progressBar.setVisibility(View.GONE);
        validButton.setEnabled(true);
    }

    public CourseChoiceDialog(Context context) {
        super(context);
        CourseChoiceDialog.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_choose_formation);
        setTitle("Choisir ma formation");

        final CheckBox clufCb = findViewById(R.id.cluf_cb);
        TextView clufHyperlink = findViewById(R.id.cluf_hyperlink);
        validButton = findViewById(R.id.valid_button);
        RecyclerView courseView = findViewById(R.id.courses_recycler);

        progressBar = findViewById(R.id.progressBar1);
        // Hidden until a submission starts.
        progressBar.setVisibility(View.INVISIBLE);

        courseView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseView.setLayoutManager(layoutManager);

        final ArrayList<Course> courses = CultureEtFormation.getCourses();
        final CourseAdapter mCourseAdapter = new CourseAdapter(context, courses);
        mCourseAdapter.setListener(new CourseSelectionListener() {
            @Override
            public void onCourseSelected(Course course) {
                // Single choice: the item with the same plan_travail as the tapped course is
                // selected and every other item is cleared, so courses that share a plan_travail
                // would all appear selected.
                selectedCourse = course;
                for (int i = 0; i < courses.size(); i++) {
                    Course item = courses.get(i);
                    if (course.getPlanTravail().equals(item.getPlanTravail()))
                        item.setSelected(true);
                    else item.setSelected(false);
                }
                mCourseAdapter.notifyDataSetChanged();
            }
        });
        courseView.setAdapter(mCourseAdapter);
        // The minimum height grows with the number of courses shown.
        courseView.setMinimumHeight(HelpMe.getTrueHeight(context, courses.size(), 96));


        clufHyperlink.setPaintFlags(clufHyperlink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        clufHyperlink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ClufActivity.class);
                context.startActivity(intent);
            }
        });

        validButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clufCb.isChecked()) {
                    if (selectedCourse != null) {//Si une formation a été sélectionnée
                        if (HelpMe.isConnected(context)) { //Si l'élève est connecté à Internet
                            Student student = Student.createInstance();
                            // The chosen course's plan_travail is set on the student before either
                            // branch runs.
                            student.setPlan_travail(selectedCourse.getPlanTravail());

                            // Devices that are not phones, and phones on API 23 or later, always
                            // go to the contact screen. Older phones submit directly only when
                            // both the stored mail and the stored phone are non-null, and
                            // otherwise they also go to the contact screen.
                            if (!HelpMe.isDevicePhone(context) || Build.VERSION.SDK_INT >= 23) {
                                Intent intent = new Intent(context, GetUserContactInformationActivity.class);
                                intent.putExtra("codeMedia", selectedCourse.getCodeMedia());
                                context.startActivity(intent);
                                dismiss();
                            } else if (HelpMe.getProspectMail(context) != null && HelpMe.getProspectPhone(context) != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                // Disabling the button prevents a second submission until
                                // finishLoading is called.
                                validButton.setEnabled(false);

                                prospectMail = HelpMe.getProspectMail(context);
                                prospectPhone = HelpMe.getProspectPhone(context);

                                // The mail is stored as num_dossier and the phone as num_eleve,
                                // which submitProspect then sends as mail and tel1.
                                student.setNum_dossier(prospectMail);
                                student.setNum_eleve(prospectPhone);
                                ApiService.submitProspect(courseListener, selectedCourse.getCodeMedia(), student);

                            } else {
                                Intent intent = new Intent(context, GetUserContactInformationActivity.class);
                                intent.putExtra("codeMedia", selectedCourse.getCodeMedia());
                                context.startActivity(intent);
                                dismiss();
                            }
                        } else {
                            Toast.makeText(context, "Merci de vous connecter à Internet pour poursuivre",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Merci de sélectionner une formation", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(context, "Merci d'accepter les conditions d'utilisation",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
