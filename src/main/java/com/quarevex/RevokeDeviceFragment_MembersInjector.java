/*
 * Takes an AnalyticService from the provider it was built with and writes it into a
 * RevokeDeviceFragment. create and the constructor build the same object. injectMembers does the
 * lookup, and the static setter does the assignment, which callers can also use on their own.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into RevokeDeviceFragment after the fragment is built;
 * Hilt_RevokeDeviceFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class RevokeDeviceFragment_MembersInjector implements MembersInjector<RevokeDeviceFragment> {
  /**
   * A provider rather than an instance, so the binding's scope decides whether separate injections
   * share one AnalyticService object.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public RevokeDeviceFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<RevokeDeviceFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new RevokeDeviceFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(RevokeDeviceFragment instance) {
    // get() runs on every call, so injecting the same fragment twice replaces the field with the
    // provider's current value.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.RevokeDeviceFragment.analyticService")
  public static void injectAnalyticService(RevokeDeviceFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so RevokeDeviceFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
