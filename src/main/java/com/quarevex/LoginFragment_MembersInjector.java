/*
 * Fills LoginFragment's analyticService field from a Provider of AnalyticService. create stores
 * the provider, and every injectMembers call takes one value from it and passes it to the static
 * setter, which writes the field directly.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public LoginFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new LoginFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // Each injected instance causes one get call; whether that gives a shared or a fresh service
    // depends on the provider's binding.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.LoginFragment.analyticService")
  public static void injectAnalyticService(LoginFragment instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
