/*
 * Holds a Provider of AnalyticService and, per injectMembers call, takes one instance and assigns
 * it to the fragment's field. The static injectAnalyticService assigns that field from an instance
 * the caller supplies, leaving the provider out.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into ProductOverviewFragment after the fragment is built;
 * Hilt_ProductOverviewFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class ProductOverviewFragment_MembersInjector implements MembersInjector<ProductOverviewFragment> {
  /**
   * Called once for each injectMembers call; one shared service or a new one each time depends on
   * the binding, not on this class.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public ProductOverviewFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  /**
   * Static factory, equivalent to the constructor.
   */
  public static MembersInjector<ProductOverviewFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ProductOverviewFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ProductOverviewFragment instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.ProductOverviewFragment.analyticService")
  public static void injectAnalyticService(ProductOverviewFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so ProductOverviewFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
