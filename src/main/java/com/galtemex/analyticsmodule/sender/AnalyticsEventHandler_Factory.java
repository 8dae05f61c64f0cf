/*
 * Supplies AnalyticsEventHandler instances to the dependency graph from a Context provider. Each
 * get() call reads a Context and builds a new handler through newInstance; create only wraps the
 * provider and holds no handler.
 */
package com.galtemex.analyticsmodule.sender;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AnalyticsEventHandler_Factory implements Factory<AnalyticsEventHandler> {
  public final Provider<Context> contextProvider;

  public AnalyticsEventHandler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsEventHandler get() {
    return newInstance(contextProvider.get());
  }

  public static AnalyticsEventHandler_Factory create(Provider<Context> contextProvider) {
    return new AnalyticsEventHandler_Factory(contextProvider);
  }

  public static AnalyticsEventHandler newInstance(Context context) {
    return new AnalyticsEventHandler(context);
  }
}
