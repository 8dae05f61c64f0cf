/*
 * Exposes KeyModule.provide() as a stateless Factory<String>. create() returns the single instance
 * held by the nested holder class, which the JVM initializes on first access. get() and the static
 * provide() both route through checkNotNullFromProvides, which throws if the module method returns
 * null.
 */
package com.melleRio;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class SubscriptionBasketViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SubscriptionBasketViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // The module returns a constant literal, so the null check here always passes.
    return Preconditions.checkNotNullFromProvides(SubscriptionBasketViewModel_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    public static final SubscriptionBasketViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionBasketViewModel_HiltModules_KeyModule_ProvideFactory();

    public static SubscriptionBasketViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
