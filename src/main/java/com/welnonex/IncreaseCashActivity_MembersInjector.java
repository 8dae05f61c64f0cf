/*
 * Fills the injectable field of IncreaseCashActivity. create builds an injector around a provider,
 * and injectMembers asks that provider for an AnalyticService and writes it into the activity
 * through the static setter. The setter can also be called on its own to set the field from
 * outside.
 */
package com.welnonex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IncreaseCashActivity_MembersInjector implements MembersInjector<IncreaseCashActivity> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public IncreaseCashActivity_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<IncreaseCashActivity> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new IncreaseCashActivity_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(IncreaseCashActivity instance) {
    // The provider is asked again on every call, so whether the same instance is reused depends on
    // how the provider is bound.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.welnonex.IncreaseCashActivity.analyticService")
  public static void injectAnalyticService(IncreaseCashActivity instance,
      AnalyticService analyticService) {
    // A direct field write, so the field must be reachable from this package and must not be
    // private.
    instance.analyticService = analyticService;
  }
}
