/*
 * Fills BasketViewModel's analyticService field after the object is constructed. injectMembers
 * reads the provider and hands the result to the static injectAnalyticService. The factory also
 * calls that static method directly when it builds an instance.
 */
package com.melleRio;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BasketViewModel_MembersInjector implements MembersInjector<BasketViewModel> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public BasketViewModel_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<BasketViewModel> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new BasketViewModel_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(BasketViewModel instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.melleRio.BasketViewModel.analyticService")
  public static void injectAnalyticService(BasketViewModel instance,
      AnalyticService analyticService) {
    // Plain field assignment, so the field must not be private to this package. A repeated call
    // simply replaces the earlier service.
    instance.analyticService = analyticService;
  }
}
