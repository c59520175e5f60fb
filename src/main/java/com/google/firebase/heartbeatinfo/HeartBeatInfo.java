package com.google.firebase.l;

import androidx.annotation.NonNull;

/** Which daily heartbeats are due for an SDK name: its own, the global one, both or none. */
public interface d_2 {

  enum a_2 {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }

  @NonNull
  a_2 a(@NonNull String name);
}
