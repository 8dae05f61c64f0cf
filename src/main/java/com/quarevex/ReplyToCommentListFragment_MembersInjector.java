/*
 * Holds a Provider of AnalyticService; on every injectMembers call it fetches one instance and
 * puts it in the fragment's field. The static injectAnalyticService fills that field from an
 * instance the caller already holds, skipping the provider.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into ReplyToCommentListFragment after the fragment is built;
 * Hilt_ReplyToCommentListFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class ReplyToCommentListFragment_MembersInjector implements MembersInjector<ReplyToCommentListFragment> {
  /**
   * Read once per injectMembers call; whether repeated calls see one shared service or fresh ones
   * depends on the binding, not on this class.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public ReplyToCommentListFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  /**
   * Static factory, equivalent to the constructor.
   */
  public static MembersInjector<ReplyToCommentListFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ReplyToCommentListFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ReplyToCommentListFragment instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.ReplyToCommentListFragment.analyticService")
  public static void injectAnalyticService(ReplyToCommentListFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so ReplyToCommentListFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
