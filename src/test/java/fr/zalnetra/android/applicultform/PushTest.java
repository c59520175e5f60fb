package fr.zalnetra.android.applicultform;

import static org.junit.Assert.assertTrue;

import fr.zalnetra.android.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public TestApp.School school = new TestApp.School();

    @Test
    public void theAppSubscribesToItsChannelOnTheParseServer() throws Exception {
        TestApp.waitFor(() -> school.server.parseObjects.containsKey("_Installation"));
        assertTrue(school.server.parseObjects.get("_Installation").toString().contains("culture"));
    }
}
