package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds the user agent string from the registered library versions.
 *
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final String libraryUserAgent;
  private final GlobalLibraryVersionRegistrar registrar;

  DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar registrar) {
    // Built once here, so library versions registered later never reach this part of the string.
    this.libraryUserAgent = toUserAgent(libraryVersions);
    this.registrar = registrar;
  }

  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(DefaultUserAgentPublisherFactory.getInstance())
        .build();
  }

  /** Returns the user agent string. */
  @Override
  public String getUserAgent() {
    Set<LibraryVersion> heartbeats = registrar.getRegisteredVersions();
    // With an empty registrar set, only the library part is returned, with no trailing space.
    if (heartbeats.isEmpty()) {
      return libraryUserAgent;
    } else {
      return libraryUserAgent + " " + toUserAgent(registrar.getRegisteredVersions());
    }
  }

  /**
   * Joins entries as name/version pairs separated by single spaces, in the set's iteration order. For
   * example, {x 1, y 2} gives "x/1 y/2", and an empty set gives "".
   */
  private static String toUserAgent(Set<LibraryVersion> libraries) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = libraries.iterator(); iterator.hasNext(); ) {
      LibraryVersion info = iterator.next();
      sb.append(info.getLibraryName()).append('/').append(info.getVersion());
      if (iterator.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  static UserAgentPublisher create(ComponentContainer container) {
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
