/*
 * Collects a phone number and, when needed, an e-mail, then submits them as a prospect. onCreate
 * decides whether the mail field is shown: below API 23 it is hidden when HelpMe finds a mail on
 * the device. The button handler validates the input, checks connectivity, writes the values into
 * the shared Student instance, locks the button and calls ApiService.submitProspect. onStatus
 * handles the prospect status keys declared in LoginActivity: failures unlock the button and hide
 * the spinner, and a download status opens HomeActivity.
 */
package fr.zalnetra.android.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.actions.ApiService;
import app.actions.BaseActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.Student;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.HomeActivity;
import fr.zalnetra.android.listeners.StatusListener;

import java.util.ArrayList;

public class GetUserContactInformationActivity extends BaseActivity implements StatusListener {
    private Button validButton;
    private ProgressBar progressBar;
    /**
     * Set only in onCreate, below API 23 and when a device mail exists; otherwise it stays null
     * and the click handler requires the typed mail instead.
     */
    private String prospectMail;

    /**
     * Set to this in onCreate; used only to post the prospectNotDownloaded handling to the UI
     * thread.
     */
    private Activity currentActivity;

    /**
     * Starts as "0" from the constructor and is replaced by the "codeMedia" extra whenever the
     * intent has any extras; Bundle.getString gives null when that key is missing, and that null
     * is what gets passed to submitProspect.
     */
    String mediaCode;

    public GetUserContactInformationActivity() {
        new ArrayList<>();
        mediaCode = "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_user_information);
        configureActionBar();
        currentActivity = this;

        // Read once and captured by the click handler; if it is null, a valid, connected
        // submission does nothing at all: no toast, no spinner, and the button stays enabled.
        final Student student = Student.getInstance();

        if (getIntent().getExtras() != null) {
            mediaCode = getIntent().getExtras().getString("codeMedia");
        }
        final EditText mailField = (EditText) findViewById(R.id.userMail);
        final EditText phoneField = (EditText) findViewById(R.id.userPhone);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        validButton = (Button) findViewById(R.id.valid_button);

        //Below Android 6.0, the prospect mail is read from the device when available
        if (Build.VERSION.SDK_INT < 23) {
            // The field is hidden only when a mail was found, so a hidden field and a non-null
            // prospectMail always go together.
            if (HelpMe.getProspectMail(this) != null) {
                mailField.setVisibility(View.GONE);
                prospectMail = HelpMe.getProspectMail(this);
            } else {
                mailField.setVisibility(View.VISIBLE);
            }
        } else {
            mailField.setVisibility(View.VISIBLE);
        }

        validButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same SDK test and null test as in onCreate, so this branch runs exactly when the
                // mail field is hidden and the stored device mail stands in for it.
                if (Build.VERSION.SDK_INT < 23 && prospectMail != null) {
                    //Checking phone number
                    if (phoneField.getText().length() == 0 || !HelpMe.isValidPhone(phoneField.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Merci de saisir un numéro de téléphone valide", Toast.LENGTH_LONG).show();
                    }

                    //All ok, we can proceed
                    else {
                        //Checking connection
                        if (HelpMe.isConnected(getApplicationContext())) {

                            if (student != null) {
                                // The phone number goes into setNum_eleve and the mail into
                                // setNum_dossier; the Student carrying them is what submitProspect
                                // receives.
                                student.setNum_eleve(phoneField.getText().toString());
                                student.setNum_dossier(prospectMail);

                                // Locking the button and showing the spinner stop a second tap
                                // from sending again; only the prospectNotSent and
                                // prospectNotDownloaded branches of onStatus undo this.
                                validButton.setEnabled(false);
                                progressBar.setVisibility(View.VISIBLE);

                                // On envoie le prospect
                                ApiService.submitProspect(GetUserContactInformationActivity.this, mediaCode, student);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Merci de vous connecter à Internet pour poursuivre", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    //Checking phone number
                    if (phoneField.getText().length() == 0 || !HelpMe.isValidPhone(phoneField.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Merci de saisir un numéro de téléphone valide", Toast.LENGTH_LONG).show();
                    } else {
                        //Checking mail
                        if (mailField.getText().length() == 0 || !HelpMe.isValidMail(mailField.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "Merci de saisir un e-mail valide", Toast.LENGTH_LONG).show();
                        }

                        //All ok, we can proceed
                        else {
                            //Checking connection
                            if (HelpMe.isConnected(getApplicationContext())) {

                                // Same submission as above, but with the typed mail, which has
                                // already passed isValidMail.
                                if (student != null) {
                                    student.setNum_eleve(phoneField.getText().toString());
                                    student.setNum_dossier(mailField.getText().toString());

                                    validButton.setEnabled(false);
                                    progressBar.setVisibility(View.VISIBLE);

                                    // On envoie le prospect
                                    ApiService.submitProspect(GetUserContactInformationActivity.this, mediaCode, student);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Merci de vous connecter à Internet pour poursuivre", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStatus(String status) {
        // status must not be null, since equals is called on it; a status matching none of the
        // four keys is ignored.
        if (status.equals(LoginActivity.prospectSent)) {
            try {
                // Any exception here, including one from a missing Student instance, is caught and
                // logged, so analytics trouble never reaches the caller; the user properties are
                // fixed demo values.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle params = new Bundle();
                // The plan name gets a suffix: a plan of "A" is logged as "A free" here and stored
                // as "A demo" in plan_travail below.
                params.putString("prospect", Student.getInstance().getPlan_travail() + " free");
                firebaseAnalytics.logEvent("Prospect_envoyé", params);
                firebaseAnalytics.setUserProperty("device", "Android");
                firebaseAnalytics.setUserProperty("num_eleve", "demo");
                firebaseAnalytics.setUserProperty("num_dossier", "demo");
                firebaseAnalytics.setUserProperty("plan_travail", Student.getInstance().getPlan_travail() + " demo");
            } catch (Exception e) {
                Log.e("joyPAD", e.getLocalizedMessage());
            }

        } else if (status.equals(LoginActivity.prospectNotSent)) {
            // Unlocks the form so the user can try again; the prospectSent branch above leaves the
            // button locked and the spinner showing.
            Toast.makeText(this, "Une erreur est survenue, merci de réessayer", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            validButton.setEnabled(true);
        } else if (status.equals(LoginActivity.prospectDownloaded)) {
            // The intent uses the application context with NEW_TASK and is started by this
            // activity, which is not finished here.
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else if (status.equals(LoginActivity.prospectNotDownloaded)) {
            // currentActivity is this instance, which the status is reported to.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only this branch is posted to the UI thread; the other branches touch views
                    // directly and so must already be called on the main thread.
                    Toast.makeText(GetUserContactInformationActivity.this, "Une erreur est survenue, merci de réessayer", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    validButton.setEnabled(true);
                }
            });

        }
    }
}
