package com.google.firebase.l;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds the {@link c_2} component from a container.
 *
 */
final class b_2 implements ComponentFactory {
  /**
   * Stateless, so one shared instance serves every container that resolves this component.
   */
  private static final b_2 a =
      new b_2();

  private b_2() {}

  public static ComponentFactory a() {
    return a;
  }

  @Override
  public Object create(ComponentContainer container) {
    return c_2.access$2600(container);
  }
}
