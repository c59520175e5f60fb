/*
 * A Provider that keeps a Context and, on every get call, returns the storage obtained for it
 * through DefaultHeartBeatInfo.storage; DefaultHeartBeatInfo wraps it in Lazy.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

/** Factory for creating {@link HeartBeatInfoStorage}. */
final class HeartBeatInfoStorageProvider implements com.google.firebase.inject.Provider {

  private final Context context;

  private HeartBeatInfoStorageProvider(Context context) {
    this.context = context;
  }

  public static com.google.firebase.inject.Provider of(Context context) {
    return new HeartBeatInfoStorageProvider(context);
  }

  @Override
  public Object get() {
    return DefaultHeartBeatInfo.storage(context);
  }
}
