/*
 * Sets SubscriptionFragment's analyticService in two steps: injectMembers draws a value from the
 * provider fixed at construction, then the static setter assigns it to the field. create is the
 * factory the component calls to get an instance.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into SubscriptionFragment after the fragment is built;
 * Hilt_SubscriptionFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class SubscriptionFragment_MembersInjector implements MembersInjector<SubscriptionFragment> {
  /**
   * Holds the binding, not a resolved object, so nothing is looked up until a fragment is
   * injected.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public SubscriptionFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<SubscriptionFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new SubscriptionFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(SubscriptionFragment instance) {
    // Each call overwrites the field, so a repeated injection leaves the latest provided value in
    // place.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.SubscriptionFragment.analyticService")
  public static void injectAnalyticService(SubscriptionFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so SubscriptionFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
