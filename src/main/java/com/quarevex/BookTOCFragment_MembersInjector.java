/*
 * Injects the analyticService field of a BookTOCFragment. The constructor keeps a Provider,
 * injectMembers takes one instance from it per call, and the static setter performs the assignment
 * and can also be called directly.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BookTOCFragment_MembersInjector implements MembersInjector<BookTOCFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public BookTOCFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<BookTOCFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new BookTOCFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(BookTOCFragment instance) {
    // The provider is queried each time, so whether instances are shared depends on how
    // AnalyticService is bound.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.BookTOCFragment.analyticService")
  public static void injectAnalyticService(BookTOCFragment instance,
      AnalyticService analyticService) {
    // Assigns the field directly, so the field must be accessible from this package.
    instance.analyticService = analyticService;
  }
}
