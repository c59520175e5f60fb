// Stand-in for Google Analytics' GoogleAnalytics entry point (an analytics service, not rebuilt
// here), under the short name the code uses: a(Context) gives the instance, a(xmlRes) a tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public final class d_2 {
    private final Context context;

    private d_2(Context context) {
        this.context = context;
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }

    /** A tracker configured by the given xml resource. */
    public j a(int configResId) {
        return new j(context.getResources().getResourceEntryName(configResId));
    }
}
