/*
 * Sets a ChannelPageViewModel's analyticService field once the object exists. injectMembers takes
 * a service from the provider and delegates to the static injectAnalyticService.
 * ChannelPageViewModel_Factory also calls that static method directly after building each
 * instance.
 */
package com.melleRio;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class ChannelPageViewModel_MembersInjector implements MembersInjector<ChannelPageViewModel> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public ChannelPageViewModel_MembersInjector(
      Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<ChannelPageViewModel> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ChannelPageViewModel_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ChannelPageViewModel instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.melleRio.ChannelPageViewModel.analyticService")
  public static void injectAnalyticService(ChannelPageViewModel instance,
      AnalyticService analyticService) {
    // Writes the field straight from this package, so the field must stay non-private. Any later
    // call replaces the stored service.
    instance.analyticService = analyticService;
  }
}
