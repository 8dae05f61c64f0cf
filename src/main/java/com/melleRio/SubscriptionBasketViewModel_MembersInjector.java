/*
 * Assigns the AnalyticService field of a SubscriptionBasketViewModel after the object has been
 * built. injectMembers takes one service from the held provider on each call and passes it to the
 * static injectAnalyticService. The view model factory also calls that static helper directly, so
 * both paths write the same field.
 */
package com.melleRio;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class SubscriptionBasketViewModel_MembersInjector implements MembersInjector<SubscriptionBasketViewModel> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public SubscriptionBasketViewModel_MembersInjector(
      Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<SubscriptionBasketViewModel> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new SubscriptionBasketViewModel_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(SubscriptionBasketViewModel instance) {
    // Each injection asks the provider again, so whether instances share a service depends only on
    // the provider's scope.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the target field. The field must stay
   * accessible from this package for the direct assignment below to compile.
   */
  @InjectedFieldSignature("com.melleRio.SubscriptionBasketViewModel.analyticService")
  public static void injectAnalyticService(SubscriptionBasketViewModel instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
