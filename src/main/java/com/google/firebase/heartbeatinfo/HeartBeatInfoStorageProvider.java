package com.google.firebase.l;

import android.content.Context;

/** Factory for creating {@link e_2}. */
final class a_2 implements com.google.firebase.inject.Provider {

  private final Context a;

  private a_2(Context context) {
    this.a = context;
  }

  /**
   * Each call wraps the given context in a new provider instance; nothing is cached at this level.
   */
  public static com.google.firebase.inject.Provider a(Context context) {
    return new a_2(context);
  }

  @Override
  public Object get() {
    return c_2.access$2500(a);
  }
}
