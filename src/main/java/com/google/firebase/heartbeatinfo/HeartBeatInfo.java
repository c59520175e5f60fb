package com.google.firebase.heartbeatinfo;

import androidx.annotation.NonNull;

/** Which daily heartbeats are due for an SDK name: its own, the global one, both or none. */
public interface HeartBeatInfo {

  enum HeartBeat {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }

  @NonNull
  HeartBeat getHeartBeatCode(@NonNull String name);
}
