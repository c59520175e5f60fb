// Stand-in for Google Analytics' HitBuilders.EventBuilder, under the short name the code uses:
// b = category, a = action, c = label, a() builds the hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    private final Map<String, String> hit = new HashMap<>();

    public e_2 b(String category) {
        hit.put("category", category);
        return this;
    }

    public e_2 a(String action) {
        hit.put("action", action);
        return this;
    }

    public e_2 c(String label) {
        hit.put("label", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
