/*
 * Assigns SubPurchaseFragment's analytics field. injectMembers asks the held provider for a value
 * and passes it to the static setter, which writes the field directly on the instance. The
 * component obtains the injector through create or the constructor, which are equivalent.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into SubPurchaseFragment after the fragment is built;
 * Hilt_SubPurchaseFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class SubPurchaseFragment_MembersInjector implements MembersInjector<SubPurchaseFragment> {
  /**
   * Final and set only in the constructor, so one injector always draws from the same binding for
   * its whole life.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public SubPurchaseFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<SubPurchaseFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new SubPurchaseFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(SubPurchaseFragment instance) {
    // No check happens here: whatever the provider returns is stored as is.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.SubPurchaseFragment.analyticService")
  public static void injectAnalyticService(SubPurchaseFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so SubPurchaseFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
