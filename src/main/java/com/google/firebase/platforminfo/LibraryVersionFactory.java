package com.google.firebase.o;

/** Factory for creating {@link f_2}. */
final class g_2 implements com.google.firebase.components.ComponentFactory {
  private final String a;
  private final h.a_2 b;

  private g_2(
      String name, h.a_2 extractor) {
    this.a = name;
    this.b = extractor;
  }

  /**
   * Keeps the name and extractor until the container resolves the component, so the extractor runs
   * only then.
   */
  public static com.google.firebase.components.ComponentFactory a(
      String name, h.a_2 extractor) {
    return new g_2(name, extractor);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    return h.access$2500(a, b, container);
  }
}
