/*
 * Fills the three injectable fields of MainActivity. create or the constructor stores one provider
 * per dependency. injectMembers then asks each provider for a value and passes it to a matching
 * static setter, which writes the field directly. The setters can also be called one at a time to
 * set a single field.
 */
package com.welnonex;

import com.galtemex.analyticsmodule.AnalyticService;
import com.dorririx.FragmentCentralManger;
import com.ixritix.MediaContentRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  // One provider is kept per injected field, and each provider is asked again every time
  // injectMembers runs.
  public final Provider<AnalyticService> analyticServiceProvider;

  public final Provider<MediaContentRepository> mediaContentRepositoryProvider;

  public final Provider<FragmentCentralManger> fragmentCentralMangerProvider;

  public MainActivity_MembersInjector(Provider<AnalyticService> analyticServiceProvider,
      Provider<MediaContentRepository> mediaContentRepositoryProvider,
      Provider<FragmentCentralManger> fragmentCentralMangerProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
    this.mediaContentRepositoryProvider = mediaContentRepositoryProvider;
    this.fragmentCentralMangerProvider = fragmentCentralMangerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AnalyticService> analyticServiceProvider,
      Provider<MediaContentRepository> mediaContentRepositoryProvider,
      Provider<FragmentCentralManger> fragmentCentralMangerProvider) {
    return new MainActivity_MembersInjector(analyticServiceProvider, mediaContentRepositoryProvider, fragmentCentralMangerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The fields are fetched and assigned in this fixed order: analytics, then media content, then
    // fragment manager. If creating a dependency depends on side effects of an earlier one,
    // reordering these lines changes that behaviour.
    injectAnalyticService(instance, analyticServiceProvider.get());
    injectMediaContentRepository(instance, mediaContentRepositoryProvider.get());
    injectFragmentCentralManger(instance, fragmentCentralMangerProvider.get());
  }

  @InjectedFieldSignature("com.welnonex.MainActivity.analyticService")
  public static void injectAnalyticService(MainActivity instance, AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }

  @InjectedFieldSignature("com.welnonex.MainActivity.mediaContentRepository")
  public static void injectMediaContentRepository(MainActivity instance,
      MediaContentRepository mediaContentRepository) {
    // Each setter writes a field directly, so these fields must stay non-private and visible
    // within this package.
    instance.mediaContentRepository = mediaContentRepository;
  }

  @InjectedFieldSignature("com.welnonex.MainActivity.fragmentCentralManger")
  public static void injectFragmentCentralManger(MainActivity instance,
      FragmentCentralManger fragmentCentralManger) {
    instance.fragmentCentralManger = fragmentCentralManger;
  }
}
