/*
 * Fills SplashActivity's injected field for Dagger. create and the constructor only keep the
 * provider. Each injectMembers call asks the provider for an AnalyticService and passes it to the
 * static setter, which writes the field directly.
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
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  // A provider is held, not an instance, so each injection call gets what it supplies then.
  public final Provider<AnalyticService> analyticServiceProvider;

  public SplashActivity_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  // Builds a new injector on every call, and nothing is cached.
  public static MembersInjector<SplashActivity> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new SplashActivity_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Fills the analytics field.
    injectAnalyticServiceHelper(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.welnonex.SplashActivity.analyticServiceHelper")
  public static void injectAnalyticServiceHelper(SplashActivity instance, AnalyticService analyticService) {
    // Direct assignment requires analyticServiceHelper to remain non-private and non-final.
    instance.analyticServiceHelper = analyticService;
  }
}
