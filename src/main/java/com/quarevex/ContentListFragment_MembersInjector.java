/*
 * Sets the analyticService field of a ContentListFragment. The Provider given at construction is
 * kept, injectMembers pulls one instance from it per call, and the static setter writes that
 * instance; the setter can also be called directly.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class ContentListFragment_MembersInjector implements MembersInjector<ContentListFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public ContentListFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<ContentListFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ContentListFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ContentListFragment instance) {
    // Provider lookup is repeated on each injection, so sharing one instance depends on the
    // binding's scope.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.ContentListFragment.analyticService")
  public static void injectAnalyticService(ContentListFragment instance,
      AnalyticService analyticService) {
    // Direct assignment, so the field must not be private.
    instance.analyticService = analyticService;
  }
}
