/*
 * Handles a tap on a Parse push notification. It reads the JSON payload that Parse stores under
 * the com.parse.Data extra and starts a screen chosen by the payload's numeric tag. Tags 1 to 9
 * open a browser page, an email draft, a dial screen, a new agenda task followed by the home
 * screen, a FAQ card, or the student's marks. Other tags start nothing beyond what the base class
 * does.
 */
package fr.zalnetra.android.applicultform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.parse.ParsePushBroadcastReceiver;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.ui.activities.SuperBrowserActivity;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.BrowserActivity;
import fr.zalnetra.android.activities.FAQCardActivity;
import fr.zalnetra.android.activities.HomeActivity;
import fr.zalnetra.android.activities.StudentMarksActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gestion personnalisée de l'ouverture des notifications Push
 *
 * Redirige l'utilisateur là où la notification pointe
 */
public class myCustomReceiver extends ParsePushBroadcastReceiver {


    /**
     * The context here is not an Activity, so every Intent started below carries
     * FLAG_ACTIVITY_NEW_TASK, without which startActivity from a non-Activity context fails.
     */
    @Override
    public void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);

        // Only JSONException is caught. A missing key lands in the catch, but a tag or number
        // field that is not an integer makes Integer.valueOf throw NumberFormatException out of
        // this method.
        try {
            //On récupère le JSON depuis les arguments de l'Intent
            String payload = intent.getExtras().getString("com.parse.Data");
            JSONObject rJson = new JSONObject(payload);

            //On récupère le tag qui annonce le type de notification

            Integer msg_tag;

            //On initialise une Bundle vide, ce qui nous permet de le remplir lorsqu'on a besoin de passer des arguments à l'activité qu'on ouvre
            Bundle bundle = new Bundle();

            // The tag is read with getString and then parsed, so a payload with "tag":"2" and one
            // with a numeric 2 both give 2, because JSONObject.getString converts numbers to text.
            msg_tag = Integer.valueOf(rJson.getString("tag"));

            String msg_wafe, wafe_uri, contact_mail, email_subject;
            Intent intentUri, intentSendmail;

            switch (msg_tag){

                // Ouverture d'une URL dans le navigateur
                case 1:

                    msg_wafe = "Navigateur";
                    // An empty uri string opens nothing, while a missing uri key throws
                    // JSONException and skips to the catch.
                    wafe_uri = rJson.getString("uri");

                    //Si l'URI n'est pas vide, on peut ouvrir le navigateur

                    if (!wafe_uri.isEmpty())
                    {

                        intentUri = new Intent(context, BrowserActivity.class);

                        bundle.putString(SuperBrowserActivity.EXTRA_URL, wafe_uri);
                        bundle.putString(SuperBrowserActivity.EXTRA_LABEL, msg_wafe);
                        intentUri.putExtras(bundle);
                        intentUri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        //On démarre l'activité avec les paramètres donnés
                        context.startActivity(intentUri);
                    }
                    break;

                // Mail vers l'adresse donnée dans la notification
                case 2:

                    contact_mail = rJson.getString("email");
                    email_subject = rJson.getString("subject");

                    // Cases 2, 3 and 4 build the same mail intent and differ only in where the
                    // address comes from: the payload here, HelpMe in case 3, a string resource in
                    // case 4. The subject always comes from the payload.
                    intentSendmail = new Intent(Intent.ACTION_SENDTO);

                    intentSendmail.setData(Uri.parse(HelpMe.uriTextToMail(context, contact_mail, email_subject))); // only email apps should handle this
                    intentSendmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSendmail);

                    break;

                // Mail vers l'assistante
                case 3:

                    contact_mail = HelpMe.getAssistMail(context);
                    email_subject = rJson.getString("subject");

                    intentSendmail = new Intent(Intent.ACTION_SENDTO);

                    intentSendmail.setData(Uri.parse(HelpMe.uriTextToMail(context, contact_mail, email_subject))); // only email apps should handle this
                    intentSendmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSendmail);

                    break;

                // Mail vers les professeurs
                case 4:

                    contact_mail = context.getResources().getString(R.string.email_profs_culture);
                    email_subject = rJson.getString("subject");

                    intentSendmail = new Intent(Intent.ACTION_SENDTO);

                    intentSendmail.setData(Uri.parse(HelpMe.uriTextToMail(context, contact_mail, email_subject))); // only email apps should handle this
                    intentSendmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSendmail);

                    break;

                // Appel de l'assistante
                case 5:

                    // ACTION_DIAL only fills the dialer with the number and leaves placing the
                    // call to the user, so no call permission is needed.
                    Intent intentCall = new Intent(Intent.ACTION_DIAL);

                    intentCall.setData(Uri.parse("tel:" + HelpMe.getAssistPhone(context)));
                    intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentCall);
                    break;

                // Appel du secrétariat des professeurs
                case 6:

                    Intent intentCallSecretariat = new Intent(Intent.ACTION_DIAL);

                    intentCallSecretariat.setData(Uri.parse("tel:" + context.getResources().getString(R.string.secretariat_profs)));
                    intentCallSecretariat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentCallSecretariat);
                    break;


                // Ajout d'une tâche à l'agenda de l'élève
                case 7:

                    int dialogType;
                    String taskDescritpion;
                    int taskTtl;

                    // All three task fields arrive as strings; task_type and deadline must parse
                    // as integers.
                    dialogType =  Integer.valueOf(rJson.getString("task_type"));
                    taskDescritpion = rJson.getString("task");
                    taskTtl = Integer.valueOf(rJson.getString("deadline"));

                    Date currentTime = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(currentTime);
                    // deadline is a number of days added to now: with "3" the due date is three
                    // calendar days ahead, and a negative value gives a past date.
                    cal.add(Calendar.DATE, taskTtl);

                    // The due date keeps only year, month and day, while the creation and
                    // modification stamps keep seconds; both formatters use the device's default
                    // time zone and locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                    String dateCreation = dateTimeFormat.format(currentTime);
                    String dateModification = dateTimeFormat.format(currentTime);
                    String dateEcheance = dateFormat.format(cal.getTime());

                    // The task is saved under the student number that HelpMe reports as active,
                    // and only then is the home screen opened.
                    HelpMe.saveMyTask(context, new StudentTask(HelpMe.getActiveNumEleve(context), dialogType, taskDescritpion, dateEcheance, dateCreation, dateModification, 0));

                    Intent launcherIntent = new Intent(context, HomeActivity.class);
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launcherIntent);
                    break;


                // Affichage d'une fiche de la FAQ
                case 8:

                    Intent faqIntent = new Intent(context, FAQCardActivity.class);
                    // faq_id is parsed to an int and passed under the FAQ_ID extra key.
                    bundle.putInt("FAQ_ID", Integer.valueOf(rJson.getString("faq_id")));
                    faqIntent.putExtras(bundle);
                    faqIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(faqIntent);
                    break;

                // Affichage des notes de l'élève
                case 9:

                    Intent progressIntent = new Intent(context, StudentMarksActivity.class);
                    progressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(progressIntent);
                    break;

                default:
                    break;

            }

        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed, and no activity beyond the base
            // class's is started, because each case reads its fields before starting anything.
            e.printStackTrace();
        }


    }


}
