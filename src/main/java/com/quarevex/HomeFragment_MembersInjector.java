/*
 * Fills HomeFragment's analyticService field from a Provider of AnalyticService. create stores the
 * provider, and each injectMembers call pulls one value from it and passes it to the static
 * setter, which writes the field directly.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public HomeFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new HomeFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // get is called once per injected instance; whether each fragment shares a single service
    // depends on how the provider is bound.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.HomeFragment.analyticService")
  public static void injectAnalyticService(HomeFragment instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
