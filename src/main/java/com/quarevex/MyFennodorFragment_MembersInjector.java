/*
 * Keeps a Provider of AnalyticService; each injectMembers call takes one instance from it and
 * writes it into the fragment's field. injectAnalyticService writes the same field from an
 * instance already at hand, bypassing the provider.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into MyFennodorFragment after the fragment is built;
 * Hilt_MyFennodorFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class MyFennodorFragment_MembersInjector implements MembersInjector<MyFennodorFragment> {
  /**
   * Queried once per injectMembers call; whether calls share one service or get new ones is
   * decided by the binding, not here.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public MyFennodorFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  /**
   * Static factory, same as calling the constructor.
   */
  public static MembersInjector<MyFennodorFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new MyFennodorFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(MyFennodorFragment instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.MyFennodorFragment.analyticService")
  public static void injectAnalyticService(MyFennodorFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so MyFennodorFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
