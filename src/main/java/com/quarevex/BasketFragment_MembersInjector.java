/*
 * Fills a BasketFragment's analyticService field from a Provider held by this injector.
 * injectMembers asks the provider for an instance and passes it to the static setter, which can
 * also be called directly with an instance the caller already holds.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BasketFragment_MembersInjector implements MembersInjector<BasketFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public BasketFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<BasketFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new BasketFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(BasketFragment instance) {
    // get() runs once per injection, so whether two fragments share one AnalyticService depends on
    // how that type is bound.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.BasketFragment.analyticService")
  public static void injectAnalyticService(BasketFragment instance,
      AnalyticService analyticService) {
    // Writes the field directly, so the field cannot be private and must be visible within this
    // package.
    instance.analyticService = analyticService;
  }
}
