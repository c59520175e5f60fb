/*
 * Application base class that keeps itself as a static context and builds one shared analytics
 * Tracker on first request; the String constants name the intent extras a sequence is launched
 * with.
 */
package com.calleto.tourillon;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public abstract class TourillonLib extends Application {

    private static Tracker tourillonTracker;

    public static String sequenceName = "sequenceName";
    public static String sequenceType = "sequenceType";
    public static String sequenceLayoutsIds = "layoutIds";
    public static String skippable = "skippable";
    public static String dontShowMeAgain = "dsma";
    public static String exitClass = "exitClass";
    public static int SIMPLE_TEXT = 1;
    public static int TEXT_PLUS_IMAGE = 2;

    public static Context parentContext;

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }


    /**
     *
     * @return an object used to track TOURILLON events
     */
    public static synchronized Tracker getTourillonTracker() {
        if (tourillonTracker == null) {

            // parentContext must be assigned before the first call, since the tracker is built
            // from it; synchronized keeps two threads from creating two trackers.
            tourillonTracker = GoogleAnalytics.getInstance(parentContext).newTracker(R.xml.tourillon_tracker);
        }

        return tourillonTracker;
    }
}
