/*
 * Robolectric tests of the push receiver, the push installation, the version check and free-user
 * scoring. open() hands a payload to myCustomReceiver under the com.parse.Data key and collects
 * every activity started, dropping ACTION_MAIN launcher intents. Tag tests check the single screen
 * each tag opens, or that it opens none. The other tests poll, through TestApp.waitFor, the School
 * rule's server for the installation object and the sent contacts.
 */
package fr.zalnetra.android.applicultform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.ui.activities.SuperBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.actions.StudentActions;
import fr.zalnetra.android.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public TestApp.School school = new TestApp.School();

    /** What opening a push with this payload starts, apart from the Parse SDK's own launcher intent. */
    private static List<Intent> open(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        new myCustomReceiver().onPushOpen(app, new Intent().putExtra("com.parse.Data", payload));
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Each call removes one started intent, so the loop empties the queue and the next open()
        // sees only its own starts.
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (!Intent.ACTION_MAIN.equals(intent.getAction())) started.add(intent);
        }
        return started;
    }

    @Test
    public void eachTagReachesItsScreen() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // Tag 1 opens the browser on the URL from the payload.
        Intent browser = open("{\"tag\":\"1\",\"uri\":\"http://blog.academy.example/rentree\"}").get(0);
        assertEquals("http://blog.academy.example/rentree", browser.getStringExtra(SuperBrowserActivity.EXTRA_URL));
        // Tag 2 builds a mailto link whose subject is prefixed with the signed-in student's
        // number.
        assertTrue(open("{\"tag\":\"2\",\"email\":\"claire@example.com\",\"subject\":\"Stage\"}").get(0)
                .getDataString().startsWith("mailto:claire@example.com?subject=[Élève E2001] Stage"));
        assertEquals(Intent.ACTION_DIAL, open("{\"tag\":\"6\"}").get(0).getAction());
        // The FAQ id comes as the text "3" and is handed on as an int extra.
        assertEquals(3, open("{\"tag\":\"8\",\"faq_id\":\"3\"}").get(0).getIntExtra("FAQ_ID", 0));
        assertTrue(open("{\"tag\":\"9\"}").get(0).getComponent().getClassName().endsWith("StudentMarksActivity"));
        // Tag 12 and a payload with no tag start nothing besides the launcher.
        assertTrue(open("{\"tag\":\"12\"}").isEmpty());
        assertTrue(open("{\"title\":\"Bonjour\"}").isEmpty());

        // Tag 7 opens Home and also stores a task due the given number of days from today: 3 here.
        assertTrue(open("{\"tag\":\"7\",\"task_type\":\"2\",\"task\":\"Réviser le chapitre 2\",\"deadline\":\"3\"}")
                .get(0).getComponent().getClassName().endsWith("HomeActivity"));
        StudentTask task = new HelpMeDbHandler(RuntimeEnvironment.getApplication()).getLastTask();
        Calendar term = Calendar.getInstance();
        term.add(Calendar.DATE, 3);
        assertEquals("Réviser le chapitre 2", task.getDesc());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(term.getTime()), task.getTerm_date());
    }

    @Test
    public void theInstallationIsSubscribedAndCarriesThePlan() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // The installation is stored on the server after sign-in, so the test polls until the
        // student's channel shows up.
        TestApp.waitFor(() -> String.valueOf(school.server.parseObjects.get("_Installation")).contains("student_E2001"));
        String installation = school.server.parseObjects.get("_Installation").toString();
        assertTrue(installation, installation.contains("\"culture\"") && installation.contains("\"student_E2001\""));
        assertTrue(installation, installation.contains("\"plan_travail\":\"SMTC\""));
    }

    @Test
    public void versionCheckOffersTheDownloadOnlyForANewerMinimalVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The next-version key leads to a dialog offering the download.
        HelpMe.checkVersionDialog(activity, "android_next_version", true);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Télécharger", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // within 12 hours the cached config answers
        HelpMe.checkVersionDialog(activity, "android_min_version", true);
        // This second answer is read without waiting, since no new fetch is needed.
        String message = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Vous avez la dernière version"));
    }

    @Test
    public void aFreeUsersScoreAddsUpAndIsSent() throws Exception {
        TestApp.tryFree("SMTC", "0601020304");
        // "oct" and then "sat" are each sent, with the running total, after the first contact from
        // the trial form.
        StudentActions.addScore("oct", RuntimeEnvironment.getApplication());
        StudentActions.addScore("sat", RuntimeEnvironment.getApplication());
        TestApp.waitFor(() -> school.server.contacts.size() >= 3);
        // after the prospect form: the running total of each action (3 then 0.5), with the plan's code
        assertEquals("[0.0, 3.0, 3.5]", school.server.contacts.stream().map(c -> c.get("score")).sorted().toList().toString());
        assertEquals("1753", school.server.contacts.get(2).get("id"));
    }
}
