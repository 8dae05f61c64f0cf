/*
 * Keeps a Provider of AnalyticService and, on each injectMembers call, obtains one instance and
 * stores it in the fragment's field. The static injectAnalyticService stores an instance the
 * caller already has in that field, skipping the provider.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into ReportProblemFragment after the fragment is built;
 * Hilt_ReportProblemFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class ReportProblemFragment_MembersInjector implements MembersInjector<ReportProblemFragment> {
  /**
   * Asked once per injectMembers call; whether calls receive one shared service or new ones
   * depends on the binding, not on this class.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public ReportProblemFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  /**
   * Static factory, equivalent to the constructor.
   */
  public static MembersInjector<ReportProblemFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ReportProblemFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ReportProblemFragment instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.ReportProblemFragment.analyticService")
  public static void injectAnalyticService(ReportProblemFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so ReportProblemFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
