/*
 * Creates ChannelPageViewModel objects for the dependency graph. get() constructs the view model
 * with the Context its provider returns. It then injects the AnalyticService field via
 * ChannelPageViewModel_MembersInjector. The providers are read on every call, so repeated get()
 * calls give distinct instances.
 */
package com.melleRio;

import android.content.Context;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ChannelPageViewModel_Factory implements Factory<ChannelPageViewModel> {
  public final Provider<Context> contextProvider;

  public final Provider<AnalyticService> analyticServiceProvider;

  public ChannelPageViewModel_Factory(Provider<Context> contextProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    this.contextProvider = contextProvider;
    this.analyticServiceProvider = analyticServiceProvider;
  }

  @Override
  public ChannelPageViewModel get() {
    ChannelPageViewModel instance = newInstance(contextProvider.get());
    // Injection follows construction, so the analyticService field is still unset while the
    // constructor runs.
    ChannelPageViewModel_MembersInjector.injectAnalyticService(instance, analyticServiceProvider.get());
    return instance;
  }

  public static ChannelPageViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    return new ChannelPageViewModel_Factory(contextProvider, analyticServiceProvider);
  }

  public static ChannelPageViewModel newInstance(Context context) {
    return new ChannelPageViewModel(context);
  }
}
