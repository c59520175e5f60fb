package fr.zalnetra.android.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Student;
import com.calleto.tourillon.ui.TourillonSequence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;
import fr.zalnetra.android.activities.HomeActivity;
import school.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SchoolServer school;

    @Before
    public void startSchool() throws Exception {
        school = TestApp.startSchool();
    }

    @After
    public void stopSchool() {
        school.stop();
    }

    private LoginActivity signIn(String dossier, String eleve) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nDossier)).setText(dossier);
        ((EditText) login.findViewById(R.id.nEleve)).setText(eleve);
        login.findViewById(R.id.sign_in_button).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void knownStudentReachesTheTutorialThenHome() throws Exception {
        LoginActivity login = signIn("D1001", "E2001");
        assertEquals(login.getString(R.string.user_found), ShadowToast.getTextOfLatestToast());

        Intent tutorial = TestApp.nextScreen(login);
        assertEquals(TourillonSequence.class.getName(), tutorial.getComponent().getClassName());
        TourillonSequence sequence = Robolectric.buildActivity(TourillonSequence.class, tutorial).setup().get();
        sequence.findViewById(com.calleto.tourillon.R.id.leave_tuto_button).performClick();
        assertEquals(HomeActivity.class.getName(), TestApp.nextScreen(sequence).getComponent().getClassName());

        Student.deleteInstance();
        new HelpMeDbHandler(login).loadActiveStudent();
        assertNotNull(Student.getInstance());
        assertEquals("E2001", Student.getInstance().getNum_eleve());
        assertEquals(2, new HelpMeDbHandler(login).getNbMarks("E2001"));
    }

    @Test
    public void unknownPairShowsNotFound() throws Exception {
        LoginActivity login = signIn("D1001", "E9999");
        assertEquals(login.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());
    }
}
