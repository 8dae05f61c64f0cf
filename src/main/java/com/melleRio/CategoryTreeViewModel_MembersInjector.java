/*
 * Injects the analyticService field of an existing CategoryTreeViewModel. injectMembers fetches a
 * service from its provider and forwards it to the static injectAnalyticService.
 * CategoryTreeViewModel_Factory calls that static method directly right after construction.
 */
package com.melleRio;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class CategoryTreeViewModel_MembersInjector implements MembersInjector<CategoryTreeViewModel> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public CategoryTreeViewModel_MembersInjector(
      Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<CategoryTreeViewModel> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new CategoryTreeViewModel_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(CategoryTreeViewModel instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.melleRio.CategoryTreeViewModel.analyticService")
  public static void injectAnalyticService(CategoryTreeViewModel instance,
      AnalyticService analyticService) {
    // Assigns the field directly from this package, so it cannot be private. Calling this again
    // overwrites the previous service without any check.
    instance.analyticService = analyticService;
  }
}
