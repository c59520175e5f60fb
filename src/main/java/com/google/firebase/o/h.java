package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.n;

/**
 * Registers components that publish a library's name and version string.
 *
 */
public class h {

  /** Extracts version string from a dependency. */
  public interface a_2<T> {
    String a(T t);
  }

  /**
   * Returns a component that provides a {@link f_2} with
   * given name and version.
   */
  public static com.google.firebase.components.d_2<?> a(String name, String version) {
    // For versions known up front. The value is fixed and needs nothing from the container.
    return com.google.firebase.components.d_2.a(f_2.a(name, version), f_2.class);
  }

  /**
   * Returns a component that provides a {@link f_2} with
   * given name and version string specified by 'extractor'.
   */
  public static com.google.firebase.components.d_2<?> a(
      String name, a_2<Context> extractor) {
    // For versions readable only at runtime. The extractor is applied to the container's Context
    // each time this component is resolved.
    return com.google.firebase.components.d_2.b(f_2.class)
        .a(n.c(Context.class))
        .a(g_2.a(name, extractor))
        .a();
  }

  static f_2 access$2500(
      String name, a_2 extractor, com.google.firebase.components.e_2 container) {
    // Whatever string the extractor returns is used unchanged as the version.
    return f_2.a(name, extractor.a(container.a(Context.class)));
  }
}
