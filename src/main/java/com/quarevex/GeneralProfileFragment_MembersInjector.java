/*
 * Injects the analyticService field of a GeneralProfileFragment. The injector keeps a Provider;
 * injectMembers pulls one instance from it per call and writes it through the static setter, which
 * can also be called directly with an existing instance.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class GeneralProfileFragment_MembersInjector implements MembersInjector<GeneralProfileFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public GeneralProfileFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<GeneralProfileFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new GeneralProfileFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(GeneralProfileFragment instance) {
    // A provider lookup happens on every injection, so instances are reused only when the binding
    // is scoped.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.GeneralProfileFragment.analyticService")
  public static void injectAnalyticService(GeneralProfileFragment instance,
      AnalyticService analyticService) {
    // Plain field assignment, so the field must not be private.
    instance.analyticService = analyticService;
  }
}
