/*
 * Sets an EmailLinkFragment's analyticService field from a stored Provider. injectMembers gets one
 * instance per call and hands it to the static setter, and that setter can also be called directly
 * when an AnalyticService already exists.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class EmailLinkFragment_MembersInjector implements MembersInjector<EmailLinkFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public EmailLinkFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<EmailLinkFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new EmailLinkFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(EmailLinkFragment instance) {
    // get() is called on every injection, so shared instances come only from a scoped binding.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.EmailLinkFragment.analyticService")
  public static void injectAnalyticService(EmailLinkFragment instance,
      AnalyticService analyticService) {
    // Direct field write, so the field must be non-private.
    instance.analyticService = analyticService;
  }
}
