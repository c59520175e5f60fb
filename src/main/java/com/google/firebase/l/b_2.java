package com.google.firebase.l;

import com.google.firebase.components.g_2;

/**
 * Builds the {@link c_2} component from a container.
 *
 */
final class b_2 implements g_2 {
  /**
   * Stateless, so one shared instance serves every container that resolves this component.
   */
  private static final b_2 a =
      new b_2();

  private b_2() {}

  public static g_2 a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return c_2.access$2600(container);
  }
}
