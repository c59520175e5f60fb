/*
 * A stateless singleton ComponentFactory that the HeartBeatInfo component uses to build a
 * DefaultHeartBeatInfo from the container, delegating the work to DefaultHeartBeatInfo.create.
 */
package com.google.firebase.heartbeatinfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds the {@link DefaultHeartBeatInfo} component from a container.
 *
 */
final class DefaultHeartBeatInfoFactory implements ComponentFactory {
  /**
   * Shared by every registration, since the factory holds no state.
   */
  private static final DefaultHeartBeatInfoFactory INSTANCE =
      new DefaultHeartBeatInfoFactory();

  private DefaultHeartBeatInfoFactory() {}

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    return DefaultHeartBeatInfo.create(container);
  }
}
