/*
 * Builds AnalyticService instances for the dependency graph from an AnalyticsEventHandler
 * provider. Each get() call asks the provider for a handler and passes it to newInstance, so every
 * call makes a new service. create only wraps the provider, and newInstance builds a service from
 * a handler already in hand.
 */
package com.galtemex.analyticsmodule;

import com.galtemex.analyticsmodule.sender.AnalyticsEventHandler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AnalyticService_Factory implements Factory<AnalyticService> {
  public final Provider<AnalyticsEventHandler> handlerProvider;

  public AnalyticService_Factory(Provider<AnalyticsEventHandler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public AnalyticService get() {
    return newInstance(handlerProvider.get());
  }

  public static AnalyticService_Factory create(Provider<AnalyticsEventHandler> handlerProvider) {
    return new AnalyticService_Factory(handlerProvider);
  }

  public static AnalyticService newInstance(AnalyticsEventHandler handler) {
    return new AnalyticService(handler);
  }
}
