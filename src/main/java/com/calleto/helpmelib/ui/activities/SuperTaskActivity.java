/*
 * Once the base RootActionBarActivity setup in onCreate has run, reports the "TaskActivity" screen
 * name through Analytics.
 */
package com.calleto.helpmelib.ui.activities;

import android.os.Bundle;

import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.ui.activities.root.RootActionBarActivity;

public class SuperTaskActivity extends RootActionBarActivity {

    //nom d'écran pour les analyses
    private String screenName = "TaskActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.sendStandardScreenName(this,screenName);
    }
}
