// Stand-in for Google Analytics' Tracker: send(hit) sends a hit, which here goes to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", name + " " + hit);
    }
}
