/*
 * Writes an AnalyticService into SubscriptionBasketFragment. The component builds this injector
 * through create and calls injectMembers, which fetches one value from the provider and hands it
 * to the static setter. The only state is the provider, fixed at construction, so one injector can
 * serve any number of fragment instances.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into SubscriptionBasketFragment after the fragment is built;
 * Hilt_SubscriptionBasketFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class SubscriptionBasketFragment_MembersInjector implements MembersInjector<SubscriptionBasketFragment> {
  /**
   * Kept as a provider so each injectMembers call fetches at call time rather than at
   * construction.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public SubscriptionBasketFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<SubscriptionBasketFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    // Same result as calling the constructor; the component uses this factory form.
    return new SubscriptionBasketFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(SubscriptionBasketFragment instance) {
    // One provider lookup per injected fragment instance.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.SubscriptionBasketFragment.analyticService")
  public static void injectAnalyticService(SubscriptionBasketFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so SubscriptionBasketFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
