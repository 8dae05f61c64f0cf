/*
 * Fills WelcomeActivity's injected analyticService field for Dagger, in the same shape as the
 * SplashActivity injector. create wraps the provider, and each injectMembers call takes one
 * AnalyticService from it and hands it to the static setter.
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
public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  // A provider is held, not an instance, so each injection call gets what it supplies then.
  public final Provider<AnalyticService> analyticServiceProvider;

  public WelcomeActivity_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  // Returns a new injector per call; the provider is only stored here and is not asked until
  // injection.
  public static MembersInjector<WelcomeActivity> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new WelcomeActivity_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    // Fills the analytics field.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.welnonex.WelcomeActivity.analyticService")
  public static void injectAnalyticService(WelcomeActivity instance, AnalyticService analyticService) {
    // Direct assignment requires analyticService to remain non-private and non-final.
    instance.analyticService = analyticService;
  }
}
