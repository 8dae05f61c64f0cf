/*
 * Writes an AnalyticService into a GeneralLibraryFragment's analyticService field. The Provider
 * comes in through the constructor or create; injectMembers draws one instance per call and passes
 * it to the static setter, which can also be called directly.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class GeneralLibraryFragment_MembersInjector implements MembersInjector<GeneralLibraryFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public GeneralLibraryFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<GeneralLibraryFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new GeneralLibraryFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(GeneralLibraryFragment instance) {
    // The provider is asked on each call, so whether fragments share an instance depends on the
    // binding's scope.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.GeneralLibraryFragment.analyticService")
  public static void injectAnalyticService(GeneralLibraryFragment instance,
      AnalyticService analyticService) {
    // Assigns the field directly, so the field must be accessible in this package.
    instance.analyticService = analyticService;
  }
}
