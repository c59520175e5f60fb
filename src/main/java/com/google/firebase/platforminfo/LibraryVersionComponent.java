package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Registers components that publish a library's name and version string.
 *
 */
public class LibraryVersionComponent {

  /** Extracts version string from a dependency. */
  public interface VersionExtractor<T> {
    String extract(T t);
  }

  /**
   * Returns a component that provides a {@link LibraryVersion} with
   * given name and version.
   */
  public static Component<?> create(String name, String version) {
    // For versions known up front. The value is fixed and needs nothing from the container.
    return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
  }

  /**
   * Returns a component that provides a {@link LibraryVersion} with
   * given name and version string specified by 'extractor'.
   */
  public static Component<?> fromContext(
      String name, VersionExtractor<Context> extractor) {
    // For versions readable only at runtime. The extractor is applied to the container's Context
    // each time this component is resolved.
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(LibraryVersionFactory.of(name, extractor))
        .build();
  }

  static LibraryVersion create(
      String name, VersionExtractor extractor, ComponentContainer container) {
    // Whatever string the extractor returns is used unchanged as the version.
    return LibraryVersion.create(name, extractor.extract(container.get(Context.class)));
  }
}
