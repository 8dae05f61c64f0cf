/*
 * Sets a BookRequestFragment's analyticService field using the Provider passed to the constructor
 * or to create. injectMembers gets one instance from the provider and writes it through the static
 * setter; that setter can also be called on its own when an AnalyticService is already at hand.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BookRequestFragment_MembersInjector implements MembersInjector<BookRequestFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public BookRequestFragment_MembersInjector(
      Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<BookRequestFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new BookRequestFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(BookRequestFragment instance) {
    // A new provider call happens on every injectMembers, and repeated calls reuse an instance
    // only if the binding is scoped.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.BookRequestFragment.analyticService")
  public static void injectAnalyticService(BookRequestFragment instance,
      AnalyticService analyticService) {
    // Direct field assignment, so the field must not be private.
    instance.analyticService = analyticService;
  }
}
