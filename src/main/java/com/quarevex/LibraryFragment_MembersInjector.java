/*
 * Fills LibraryFragment's analyticService field from a Provider of AnalyticService. create keeps
 * the provider, and each injectMembers call takes one value from it and hands it to the static
 * setter, which assigns the field directly.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class LibraryFragment_MembersInjector implements MembersInjector<LibraryFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public LibraryFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<LibraryFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new LibraryFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(LibraryFragment instance) {
    // The provider is queried once for every injected instance; whether fragments share one
    // service depends on how the provider is bound.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.LibraryFragment.analyticService")
  public static void injectAnalyticService(LibraryFragment instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
