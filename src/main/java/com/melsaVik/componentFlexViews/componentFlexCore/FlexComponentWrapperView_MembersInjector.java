/*
 * Sets the analyticService field of a FlexComponentWrapperView. injectMembers asks the provider
 * for an AnalyticService on every call and passes it to the static injectAnalyticService. That
 * method can also be used on its own to set an existing instance.
 */
package com.melsaVik.componentFlexViews.componentFlexCore;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class FlexComponentWrapperView_MembersInjector implements MembersInjector<FlexComponentWrapperView> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public FlexComponentWrapperView_MembersInjector(
      Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<FlexComponentWrapperView> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new FlexComponentWrapperView_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(FlexComponentWrapperView instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  /**
   * The annotation names the exact field written below, which is assigned directly and so must be
   * reachable from this package.
   */
  @InjectedFieldSignature("com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView.analyticService")
  public static void injectAnalyticService(FlexComponentWrapperView instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
