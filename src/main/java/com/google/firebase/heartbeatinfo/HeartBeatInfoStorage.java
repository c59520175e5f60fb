package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last heartbeat times, kept in the app's preferences: one per SDK name and one global. A
 * heartbeat is due once a day; when it is, the given time is stored as the last one.
 */
class HeartBeatInfoStorage {
  private static final String PREFERENCES = "FirebaseAppHeartBeat";
  private static final String GLOBAL = "fire-global";
  private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

  private final SharedPreferences sharedPreferences;

  private HeartBeatInfoStorage(Context context) {
    this.sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  static HeartBeatInfoStorage getInstance(Context context) {
    return new HeartBeatInfoStorage(context);
  }

  synchronized boolean shouldSendSdkHeartBeat(String name, long millis) {
    if (sharedPreferences.contains(name) && millis - sharedPreferences.getLong(name, 0) < DAY_MILLIS) {
      return false;
    }
    sharedPreferences.edit().putLong(name, millis).apply();
    return true;
  }

  boolean shouldSendGlobalHeartBeat(long millis) {
    return shouldSendSdkHeartBeat(GLOBAL, millis);
  }
}
