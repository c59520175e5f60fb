/*
 * Checks ApiService against the SchoolServer that the School rule starts for each test. It covers
 * the login answer for a known and an unknown student. It also covers the statuses heard when a
 * prospect is submitted while its data cannot be fetched, or while no server answers.
 */
package app.actions;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calleto.helpmelib.objects.Student;

import fr.zalnetra.android.TestApp;
import fr.zalnetra.android.applicultform.CultureEtFormation;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    @Rule
    public final TestApp.School school = new TestApp.School();

    @Test
    public void loginAnswersTheStudentOfTheDataFileOrNotFound() throws Exception {
        ApiService api = new ApiService(RuntimeEnvironment.getApplication());

        JSONObject found = api.requestLogin("D1001", "E2001");
        assertEquals("1", found.getString("success"));
        assertEquals("MARTIN Claire", found.getJSONObject("user").getString("Prospect_Nom"));
        assertEquals("Français", found.getJSONObject("user").getJSONArray("notes").getJSONObject(0).getString("matiere"));

        // The unknown student is reported inside the JSON answer itself rather than by an
        // exception.
        JSONObject unknown = api.requestLogin("D1001", "E9999");
        assertEquals("0", unknown.getString("success"));
        assertEquals("1", unknown.getString("error"));
    }

    /** The statuses a prospect of this plan hears from the school. */
    private static List<String> submit(String plan) throws InterruptedException {
        Student student = Student.createInstance();
        student.setPlan_travail(plan);
        student.setNum_eleve("0601020304");
        student.setNum_dossier("claire@example.com");
        // A thread-safe list, because the listener may add statuses off the test thread while
        // waitFor reads the list's size.
        List<String> statuses = new CopyOnWriteArrayList<>();
        ApiService.submitProspect(statuses::add, "APP", student);
        // Two statuses, or prospect_not_sent alone, end a submission. waitFor gives up after 200
        // rounds of 50 ms, so a missing status shows up as a shorter list.
        TestApp.waitFor(() -> statuses.size() == 2 || statuses.contains("prospect_not_sent"));
        return statuses;
    }

    @Test
    public void aProspectWhoseDataCannotBeHadIsToldSo() throws Exception {
        // a plan the school does not offer
        assertEquals("[prospect_sent, prospect_not_downloaded]", submit("XXXX").toString());
        // an address that answers a page, not data
        String api = CultureEtFormation.apiUrl;
        CultureEtFormation.apiUrl = "http://exos.academy.example/SMTC/t4/4_1.html";
        try {
            assertEquals("[prospect_sent, prospect_not_downloaded]", submit("SMTC").toString());
        } finally {
            // apiUrl is static, so it is restored even when the assertion fails; otherwise later
            // tests would hit the page address.
            CultureEtFormation.apiUrl = api;
        }
        // no server at all
        school.server.stop();
        assertEquals("[prospect_not_sent]", submit("SMTC").toString());
    }
}
