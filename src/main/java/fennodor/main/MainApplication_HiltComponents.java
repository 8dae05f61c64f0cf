/*
 * Declares the dependency-injection component tree for the app: a singleton root, then
 * retained-activity, activity, fragment and view levels, plus view-model and service branches.
 * Each nested class is one component. Its scope annotation marks bindings kept once per component
 * instance, and the injector interfaces it implements decide which activities, fragments, views or
 * receivers it can inject. Parent-child links are made only through the small modules at the end,
 * each naming one subcomponent, so the tree reads: SingletonC to ActivityRetainedC and ServiceC;
 * ActivityRetainedC to ActivityC and ViewModelC; ActivityC to FragmentC and ViewC; FragmentC to
 * ViewWithFragmentC.
 */
package fennodor.main;

import com.welnonex.IncreaseCashActivity_GeneratedInjector;
import com.welnonex.LoginActivity_GeneratedInjector;
import com.welnonex.MainActivity_GeneratedInjector;
import com.welnonex.SplashActivity_GeneratedInjector;
import com.welnonex.WelcomeActivity_GeneratedInjector;
import com.briteTec.fragments.SoundPlayerFragment_GeneratedInjector;
import com.melsaVik.componentFlexViews.bookOverViewComponents.ProductPageDetailView_GeneratedInjector;
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView_GeneratedInjector;
import com.quarevex.BasketFragment_GeneratedInjector;
import com.quarevex.BookRequestFragment_GeneratedInjector;
import com.quarevex.BookTOCFragment_GeneratedInjector;
import com.quarevex.CategoryTreeParentFragment_GeneratedInjector;
import com.quarevex.ChannelOverviewFragment_GeneratedInjector;
import com.quarevex.ContentListFragment_GeneratedInjector;
import com.quarevex.DashboardFragment_GeneratedInjector;
import com.quarevex.EditProfileFragment_GeneratedInjector;
import com.quarevex.EmailLinkFragment_GeneratedInjector;
import com.quarevex.GeneralLibraryFragment_GeneratedInjector;
import com.quarevex.GeneralProfileFragment_GeneratedInjector;
import com.quarevex.HomeFragment_GeneratedInjector;
import com.quarevex.LibraryFragment_GeneratedInjector;
import com.quarevex.LoginFragment_GeneratedInjector;
import com.quarevex.LoginWithMobileFragment_GeneratedInjector;
import com.quarevex.MyFennodorFragment_GeneratedInjector;
import com.quarevex.ProductOverviewFragment_GeneratedInjector;
import com.quarevex.ProfileFragment_GeneratedInjector;
import com.quarevex.ReplyToCommentListFragment_GeneratedInjector;
import com.quarevex.ReportProblemFragment_GeneratedInjector;
import com.quarevex.RevokeDeviceFragment_GeneratedInjector;
import com.quarevex.SearchFragment_GeneratedInjector;
import com.quarevex.SubPurchaseFragment_GeneratedInjector;
import com.quarevex.SubscriptionBasketFragment_GeneratedInjector;
import com.quarevex.SubscriptionFragment_GeneratedInjector;
import com.rentavan.ChangePasswordReceiver_GeneratedInjector;
import com.melleRio.BasketViewModel_HiltModules;
import com.melleRio.CategoryTreeViewModel_HiltModules;
import com.melleRio.ChannelPageViewModel_HiltModules;
import com.melleRio.HomeViewModel_HiltModules;
import com.melleRio.MainActivityViewModel_HiltModules;
import com.melleRio.ProfileViewModel_HiltModules;
import com.melleRio.SubscriptionBasketViewModel_HiltModules;

import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import java.util.Set;

import javax.inject.Singleton;

import net.nightwhistler.pageturner.activity.ReadingActivity_GeneratedInjector;

/**
 * Holder for the component classes; it has no members of its own, so each level is reached through
 * the nested types.
 */
public final class MainApplication_HiltComponents {
  /**
   * Root component that lives as long as the application. ApplicationContextModule supplies the
   * context passed in by Hilt_MainApplication, and the two child modules hang the
   * retained-activity and service components under it. It also injects MainApplication and
   * ChangePasswordReceiver, and exposes builders for its children through the two builder entry
   * points.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          ActivityRetainedModule.class,
          ServiceModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements ChangePasswordReceiver_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent,
      MainApplication_GeneratedInjector {
  }

  /**
   * Component kept across configuration changes of one activity. Each KeyModule here adds a
   * view-model name to the key set that ActivityC exposes. The matching BindsModule for the same
   * seven view-models sits in ViewModelC, one here for each one there. The lifecycle module and
   * entry point give access to the retained lifecycle.
   */
  @Subcomponent(
      modules = {
          BasketViewModel_HiltModules.KeyModule.class,
          CategoryTreeViewModel_HiltModules.KeyModule.class,
          ChannelPageViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          ActivityModule.class,
          ViewModelModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          SubscriptionBasketViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
  }

  /**
   * Per-activity component, built from ActivityRetainedC through its builder entry point. It
   * injects the listed activities, including ReadingActivity, and through FragmentModule and
   * ViewModule it is the parent of the fragment and view components.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentModule.class,
          ViewModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements IncreaseCashActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector, MainActivity_GeneratedInjector, SplashActivity_GeneratedInjector,
      WelcomeActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, ReadingActivity_GeneratedInjector {
    // Lets the default view-model factory build a ViewModelC for each Hilt view-model that the
    // activity or its fragments request.
    @Override
    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    // Returns the names collected by the KeyModule entries in ActivityRetainedC. The factory
    // checks a requested view-model class against this set to choose between building it through
    // ViewModelC and falling back to the default factory.
    @Override
    @HiltViewModelMap.KeySet
    public abstract Set<String> getViewModelKeys();
  }

  /**
   * Per-fragment component and child of ActivityC that injects every listed fragment. Fragments
   * see the activity's bindings as well as their own, and ViewWithFragmentModule lets views
   * created inside a fragment reach fragment-scoped bindings.
   */
  @Subcomponent(
      modules = ViewWithFragmentModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements SoundPlayerFragment_GeneratedInjector,
      BasketFragment_GeneratedInjector, BookRequestFragment_GeneratedInjector, BookTOCFragment_GeneratedInjector,
      CategoryTreeParentFragment_GeneratedInjector, ChannelOverviewFragment_GeneratedInjector,
      ContentListFragment_GeneratedInjector, DashboardFragment_GeneratedInjector,
      EditProfileFragment_GeneratedInjector, EmailLinkFragment_GeneratedInjector,
      GeneralLibraryFragment_GeneratedInjector, GeneralProfileFragment_GeneratedInjector,
      HomeFragment_GeneratedInjector, LibraryFragment_GeneratedInjector, LoginFragment_GeneratedInjector,
      LoginWithMobileFragment_GeneratedInjector, MyFennodorFragment_GeneratedInjector,
      ProductOverviewFragment_GeneratedInjector, ProfileFragment_GeneratedInjector,
      ReplyToCommentListFragment_GeneratedInjector, ReportProblemFragment_GeneratedInjector,
      RevokeDeviceFragment_GeneratedInjector, SearchFragment_GeneratedInjector,
      SubPurchaseFragment_GeneratedInjector, SubscriptionBasketFragment_GeneratedInjector,
      SubscriptionFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
  }

  /**
   * View component whose parent is FragmentC, for views attached under a fragment; it declares no
   * injectors of its own.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
  }

  /**
   * View component whose parent is ActivityC. It injects ProductPageDetailView and
   * FlexComponentWrapperView, which therefore see activity-level bindings but not fragment ones.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ProductPageDetailView_GeneratedInjector,
      FlexComponentWrapperView_GeneratedInjector, ViewComponent, GeneratedComponent {
  }

  /**
   * One component per view-model instance and child of ActivityRetainedC. Each BindsModule puts
   * its view-model into the map that the factories entry point hands to HiltViewModelFactory, and
   * ViewModelScoped bindings are shared only within that one view-model.
   */
  @Subcomponent(
      modules = {
          BasketViewModel_HiltModules.BindsModule.class,
          CategoryTreeViewModel_HiltModules.BindsModule.class,
          ChannelPageViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          SubscriptionBasketViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  }

  /**
   * Per-service component under SingletonC; it declares no injectors here.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
  }

  /**
   * Each module below only names a child component, and listing it in a parent's modules makes
   * that child's builder available in the parent. DisableInstallInCheck is needed because these
   * modules are listed directly in the components above rather than installed through InstallIn.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  @DisableInstallInCheck
  public interface ActivityRetainedModule {
  }

  /**
   * Included by ActivityRetainedC, so ActivityC can only be built from a retained-activity
   * component.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  @DisableInstallInCheck
  public interface ActivityModule {
  }

  /**
   * Also included by ActivityRetainedC, making view-models siblings of activities under the
   * retained component so they outlive an activity recreation.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  @DisableInstallInCheck
  public interface ViewModelModule {
  }

  /**
   * Included by ActivityC.
   */
  @Module(
      subcomponents = ViewC.class
  )
  @DisableInstallInCheck
  public interface ViewModule {
  }

  /**
   * Included by ActivityC, giving fragments the activity's bindings.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  @DisableInstallInCheck
  public interface FragmentModule {
  }

  /**
   * Included by FragmentC.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  @DisableInstallInCheck
  public interface ViewWithFragmentModule {
  }

  /**
   * Included by SingletonC, so services see only application-wide bindings.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  @DisableInstallInCheck
  public interface ServiceModule {
  }
}
