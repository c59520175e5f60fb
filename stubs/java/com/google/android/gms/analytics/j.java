// Stand-in for Google Analytics' Tracker, under the short name the code uses: a(hit) sends a hit,
// which here goes to the log and is kept in memory.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class j {
    private final String name;

    j(String name) {
        this.name = name;
    }

    public void a(Map<String, String> hit) {
        Log.i("GoogleAnalytics", name + " " + hit);
    }
}
