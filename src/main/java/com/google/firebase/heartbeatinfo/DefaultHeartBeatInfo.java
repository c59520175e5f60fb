/*
 * Decides which heartbeat, if any, to report for a named SDK by asking a heartbeat storage whether
 * an SDK-level and a global heartbeat are due now. It registers itself as a Firebase component
 * built through DefaultHeartBeatInfoFactory, which calls create, which in turn builds the storage
 * from the container's Context.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

/**
 * Default implementation of {@link HeartBeatInfo}.
 *
 */
public class DefaultHeartBeatInfo implements HeartBeatInfo {
  private Provider<HeartBeatInfoStorage> storageProvider;

  /**
   * Wraps the storage provider in Lazy, so the storage is not obtained until the first heartbeat
   * check.
   */
  private DefaultHeartBeatInfo(Context context) {
    this(new Lazy<HeartBeatInfoStorage>(HeartBeatInfoStorageProvider.of(context)));
  }

  @VisibleForTesting
  DefaultHeartBeatInfo(Provider<HeartBeatInfoStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @NonNull
  @Override
  public HeartBeat getHeartBeatCode(@NonNull String name) {
    long nowMillis = System.currentTimeMillis();
    // Both checks use the same timestamp and then map to a code: both due gives COMBINED, only
    // global gives GLOBAL, only SDK gives SDK, and neither gives NONE.
    boolean isSdkEnabled = storageProvider.get().shouldSendSdkHeartBeat(name, nowMillis);
    boolean isGlobalEnabled = storageProvider.get().shouldSendGlobalHeartBeat(nowMillis);
    if (isSdkEnabled && isGlobalEnabled) {
      return HeartBeat.COMBINED;
    } else if (isGlobalEnabled) {
      return HeartBeat.GLOBAL;
    } else if (isSdkEnabled) {
      return HeartBeat.SDK;
    } else {
      return HeartBeat.NONE;
    }
  }

  @NonNull
  public static Component<HeartBeatInfo> component() {
    // Registers this class under the HeartBeatInfo interface, with construction delegated to the
    // shared DefaultHeartBeatInfoFactory instance.
    return Component
        .builder(HeartBeatInfo.class)
        .add(Dependency.required(Context.class))
        .factory(DefaultHeartBeatInfoFactory.getInstance())
        .build();
  }

  static HeartBeatInfoStorage storage(Context context) {
    return HeartBeatInfoStorage.getInstance(context);
  }

  static HeartBeatInfo create(ComponentContainer container) {
    return new DefaultHeartBeatInfo(container.get(Context.class));
  }
}
