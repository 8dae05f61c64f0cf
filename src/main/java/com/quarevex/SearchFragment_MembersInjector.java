/*
 * Fills SearchFragment's analyticService from a stored provider. The component obtains the
 * injector through create, then injectMembers looks up one value and hands it to the static
 * setter.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into SearchFragment after the fragment is built;
 * Hilt_SearchFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public SearchFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    // create only wraps the constructor and checks nothing, so a null provider surfaces as a
    // NullPointerException at the first injectMembers.
    return new SearchFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  /**
   * Static, so a caller can assign any AnalyticService directly without going through the
   * provider.
   */
  @InjectedFieldSignature("com.quarevex.SearchFragment.analyticService")
  public static void injectAnalyticService(SearchFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so SearchFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
