/*
 * A ComponentFactory holding a library name and a VersionExtractor. When the container builds the
 * component, create asks LibraryVersionComponent to extract the version from the container's
 * Context and pair it with the name.
 */
package com.google.firebase.platforminfo;

/** Factory for creating {@link LibraryVersion}. */
final class LibraryVersionFactory implements com.google.firebase.components.ComponentFactory {
  private final String name;
  private final LibraryVersionComponent.VersionExtractor extractor;

  private LibraryVersionFactory(
      String name, LibraryVersionComponent.VersionExtractor extractor) {
    this.name = name;
    this.extractor = extractor;
  }

  public static com.google.firebase.components.ComponentFactory of(
      String name, LibraryVersionComponent.VersionExtractor extractor) {
    return new LibraryVersionFactory(name, extractor);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    return LibraryVersionComponent.create(name, extractor, container);
  }
}
