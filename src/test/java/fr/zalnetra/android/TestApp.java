package fr.zalnetra.android;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import school.SchoolServer;

/** Helpers shared by the tests. */
public class TestApp {

    /** Starts the stand-in for the school's servers on port 80, where stubs/hosts sends its hosts. */
    public static SchoolServer startSchool() throws Exception {
        return new SchoolServer(80).start();
    }

    /** Runs the main looper until the condition holds (background tasks and the stand-in server answer meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next activity of this app that the given one started (other intents are skipped). */
    public static Intent nextScreen(Activity activity) {
        Intent intent;
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }
}
