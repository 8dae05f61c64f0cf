/*
 * Registers SubscriptionBasketViewModel with Hilt's view model lookup in two components, both
 * keyed by the same fully qualified class name string. The binds module puts the instance into the
 * view model map of the view model component, and the key module adds that name to the key set of
 * the activity-retained component.
 */
package com.melleRio;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = SubscriptionBasketViewModel.class
)
public final class SubscriptionBasketViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.melleRio.SubscriptionBasketViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(SubscriptionBasketViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.melleRio.SubscriptionBasketViewModel";
    }
  }
}
