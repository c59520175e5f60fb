package com.calleto.helpmelib.ui.activities;

import android.os.Bundle;

import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.ui.activities.root.RootActionBarActivity;

public class SuperStudentNotesActivity extends RootActionBarActivity {

    //nom d'écran pour les analyses
    private String screenName = "StudentNotesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after the parent onCreate, so the screen name is sent each time the activity is
        // created, including recreation.
        super.onCreate(savedInstanceState);

        //cette partie sert à l'analyse du parcours utilisateur
        Analytics.sendStandardScreenName(this,screenName);
    }
}
