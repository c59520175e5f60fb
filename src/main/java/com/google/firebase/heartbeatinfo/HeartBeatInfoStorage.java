package com.google.firebase.l;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last heartbeat times, kept in the app's preferences: one per SDK name and one global. A
 * heartbeat is due once a day; when it is, the given time is stored as the last one.
 */
class e_2 {
  private static final String PREFERENCES = "FirebaseAppHeartBeat";
  private static final String GLOBAL = "fire-global";
  private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

  private final SharedPreferences a;

  private e_2(Context context) {
    this.a = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  static e_2 a(Context context) {
    return new e_2(context);
  }

  synchronized boolean a(String name, long millis) {
    if (a.contains(name) && millis - a.getLong(name, 0) < DAY_MILLIS) {
      return false;
    }
    a.edit().putLong(name, millis).apply();
    return true;
  }

  boolean a(long millis) {
    return a(GLOBAL, millis);
  }
}
