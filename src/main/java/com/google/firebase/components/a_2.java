/*
 * Picks one of two factory bodies by the variant fixed at construction: variant 0 passes the
 * payload to Component.d, and any other value casts it to CrashlyticsRegistrar.
 */
package com.google.firebase.components;

import com.google.firebase.crashlytics.CrashlyticsRegistrar;

public final class a_2 implements ComponentFactory {
  public final int a;
  public final Object b;

  public final Object create(ComponentContainer container) {
    // a selects which factory body runs
    switch (a) {
      case 0:
        return Component.d(b, container);
      default:
        // Any variant other than 0 lands here, and the cast throws ClassCastException if the
        // payload is not a CrashlyticsRegistrar.
        return CrashlyticsRegistrar.a((CrashlyticsRegistrar) b, container);
    }
  }

  public a_2(int variant, Object payload) {
    super();
    this.a = variant;
    this.b = payload;
  }
}
