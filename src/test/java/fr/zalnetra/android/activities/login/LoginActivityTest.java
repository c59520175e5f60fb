/*
 * Robolectric tests of LoginActivity and the screens it leads to: sign-in with a file number and a
 * student number, the free trial through the course dialog and contact form, error messages, and
 * the move to premium. The signIn helpers fill both fields, click, and wait for a toast, because
 * the answer arrives later. Results are read from the next started screen, from toasts, from the
 * local database through HelpMeDbHandler, and from what the School rule's server recorded. Tests
 * that clear the Student singleton and reload it prove what was saved to the database.
 */
package fr.zalnetra.android.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Note;
import com.calleto.helpmelib.objects.Student;
import com.calleto.tourillon.ui.TourillonSequence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;
import fr.zalnetra.android.activities.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestApp.School school = new TestApp.School();

    /**
     * Signs in with an empty intent, meaning no extras.
     */
    private LoginActivity signIn(String dossier, String eleve) throws Exception {
        return signIn(new Intent(), dossier, eleve);
    }

    private LoginActivity signIn(Intent intent, String dossier, String eleve) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.nDossier)).setText(dossier);
        ((EditText) login.findViewById(R.id.nEleve)).setText(eleve);
        login.findViewById(R.id.sign_in_button).performClick();
        // Any toast ends the wait, so the caller asserts on the latest one, which may be success,
        // not-found or error.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void knownStudentReachesTheTutorialThenHome() throws Exception {
        LoginActivity login = signIn("D1001", "E2001");
        assertEquals(login.getString(R.string.user_found), ShadowToast.getTextOfLatestToast());

        Intent tutorial = TestApp.nextScreen(login);
        assertEquals(TourillonSequence.class.getName(), tutorial.getComponent().getClassName());
        ActivityController<TourillonSequence> tutorialScreen = Robolectric.buildActivity(TourillonSequence.class, tutorial).setup();
        // once rotated, the pages built again each show their own text
        TourillonSequence sequence = tutorialScreen.recreate().get();
        ViewGroup pages = sequence.findViewById(com.calleto.tourillon.R.id.tuto_pager);
        Set<String> texts = new TreeSet<>();
        // The texts are gathered into a sorted set, so the check does not depend on the pager's
        // child order, and two distinct texts show that no page repeats another.
        for (int i = 0; i < pages.getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) pages.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(new TreeSet<>(List.of(login.getString(R.string.tuto0), login.getString(R.string.tuto1))), texts);
        sequence.findViewById(com.calleto.tourillon.R.id.leave_tuto_button).performClick();
        assertEquals(HomeActivity.class.getName(), TestApp.nextScreen(sequence).getComponent().getClassName());

        // Clearing the singleton and reloading it from the database proves that the student and
        // the student's 2 marks were saved by the sign-in.
        Student.deleteInstance();
        new HelpMeDbHandler(login).loadActiveStudent();
        assertNotNull(Student.getInstance());
        assertEquals("E2001", Student.getInstance().getNum_eleve());
        assertEquals(2, new HelpMeDbHandler(login).getNbMarks("E2001"));
    }

    @Test
    public void freeTrialRefusesABadPhoneThenEndsAtHomeAsAFreeStudent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.marketing_tour_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView courses = dialog.findViewById(R.id.courses_recycler);
        // The dialog's list is measured and laid out by hand, so it creates the cell views that
        // the clicks need.
        courses.measure(0, 0);
        courses.layout(0, 0, 1000, 2000);
        courses.getChildAt(0).findViewById(R.id.course_container).performClick();
        ((CheckBox) dialog.findViewById(R.id.cluf_cb)).setChecked(true);
        dialog.findViewById(R.id.valid_button).performClick();

        Intent contact = TestApp.nextScreen(login);
        GetUserContactInformationActivity form = Robolectric.buildActivity(GetUserContactInformationActivity.class, contact).setup().get();
        ((EditText) form.findViewById(R.id.userMail)).setText("claire@example.com");
        ((EditText) form.findViewById(R.id.userPhone)).setText("abc");
        // A phone value of "abc" is refused with a toast, and no screen follows.
        form.findViewById(R.id.valid_button).performClick();
        assertEquals("Merci de saisir un numéro de téléphone valide", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.userPhone)).setText("0601020304");
        form.findViewById(R.id.valid_button).performClick();
        Intent[] home = new Intent[1];
        // The one-element array lets the lambda keep the intent that ended the wait.
        TestApp.waitFor(() -> (home[0] = TestApp.nextScreen(form)) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        // The server's first recorded contact carries the chosen plan in its "for" field.
        assertEquals("SMTC", school.server.contacts.get(0).get("for"));
        assertTrue(Student.getInstance().isFree());
        // The free user ends up with two books of the SMTC plan stored locally.
        assertEquals(2, new HelpMeDbHandler(form).getAllBooks("SMTC", "0601020304").size());
    }

    @Test
    public void unknownPairShowsNotFound() throws Exception {
        LoginActivity login = signIn("D1001", "E9999");
        assertEquals(login.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorsShowTheirMessages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lost_id_button).performClick();
        assertEquals(login.getString(R.string.helpAlert_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // With the server stopped, the sign-in ends in the connection-error toast.
        school.server.stop();
        signIn("D1001", "E2001");
        assertEquals("Erreur lors de la connexion. Veuillez réessayer ultérieurement", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network info for Wi-Fi, mobile or Ethernet, a click gives the network_required
        // toast instead.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET}) {
            Shadows.shadowOf(connectivity).setNetworkInfo(type, null);
        }
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.network_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void becomingPremiumMovesTheFreeUsersNoteToTheStudentWhoStaysSignedIn() throws Exception {
        TestApp.tryFree("SMTC", "0601020304");
        new HelpMeDbHandler(RuntimeEnvironment.getApplication()).saveNote(new Note("0601020304", 11, 101, "2026-12-01", "Mon mémo", ""));

        // The becomePremium extra makes the sign-in take over the free user's data.
        signIn(new Intent().putExtra("becomePremium", true), "D1001", "E2001");

        // The free user's note now belongs to the signed-in student.
        Note note = new HelpMeDbHandler(RuntimeEnvironment.getApplication()).getLastNote();
        assertEquals("Mon mémo", note.getContent_note());
        assertEquals("E2001", note.getId_student());

        // At a restart the student, not the free user, is the active one
        Student.deleteInstance();
        new HelpMeDbHandler(RuntimeEnvironment.getApplication()).loadActiveStudent();
        assertEquals("E2001", Student.getInstance().getNum_eleve());
    }
}
