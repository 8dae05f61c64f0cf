/*
 * Fills ReadingActivity's analyticService field. create or the constructor keeps a provider;
 * injectMembers asks it for an instance on every call and passes it to the static
 * injectAnalyticService, which writes the field directly, so the field must be reachable from this
 * package. The field-signature annotation names the field that this static method writes.
 */
package net.nightwhistler.pageturner.activity;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReadingActivity_MembersInjector implements MembersInjector<ReadingActivity> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public ReadingActivity_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<ReadingActivity> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ReadingActivity_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ReadingActivity instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("net.nightwhistler.pageturner.activity.ReadingActivity.analyticService")
  public static void injectAnalyticService(ReadingActivity instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
