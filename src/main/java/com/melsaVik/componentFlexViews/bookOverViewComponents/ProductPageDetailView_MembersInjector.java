/*
 * Sets the analyticService field of a ProductPageDetailView. injectMembers pulls an
 * AnalyticService from the provider on each call and assigns it through the static
 * injectAnalyticService. That method can also be called directly with an instance already built.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class ProductPageDetailView_MembersInjector implements MembersInjector<ProductPageDetailView> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public ProductPageDetailView_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<ProductPageDetailView> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ProductPageDetailView_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ProductPageDetailView instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified field this method writes. Because it assigns the
   * field directly, the field has to stay visible from this package.
   */
  @InjectedFieldSignature("com.melsaVik.componentFlexViews.bookOverViewComponents.ProductPageDetailView.analyticService")
  public static void injectAnalyticService(ProductPageDetailView instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
