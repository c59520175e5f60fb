package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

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
  public static Component<?> a(String name, String version) {
    // For versions known up front. The value is fixed and needs nothing from the container.
    return Component.intoSet(f_2.a(name, version), f_2.class);
  }

  /**
   * Returns a component that provides a {@link f_2} with
   * given name and version string specified by 'extractor'.
   */
  public static Component<?> a(
      String name, a_2<Context> extractor) {
    // For versions readable only at runtime. The extractor is applied to the container's Context
    // each time this component is resolved.
    return Component.intoSetBuilder(f_2.class)
        .add(Dependency.required(Context.class))
        .factory(g_2.a(name, extractor))
        .build();
  }

  static f_2 access$2500(
      String name, a_2 extractor, ComponentContainer container) {
    // Whatever string the extractor returns is used unchanged as the version.
    return f_2.a(name, extractor.a(container.get(Context.class)));
  }
}
