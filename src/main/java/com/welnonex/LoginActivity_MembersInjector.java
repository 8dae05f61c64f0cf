/*
 * Fills the injectable field of LoginActivity. create wraps a provider in an injector, and
 * injectMembers gets an AnalyticService from that provider on each call and writes it into the
 * activity through the static setter.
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
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public LoginActivity_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new LoginActivity_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.welnonex.LoginActivity.analyticService")
  public static void injectAnalyticService(LoginActivity instance, AnalyticService analyticService) {
    // Assigns the field directly, so the field must stay non-private and visible within this
    // package.
    instance.analyticService = analyticService;
  }
}
