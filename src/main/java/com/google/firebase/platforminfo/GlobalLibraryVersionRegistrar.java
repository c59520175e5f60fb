package com.google.firebase.o;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The process-wide registrar of library versions known outside the component runtime. */
class d_2 {
  private static final d_2 a = new d_2();

  private final Set<f_2> b = new HashSet<>();

  static d_2 b() {
    return a;
  }

  Set<f_2> a() {
    synchronized (b) {
      return Collections.unmodifiableSet(new HashSet<>(b));
    }
  }
}
