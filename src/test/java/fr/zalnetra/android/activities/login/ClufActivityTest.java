/*
 * Checks that ClufActivity loads the bundled cluf.html page from its assets into its browser, and
 * that choosing the Up item (android.R.id.home) finishes the activity.
 */
package fr.zalnetra.android.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import fr.zalnetra.android.AppliCultForm.R;

@RunWith(RobolectricTestRunner.class)
public class ClufActivityTest {

    @Test
    public void showsTheTermsAndClosesOnUp() {
        ClufActivity cluf = Robolectric.buildActivity(ClufActivity.class).setup().get();
        WebView browser = cluf.findViewById(R.id.browser);
        assertEquals("file:///android_asset/cluf.html", Shadows.shadowOf(browser).getLastLoadedUrl());

        cluf.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(cluf.isFinishing());
    }
}
