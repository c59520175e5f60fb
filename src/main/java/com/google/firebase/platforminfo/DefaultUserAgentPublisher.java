package com.google.firebase.o;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds the user agent string from the registered library versions.
 *
 */
public class c_2 implements i {
  private final String a;
  private final d_2 b;

  c_2(Set<f_2> libraryVersions, d_2 registrar) {
    // Built once here, so library versions registered later never reach this part of the string.
    this.a = a(libraryVersions);
    this.b = registrar;
  }

  public static Component<i> b() {
    return Component.builder(i.class)
        .add(Dependency.setOf(f_2.class))
        .factory(b_2.a())
        .build();
  }

  /** Returns the user agent string. */
  @Override
  public String a() {
    Set<f_2> heartbeats = b.a();
    // With an empty registrar set, only the library part is returned, with no trailing space.
    if (heartbeats.isEmpty()) {
      return a;
    } else {
      return a + " " + a(b.a());
    }
  }

  /**
   * Joins entries as a()/b() pairs separated by single spaces, in the set's iteration order. For
   * example, {x 1, y 2} gives "x/1 y/2", and an empty set gives "".
   */
  private static String a(Set<f_2> libraries) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<f_2> iterator = libraries.iterator(); iterator.hasNext(); ) {
      f_2 info = iterator.next();
      sb.append(info.a()).append('/').append(info.b());
      if (iterator.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  static i access$2500(ComponentContainer container) {
    return new c_2(container.setOf(f_2.class), d_2.b());
  }
}
