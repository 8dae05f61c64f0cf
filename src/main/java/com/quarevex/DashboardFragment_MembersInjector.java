/*
 * Fills a DashboardFragment's analyticService field. The injector keeps a Provider, injectMembers
 * asks it for one instance per call and passes it to the static setter, and that setter can also
 * be called directly with an AnalyticService already held.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public DashboardFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new DashboardFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // Because get() runs on every call, instances are shared only if the binding is scoped.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.DashboardFragment.analyticService")
  public static void injectAnalyticService(DashboardFragment instance,
      AnalyticService analyticService) {
    // Writes the field directly, so it must be visible from this package.
    instance.analyticService = analyticService;
  }
}
