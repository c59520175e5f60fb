/*
 * Login screen that loads a student from a file number and a student number, with an entry to a
 * free marketing tour. Sign-in hides the keyboard, checks connectivity, calls
 * Student.deleteInstance and runs LoadStudentDataTask with this activity as its listener, showing
 * the progress view meanwhile. onStatus handles both the task's results and the prospect keys
 * declared here, which this activity receives as the CourseChoiceDialog's courseListener. A
 * successful login logs analytics user properties and starts a tutorial sequence that targets
 * HomeActivity. showProgress is static and cross-fades views held in static fields, so it works
 * only after an onCreate has assigned them.
 */
package fr.zalnetra.android.activities.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.BaseActivity;
import app.dialogs.CourseChoiceDialog;
import app.sync.LoadStudentDataTask;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.Student;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.ui.TourillonSequence;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.HomeActivity;
import fr.zalnetra.android.listeners.StatusListener;

import java.util.ArrayList;

/**
 * Une activité d'entrée des identifiants de connexion.
 */
public class LoginActivity extends BaseActivity implements StatusListener {

    /*
        Les mots clefs liés aux status de chargement du prospect
     */
    public static String prospectSent = "prospect_sent"; //Prospect correctement envoyé
    /**
     * These keys are public, static and compared with equals in both activities' onStatus, so the
     * text of each key is what must match.
     */
    public static String prospectNotSent = "prospect_not_sent"; //Erreur dans l'envoi du prospect
    public static String prospectDownloaded = "prospect_downloaded"; //Prospect correctement chargé
    public static String prospectNotDownloaded = "prospect_not_downloaded"; //Erreur dans le prospect chargé


    /*
    Gestion du mot clef si la page Login est appelé lors du switch entre free et premium
     */
    private boolean becomePremium;

    // UI references.
    private EditText eleveField;
    private EditText dossierField;
    private Button signInButton;
    private Button marketingTourButton;
    private Button lostIdButton;
    /**
     * Static so the static showProgress can reach them; every onCreate overwrites them with the
     * views of the newest LoginActivity.
     */
    private static View loginForm;
    private static View loginStatus;
    private static View loginFree;
    private LinearLayout marketingContainer;

    /**
     * Alerte si la personne a un problème d'identification.
     */
    public void helpLogin(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.helpAlert_title)
                .setMessage(R.string.helpAlert_message)
                .setNeutralButton(R.string.helpAlert_ok, new DialogInterface.OnClickListener() {

                    // The empty handler still yields an OK button; AlertDialog dismisses itself
                    // after any button click.
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        configureActionBar();

        lostIdButton = (Button) findViewById(R.id.lost_id_button);

        // Any extras at all switch to premium-upgrade mode, with an up arrow and no lost-id
        // button; becomePremium itself comes from the "becomePremium" extra and defaults to false.
        if (getIntent().getExtras() != null) {
            becomePremium = getIntent().getBooleanExtra("becomePremium", false);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            lostIdButton.setVisibility(View.GONE);

        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            lostIdButton.setVisibility(View.VISIBLE);
        }

        // Set up the login form.
        dossierField = (EditText) findViewById(R.id.nDossier);
        eleveField = (EditText) findViewById(R.id.nEleve);

        marketingContainer = (LinearLayout) findViewById(R.id.marketing_container);
        marketingTourButton = (Button) findViewById(R.id.marketing_tour_button);
        marketingTourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is set as the dialog's courseListener; onStatus below handles the
                // prospect keys and calls the static CourseChoiceDialog.finishLoading on failures.
                CourseChoiceDialog ccd = new CourseChoiceDialog(LoginActivity.this);
                ccd.courseListener = LoginActivity.this;
                ccd.show();
            }
        });

        loginForm = findViewById(R.id.login_form);
        loginFree = findViewById(R.id.login_free);
        loginStatus = findViewById(R.id.login_status);

        TextView mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);

        signInButton = (Button) findViewById(R.id.sign_in_button);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCurrentFocus returns null when no view has focus; the resulting
                // NullPointerException falls back to the button's window token, so the keyboard is
                // hidden in both cases.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException e) {
                    imm.hideSoftInputFromWindow(signInButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (HelpMe.isConnected(getApplicationContext())) {
                    Context applicationContext = getApplicationContext();
                    // The field text is passed without local checks, so empty fields reach the
                    // task as empty strings.
                    String dossier = dossierField.getText().toString();
                    String eleve = eleveField.getText().toString();
                    // Runs before the task is created and started, so it happens before any
                    // loading begins.
                    Student.deleteInstance();
                    LoadStudentDataTask lsdt = new LoadStudentDataTask(applicationContext, dossier, eleve, becomePremium);
                    lsdt.listener = LoginActivity.this;
                    lsdt.execute();
                    // Progress appears right after execute; onStatus calls showProgress(false) for
                    // RESULT_OK, RESULT_NOT_FOUND and KEY_ERROR, and onResume does the same.
                    showProgress(LoginActivity.this, true);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.network_required, Toast.LENGTH_LONG).show();
                }
            }
        });

        //On efface les éventuels précédents dossiers lors d'un passage à premium
        if (becomePremium) {
            // In premium mode the marketing tour is hidden along with clearing both fields.
            marketingContainer.setVisibility(View.GONE);
            dossierField.setText("");
            eleveField.setText("");
        } else {
            marketingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up closes the activity; returning false for every item, home included, reports the
        // selection as not consumed.
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen, for example from the tutorial sequence, always brings the form
        // back and hides the progress view.
        showProgress(LoginActivity.this, false);
    }

    @Override
    public void onStatus(String status) {
        // Task results are tested first, then the prospect keys; status must not be null, and a
        // value matching none of them is ignored.
        if (status.equals(LoadStudentDataTask.RESULT_OK)) {
            Toast.makeText(this, R.string.user_found, Toast.LENGTH_LONG).show();
            // Analytics here are guarded by a null check on the Student, unlike the prospect
            // branch below, which relies on catching exceptions.
            if (Student.getInstance() != null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                firebaseAnalytics.setUserProperty("device", "Android");
                firebaseAnalytics.setUserProperty("num_eleve", Student.getInstance().getNum_eleve());
                firebaseAnalytics.setUserProperty("num_dossier", Student.getInstance().getNum_dossier());
                firebaseAnalytics.setUserProperty("plan_travail", Student.getInstance().getPlan_travail());
                firebaseAnalytics.setUserProperty("plan_travail_reel", Student.getInstance().getPlan_travail_reel());
            }
            showProgress(LoginActivity.this, false);


            // Four tutorial layouts are shown in this order by Tourillon under the
            // "tuto_nouveautes" key, with HomeActivity passed as the sequence's target activity.
            ArrayList<Integer> layouts = new ArrayList<>();
            layouts.add(R.layout.activity_tuto0);
            layouts.add(R.layout.activity_tuto1);
            layouts.add(R.layout.activity_tuto2);
            layouts.add(R.layout.activity_tuto3);
            Tourillon.launchSequence("tuto_nouveautes", this, layouts, TourillonSequence.Type.CHECKBOX_DSMA, true, true, HomeActivity.class);
        } else if (status.equals(LoadStudentDataTask.RESULT_NOT_FOUND)) {
            Toast.makeText(this, R.string.user_not_found, Toast.LENGTH_LONG).show();
            showProgress(LoginActivity.this, false);
        } else if (status.equals(LoadStudentDataTask.KEY_ERROR)) {
            Toast.makeText(this, "Erreur lors de la connexion. Veuillez réessayer ultérieurement", Toast.LENGTH_LONG).show();
            showProgress(LoginActivity.this, false);
        }

        //Gestion de l'envoi du prospect
        else if (status.equals(prospectSent)) {
            // Only the analytics event is logged here; the dialog's loading state is left
            // untouched, and a Student getter failure is caught and logged.
            try {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle params = new Bundle();
                params.putString("prospect", Student.getInstance().getPlan_travail() + " free");
                firebaseAnalytics.logEvent("Prospect_envoyé", params);

            } catch (Exception e) {
                Log.e("joyPAD", e.getLocalizedMessage());
            }

        } else if (status.equals(prospectNotSent)) {
            Toast.makeText(this, "Une erreur est survenue, merci de réessayer", Toast.LENGTH_LONG).show();
            // Ends the dialog's loading state so the tour can be started again.
            CourseChoiceDialog.finishLoading();

        } else if (status.equals(prospectDownloaded)) {
            startHome(LoginActivity.this);

        } else if (status.equals(prospectNotDownloaded)) {
            Toast.makeText(this, "Une erreur est survenue, merci de réessayer", Toast.LENGTH_LONG).show();
            CourseChoiceDialog.finishLoading();
        }
    }


    /**
     * Starts the home activity of the app (HomeActivity).
     */
    private void startHome(Context context) {
        // NEW_TASK together with CLEAR_TOP: if a HomeActivity is already in the task, the
        // activities above it are closed instead of a second copy being stacked on top.
        Intent newIntent = new Intent(context, HomeActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(newIntent);
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void showProgress(final Context ctx, final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The platform's short animation duration is used for both fades, so they run
            // together.
            int shortAnimTime = ctx.getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Made visible before the fade so a fade-in from alpha 0 can be seen; the end listener
            // then sets the final visibility. With show true, the status view ends VISIBLE at
            // alpha 1 and the form ends GONE at alpha 0.
            loginStatus.setVisibility(View.VISIBLE);
            loginStatus.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });

            loginForm.setVisibility(View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                            // loginFree follows the form only in this animated path; the older-API
                            // branch below leaves loginFree as it is.
                            loginFree.setVisibility(show ? View.GONE : View.VISIBLE);
                        }
                    });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
