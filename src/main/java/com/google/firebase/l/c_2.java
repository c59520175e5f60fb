package com.google.firebase.l;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.components.n;
import com.google.firebase.components.s;

/**
 * Default implementation of {@link d_2}.
 *
 */
public class c_2 implements d_2 {
  private com.google.firebase.m.a_2<e_2> a;

  private c_2(Context context) {
    // Path taken when built by the container. Tests pass a provider directly through the
    // constructor below.
    this(new s<e_2>(com.google.firebase.l.a_2.a(context)));
  }

  @VisibleForTesting
  c_2(com.google.firebase.m.a_2<e_2> storageProvider) {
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
  public static com.google.firebase.components.d_2<d_2> a() {
    // Registers this class under the d_2 interface, with construction delegated to the shared b_2
    // instance.
    return com.google.firebase.components.d_2
        .a(d_2.class)
        .a(n.c(Context.class))
        .a(b_2.a())
        .a();
  }

  static e_2 access$2500(Context context) {
    return e_2.a(context);
  }

  static d_2 access$2600(com.google.firebase.components.e_2 container) {
    return new c_2(container.a(Context.class));
  }
}
