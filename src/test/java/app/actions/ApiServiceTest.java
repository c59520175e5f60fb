package app.actions;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.zalnetra.android.TestApp;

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

        JSONObject unknown = api.requestLogin("D1001", "E9999");
        assertEquals("0", unknown.getString("success"));
        assertEquals("1", unknown.getString("error"));
    }
}
