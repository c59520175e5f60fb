package fr.zalnetra.android;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Shadows;

/** Helpers shared by the tests. */
public class TestApp {

    /** The next activity of this app that the given one started (other intents are skipped). */
    public static Intent nextScreen(Activity activity) {
        Intent intent;
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }
}
