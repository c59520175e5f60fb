/*
 * Reports the "Browser" screen and logs a "Lecture" analytics event whose "page" parameter joins
 * the label and article name from the intent extras. The public static strings serve as extra
 * keys, so callers must store values under those exact keys.
 */
package com.calleto.helpmelib.ui.activities;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calleto.helpmelib.ui.activities.root.RootActionBarActivity;

public class SuperBrowserActivity extends RootActionBarActivity {

    private static FirebaseAnalytics mFirebaseAnalytics;
    public static String
            EXTRA_ARTICLE_NAME = "Nom article",
            EXTRA_LABEL = "Navigateur",
            EXTRA_URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Browser", null);

        Bundle params = new Bundle();
        // A missing key makes getString return null, which concatenation turns into the text
        // "null".
        params.putString("page", getIntent().getExtras().getString(EXTRA_LABEL) + " - " +
                getIntent().getExtras().getString(EXTRA_ARTICLE_NAME));
        mFirebaseAnalytics.logEvent("Lecture", params);
    }
}
