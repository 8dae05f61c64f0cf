/*
 * Builds a SubscriptionBasketViewModel in two steps: the constructor gets the Application, and
 * then the AnalyticService field is assigned through the members injector's static helper. Both
 * providers are held and each is queried once on every get(), so every call returns a new view
 * model with freshly provided dependencies.
 */
package com.melleRio;

import android.app.Application;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SubscriptionBasketViewModel_Factory implements Factory<SubscriptionBasketViewModel> {
  public final Provider<Application> applicationProvider;

  public final Provider<AnalyticService> analyticServiceProvider;

  public SubscriptionBasketViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.analyticServiceProvider = analyticServiceProvider;
  }

  @Override
  public SubscriptionBasketViewModel get() {
    // The analytics service is assigned only after the constructor returns, so the constructor
    // must not read that field.
    SubscriptionBasketViewModel instance = newInstance(applicationProvider.get());
    SubscriptionBasketViewModel_MembersInjector.injectAnalyticService(instance, analyticServiceProvider.get());
    return instance;
  }

  /**
   * Static wiring entry point; it does the same as calling the constructor directly.
   */
  public static SubscriptionBasketViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    return new SubscriptionBasketViewModel_Factory(applicationProvider, analyticServiceProvider);
  }

  /**
   * Constructor-only creation: a view model built here has no analytics service until something
   * injects it.
   */
  public static SubscriptionBasketViewModel newInstance(Application application) {
    return new SubscriptionBasketViewModel(application);
  }
}
