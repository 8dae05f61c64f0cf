/*
 * Holds a Provider of AnalyticService; on each injectMembers call it fetches one instance and
 * stores it in the fragment's field. The static injectAnalyticService sets that same field from an
 * instance the caller already has, without the provider.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into LoginWithMobileFragment after the fragment is built;
 * Hilt_LoginWithMobileFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class LoginWithMobileFragment_MembersInjector implements MembersInjector<LoginWithMobileFragment> {
  /**
   * Asked once per injectMembers call; whether repeated calls get one shared service or fresh ones
   * depends on the binding, not on this class.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public LoginWithMobileFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  /**
   * Static factory, equivalent to the constructor.
   */
  public static MembersInjector<LoginWithMobileFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new LoginWithMobileFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(LoginWithMobileFragment instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.LoginWithMobileFragment.analyticService")
  public static void injectAnalyticService(LoginWithMobileFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so LoginWithMobileFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
