package com.google.firebase.l;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

/**
 * Default implementation of {@link d_2}.
 *
 */
public class c_2 implements d_2 {
  private Provider<e_2> a;

  private c_2(Context context) {
    // Path taken when built by the container. Tests pass a provider directly through the
    // constructor below.
    this(new Lazy<e_2>(com.google.firebase.l.a_2.a(context)));
  }

  @VisibleForTesting
  c_2(Provider<e_2> storageProvider) {
    this.a = storageProvider;
  }

  @NonNull
  @Override
  public d_2.a_2 a(@NonNull String name) {
    // Both checks receive the same timestamp, so they are evaluated against one instant.
    long nowMillis = System.currentTimeMillis();
    boolean isSdkEnabled = a.get().a(name, nowMillis);
    boolean isGlobalEnabled = a.get().a(nowMillis);
    // Both enabled gives COMBINED. Otherwise the global flag is checked before the SDK flag, and
    // neither gives NONE.
    if (isSdkEnabled && isGlobalEnabled) {
      return d_2.a_2.COMBINED;
    } else if (isGlobalEnabled) {
      return d_2.a_2.GLOBAL;
    } else if (isSdkEnabled) {
      return d_2.a_2.SDK;
    } else {
      return d_2.a_2.NONE;
    }
  }

  @NonNull
  public static Component<d_2> a() {
    // Registers this class under the d_2 interface, with construction delegated to the shared b_2
    // instance.
    return Component
        .builder(d_2.class)
        .add(Dependency.required(Context.class))
        .factory(b_2.a())
        .build();
  }

  static e_2 access$2500(Context context) {
    return e_2.a(context);
  }

  static d_2 access$2600(ComponentContainer container) {
    return new c_2(container.get(Context.class));
  }
}
