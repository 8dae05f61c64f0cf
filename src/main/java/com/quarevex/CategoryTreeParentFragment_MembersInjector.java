/*
 * Writes an AnalyticService into a CategoryTreeParentFragment's analyticService field. The
 * injector holds a Provider from its constructor or create; injectMembers obtains one instance
 * from it and hands it to the static setter, which can also be invoked directly with an existing
 * instance.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class CategoryTreeParentFragment_MembersInjector implements MembersInjector<CategoryTreeParentFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public CategoryTreeParentFragment_MembersInjector(
      Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<CategoryTreeParentFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new CategoryTreeParentFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(CategoryTreeParentFragment instance) {
    // Each injectMembers call asks the provider again, so reuse across calls depends on the
    // binding's scope.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.CategoryTreeParentFragment.analyticService")
  public static void injectAnalyticService(CategoryTreeParentFragment instance,
      AnalyticService analyticService) {
    // Plain field write, so the field must be non-private and visible within the package.
    instance.analyticService = analyticService;
  }
}
