/*
 * Holds one process-wide set of LibraryVersion entries, guarded by locking on the set itself.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The process-wide registrar of library versions known outside the component runtime. */
class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

  private final Set<LibraryVersion> versions = new HashSet<>();

  static GlobalLibraryVersionRegistrar getInstance() {
    return INSTANCE;
  }

  Set<LibraryVersion> getRegisteredVersions() {
    // Copies under the lock, so callers get a snapshot that they cannot modify and that later
    // changes to the set do not affect.
    synchronized (versions) {
      return Collections.unmodifiableSet(new HashSet<>(versions));
    }
  }
}
