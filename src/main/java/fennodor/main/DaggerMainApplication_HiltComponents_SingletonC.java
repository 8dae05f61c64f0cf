/*
 * Builds the dependency graph that hands out analytics, media repositories and view models to the
 * app's activities, fragments, views, receiver and view models. A single application-wide
 * component is created through its Builder from an ApplicationContextModule; it then produces
 * retained, activity, fragment, view, view-model and service components on demand, each holding
 * references to its ancestors rather than copies of their state. Every object below the top shares
 * the one AnalyticService that the top-level component caches, while repositories and view models
 * are rebuilt on each request. Components must be created top-down: a fragment component needs an
 * activity component, which needs a retained component, which needs the singleton.
 */
package fennodor.main;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.welnonex.IncreaseCashActivity;
import com.welnonex.IncreaseCashActivity_MembersInjector;
import com.welnonex.LoginActivity;
import com.welnonex.LoginActivity_MembersInjector;
import com.welnonex.MainActivity;
import com.welnonex.MainActivity_MembersInjector;
import com.welnonex.SplashActivity;
import com.welnonex.SplashActivity_MembersInjector;
import com.welnonex.WelcomeActivity;
import com.welnonex.WelcomeActivity_MembersInjector;
import com.briteTec.fragments.SoundPlayerFragment;
import com.briteTec.fragments.SoundPlayerFragment_MembersInjector;
import com.melsaVik.componentFlexViews.bookOverViewComponents.ProductPageDetailView;
import com.melsaVik.componentFlexViews.bookOverViewComponents.ProductPageDetailView_MembersInjector;
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView;
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView_MembersInjector;
import com.galtemex.analyticsmodule.AnalyticService;
import com.galtemex.analyticsmodule.sender.AnalyticsEventHandler;
import com.quarevex.BasketFragment;
import com.quarevex.BasketFragment_MembersInjector;
import com.quarevex.BookRequestFragment;
import com.quarevex.BookRequestFragment_MembersInjector;
import com.quarevex.BookTOCFragment;
import com.quarevex.BookTOCFragment_MembersInjector;
import com.quarevex.CategoryTreeParentFragment;
import com.quarevex.CategoryTreeParentFragment_MembersInjector;
import com.quarevex.ChannelOverviewFragment;
import com.quarevex.ContentListFragment;
import com.quarevex.ContentListFragment_MembersInjector;
import com.quarevex.DashboardFragment;
import com.quarevex.DashboardFragment_MembersInjector;
import com.quarevex.EditProfileFragment;
import com.quarevex.EditProfileFragment_MembersInjector;
import com.quarevex.EmailLinkFragment;
import com.quarevex.EmailLinkFragment_MembersInjector;
import com.quarevex.GeneralLibraryFragment;
import com.quarevex.GeneralLibraryFragment_MembersInjector;
import com.quarevex.GeneralProfileFragment;
import com.quarevex.GeneralProfileFragment_MembersInjector;
import com.quarevex.HomeFragment;
import com.quarevex.HomeFragment_MembersInjector;
import com.quarevex.LibraryFragment;
import com.quarevex.LibraryFragment_MembersInjector;
import com.quarevex.LoginFragment;
import com.quarevex.LoginFragment_MembersInjector;
import com.quarevex.LoginWithMobileFragment;
import com.quarevex.LoginWithMobileFragment_MembersInjector;
import com.quarevex.MyFennodorFragment;
import com.quarevex.MyFennodorFragment_MembersInjector;
import com.quarevex.ProductOverviewFragment;
import com.quarevex.ProductOverviewFragment_MembersInjector;
import com.quarevex.ProfileFragment;
import com.quarevex.ProfileFragment_MembersInjector;
import com.quarevex.ReplyToCommentListFragment;
import com.quarevex.ReplyToCommentListFragment_MembersInjector;
import com.quarevex.ReportProblemFragment;
import com.quarevex.ReportProblemFragment_MembersInjector;
import com.quarevex.RevokeDeviceFragment;
import com.quarevex.RevokeDeviceFragment_MembersInjector;
import com.quarevex.SearchFragment;
import com.quarevex.SearchFragment_MembersInjector;
import com.quarevex.SubPurchaseFragment;
import com.quarevex.SubPurchaseFragment_MembersInjector;
import com.quarevex.SubscriptionBasketFragment;
import com.quarevex.SubscriptionBasketFragment_MembersInjector;
import com.quarevex.SubscriptionFragment;
import com.quarevex.SubscriptionFragment_MembersInjector;
import com.dorririx.FragmentCentralManger;
import com.rentavan.ChangePasswordReceiver;
import com.rentavan.ChangePasswordReceiver_MembersInjector;
import com.ixritix.MediaContentRepository;
import com.ixritix.SoundPlayRepository;
import com.ixritix.VideoPlayRepository;
import com.melleRio.BasketViewModel;
import com.melleRio.BasketViewModel_Factory;
import com.melleRio.BasketViewModel_HiltModules_KeyModule_ProvideFactory;
import com.melleRio.BasketViewModel_MembersInjector;
import com.melleRio.CategoryTreeViewModel;
import com.melleRio.CategoryTreeViewModel_Factory;
import com.melleRio.CategoryTreeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.melleRio.CategoryTreeViewModel_MembersInjector;
import com.melleRio.ChannelPageViewModel;
import com.melleRio.ChannelPageViewModel_Factory;
import com.melleRio.ChannelPageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.melleRio.ChannelPageViewModel_MembersInjector;
import com.melleRio.HomeViewModel;
import com.melleRio.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.melleRio.MainActivityViewModel;
import com.melleRio.MainActivityViewModel_HiltModules_KeyModule_ProvideFactory;
import com.melleRio.ProfileViewModel;
import com.melleRio.ProfileViewModel_Factory;
import com.melleRio.ProfileViewModel_HiltModules_KeyModule_ProvideFactory;
import com.melleRio.ProfileViewModel_MembersInjector;
import com.melleRio.SubscriptionBasketViewModel;
import com.melleRio.SubscriptionBasketViewModel_Factory;
import com.melleRio.SubscriptionBasketViewModel_HiltModules_KeyModule_ProvideFactory;
import com.melleRio.SubscriptionBasketViewModel_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import net.nightwhistler.pageturner.activity.ReadingActivity;
import net.nightwhistler.pageturner.activity.ReadingActivity_MembersInjector;

/**
 * Top-level component; it alone owns cached, app-wide objects, and every nested component reads
 * them through the singletonC reference it is handed at construction.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerMainApplication_HiltComponents_SingletonC extends MainApplication_HiltComponents.SingletonC {
  // Sole seed of the graph: every Context and Application handed out here, in this class or in
  // nested components, is read from this module through the
  // ApplicationContextModule_Provide*Factory helpers.
  private final ApplicationContextModule applicationContextModule;

  // Self-reference passed into every nested builder, component and SwitchingProvider so they can
  // reach analyticServiceProvider and applicationContextModule without copying them.
  private final DaggerMainApplication_HiltComponents_SingletonC singletonC = this;

  // Wrapped in DoubleCheck, so the first get() builds one AnalyticsEventHandler and all later
  // calls return that same instance.
  private Provider<AnalyticsEventHandler> analyticsEventHandlerProvider;

  // Shared by every member-injection method in this file; because it is DoubleCheck-wrapped, all
  // activities, fragments, views, view models and the receiver receive the same AnalyticService
  // object.
  private Provider<AnalyticService> analyticServiceProvider;

  // Private so that the only way in is Builder.build(), which has already checked that the module
  // is non-null.
  private DaggerMainApplication_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    // Must run inside the constructor: the providers it assigns are read by every nested
    // component, and a get() on a still-null field would throw NullPointerException.
    initialize(applicationContextModuleParam);

  }

  // Callers chain applicationContextModule(...) then build(); skipping the setter makes build()
  // fail.
  public static Builder builder() {
    return new Builder();
  }

  // Pulls the handler through the cached provider rather than constructing one, so the service and
  // any later consumer share one handler.
  private AnalyticService createAnalyticService() {
    return new AnalyticService(analyticsEventHandlerProvider.get());
  }

  // Receives the module's context, not an Activity or View, so the long-lived handler is tied only
  // to the application-level context.
  private AnalyticsEventHandler createAnalyticsEventHandler() {
    return new AnalyticsEventHandler(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationContextModule applicationContextModuleParam) {
    // Assigned before the service provider; nothing is built yet because both providers are lazy,
    // but the service's factory reads this field when first asked, so it must already be set.
    this.analyticsEventHandlerProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsEventHandler>(singletonC, 1));
    // Id 0 selects createAnalyticService in SwitchingProvider.get(); the id values here and the
    // switch cases must stay in step.
    this.analyticServiceProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticService>(singletonC, 0));
  }

  @Override
  public void injectMainApplication(MainApplication arg0) {
  }

  // Delegates to the private helper that sets the receiver's analytics field from the cached
  // provider.
  @Override
  public void injectChangePasswordReceiver(ChangePasswordReceiver changePasswordReceiver) {
    injectChangePasswordReceiver2(changePasswordReceiver);
  }

  // Returns a fresh builder on every call; each build() then makes a new retained component with
  // its own lifecycle object.
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilderImpl(singletonC);
  }

  // Service components take the Service instance through the builder's service(...) setter before
  // build().
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilderImpl(singletonC);
  }

  // Field injection after construction; returns the same instance so callers could chain, though
  // the override above ignores the result.
  private ChangePasswordReceiver injectChangePasswordReceiver2(
      ChangePasswordReceiver instance) {
    ChangePasswordReceiver_MembersInjector.injectAnalyticService(instance, analyticServiceProvider.get());
    return instance;
  }

  // Mutable one-shot builder; the module field stays null until the setter is called.
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null right away with NullPointerException instead of deferring the failure to
     * build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public MainApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule when the setter was never
      // called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerMainApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }

  // One provider class serves several bindings; the int id picks which factory method runs,
  // avoiding a separate class per binding.
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final int id;

    SwitchingProvider(DaggerMainApplication_HiltComponents_SingletonC singletonC, int id) {
      this.singletonC = singletonC;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // Example: the first analyticServiceProvider.get() reaches case 0, whose
      // createAnalyticService calls analyticsEventHandlerProvider.get(), reaching case 1 and
      // building the handler; both results are then cached by their DoubleCheck wrappers, so a
      // second get() returns at once.
      switch (id) {
        case 0: // com.galtemex.analyticsmodule.AnalyticService
        return (T) singletonC.createAnalyticService();

        case 1: // com.galtemex.analyticsmodule.sender.AnalyticsEventHandler
        return (T) singletonC.createAnalyticsEventHandler();

        // Reached only if initialize passes an id with no matching case.
        default: throw new AssertionError(id);
      }
    }
  }

  // Builder for service components; it holds only the singleton and the Service supplied through
  // service(...).
  private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private Service service;

    private ServiceComponentBuilderImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ServiceComponentBuilderImpl service(Service service) {
      // Null is rejected here with NullPointerException.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ServiceC build() {
      // Fails with IllegalStateException if service(...) was not called first.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(singletonC, service);
    }
  }

  // Needs no seed value, so build() can run without any setter.
  private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private ActivityRetainedComponentBuilderImpl(
        DaggerMainApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public MainApplication_HiltComponents.ActivityRetainedC build() {
      // Each build() yields a distinct retained component; ActivityRetainedComponentImpl wraps its
      // lifecycle provider in DoubleCheck, so the lifecycle object is cached per component, not
      // across them.
      return new ActivityRetainedComponentImpl(singletonC);
    }
  }

  // Carries the whole ancestor chain (singleton, retained, activity, fragment) so the view
  // component it builds can sit below a specific fragment.
  private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityComponentImpl;

    private final FragmentCImpl fragmentComponentImpl;

    private View view;

    private ViewWithFragmentComponentBuilderImpl(
        DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl, FragmentCImpl fragmentComponentImpl) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilderImpl view(View view) {
      // Rejects a null View immediately.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ViewWithFragmentC build() {
      // Fails if view(...) was never called; otherwise passes all four ancestors plus the view to
      // the new component.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(singletonC, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  // Same as the fragment-scoped view builder but without a fragment, for views attached directly
  // under an activity.
  private static final class ViewComponentBuilderImpl implements ViewComponentBuilder {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityComponentImpl;

    private View view;

    private ViewComponentBuilderImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public ViewComponentBuilderImpl view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // The new ViewCImpl keeps only the singleton reference, which is all its injection methods
      // use.
      return new ViewCImpl(singletonC, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  // Built by ActivityCImpl.fragmentComponentBuilder(), which passes itself as the activity
  // ancestor.
  private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilderImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilderImpl fragment(Fragment fragment) {
      // Rejects a null Fragment immediately.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.FragmentC build() {
      // Requires fragment(...) to have been called; the fragment itself is not kept by
      // FragmentCImpl.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonC, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  // Produced per view-model request, with the retained component as parent, so view models are
  // created below the retained scope rather than below a single activity instance.
  private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelComponentBuilderImpl(
        DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
      // Rejects a null SavedStateHandle immediately.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ViewModelC build() {
      // Fails if savedStateHandle(...) was not supplied before build().
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonC, activityRetainedComponentImpl, savedStateHandle);
    }
  }

  // Created by the retained component; the activity passed to activity(...) becomes the object
  // that repositories in ActivityCImpl are built with.
  private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilderImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilderImpl activity(Activity activity) {
      // Rejects a null Activity immediately.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MainApplication_HiltComponents.ActivityC build() {
      // Fails if activity(...) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonC, activityRetainedComponentImpl, activity);
    }
  }

  // Accepts its ancestors and the view but stores none of them and declares no injection methods
  // of its own.
  private static final class ViewWithFragmentComponentImpl extends MainApplication_HiltComponents.ViewWithFragmentC {
    private ViewWithFragmentComponentImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl, FragmentCImpl fragmentComponentImpl,
        View viewParam) {
    }
  }

  // Per-activity component: injects activities, builds activity-bound repositories, and hands out
  // fragment, view and view-model builders that point back to it.
  private static final class ActivityCImpl extends MainApplication_HiltComponents.ActivityC {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * The activity every repository built here receives; holding it ties those repositories to
     * this one activity.
     */
    private final Activity activity;

    /**
     * Self-reference passed to fragment and view builders so they record this component as their
     * activity ancestor.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activity = activityParam;

    }

    /**
     * Each public inject method forwards to a private helper that performs the field assignments.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public void injectReadingActivity(ReadingActivity readingActivity) {
      injectReadingActivity2(readingActivity);
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
      injectSplashActivity2(splashActivity);
    }

    @Override
    public void injectWelcomeActivity(WelcomeActivity welcomeActivity) {
      injectWelcomeActivity2(welcomeActivity);
    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
      injectLoginActivity2(loginActivity);
    }

    @Override
    public void injectIncreaseCashActivity(IncreaseCashActivity increaseCashActivity) {
      injectIncreaseCashActivity2(increaseCashActivity);
    }

    /**
     * Builds a new factory-factory on every call from the Application, the current view-model key
     * set and a fresh ViewModelComponentBuilderImpl; nothing is cached here.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonC.applicationContextModule), getViewModelKeys(), new ViewModelComponentBuilderImpl(singletonC, activityRetainedComponentImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Seven keys, one per view model in ViewModelCImpl's map; the set is rebuilt on each call,
      // and adding a view model means adding its key here and its entry in getHiltViewModelMap.
      return SetBuilder.<String>newSetBuilder(7).add(BasketViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(CategoryTreeViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ChannelPageViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(MainActivityViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ProfileViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SubscriptionBasketViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Rebuilt on each call, with the retained component rather than this activity component as
      // parent.
      return new ViewModelComponentBuilderImpl(singletonC, activityRetainedComponentImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes activityCImpl so every fragment component made here resolves activity-level objects
      // through this instance.
      return new FragmentComponentBuilderImpl(singletonC, activityRetainedComponentImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views built from this builder hang directly under the activity, with no fragment in
      // between.
      return new ViewComponentBuilderImpl(singletonC, activityRetainedComponentImpl, activityCImpl);
    }

    /**
     * Unscoped: each call creates a new MediaContentRepository plus a new SoundPlayRepository and
     * VideoPlayRepository; the outer object gets the application context while the inner two get
     * the activity.
     */
    private MediaContentRepository mediaContentRepository() {
      return new MediaContentRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), soundPlayRepository(), videoPlayRepository());
    }

    /**
     * New instance per call, bound to this component's activity.
     */
    private SoundPlayRepository soundPlayRepository() {
      return new SoundPlayRepository(activity);
    }

    /**
     * New instance per call, bound to this component's activity.
     */
    private VideoPlayRepository videoPlayRepository() {
      return new VideoPlayRepository(activity);
    }

    /**
     * New instance per call, bound to this component's activity.
     */
    private FragmentCentralManger fragmentCentralManger() {
      return new FragmentCentralManger(activity);
    }

    /**
     * Sets three fields; the analytics service is the shared cached one, while the repository and
     * fragment manager are freshly built for this injection, so injecting twice replaces them with
     * new objects.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      MainActivity_MembersInjector.injectMediaContentRepository(instance, mediaContentRepository());
      MainActivity_MembersInjector.injectFragmentCentralManger(instance, fragmentCentralManger());
      return instance;
    }

    /**
     * Only the shared analytics service is injected into ReadingActivity.
     */
    private ReadingActivity injectReadingActivity2(ReadingActivity instance) {
      ReadingActivity_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    /**
     * The target field has a different name, but the value is the same cached AnalyticService
     * every other target receives.
     */
    private SplashActivity injectSplashActivity2(SplashActivity instance) {
      SplashActivity_MembersInjector.injectAnalyticServiceHelper(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private WelcomeActivity injectWelcomeActivity2(WelcomeActivity instance) {
      WelcomeActivity_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private LoginActivity injectLoginActivity2(LoginActivity instance) {
      LoginActivity_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    /**
     * Same pattern as the other activities: one field, set from the cached singleton provider.
     */
    private IncreaseCashActivity injectIncreaseCashActivity2(IncreaseCashActivity instance) {
      IncreaseCashActivity_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }
  }

  // View-model component: holds one provider per view model and exposes them as a map keyed by
  // class name.
  private static final class ViewModelCImpl extends MainApplication_HiltComponents.ViewModelC {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Plain SwitchingProviders with no DoubleCheck wrapper, so every get() constructs a new view
     * model.
     */
    private Provider<BasketViewModel> basketViewModelProvider;

    private Provider<CategoryTreeViewModel> categoryTreeViewModelProvider;

    private Provider<ChannelPageViewModel> channelPageViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<MainActivityViewModel> mainActivityViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<SubscriptionBasketViewModel> subscriptionBasketViewModelProvider;

    private ViewModelCImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      // Must run in the constructor so getHiltViewModelMap never sees a null provider.
      initialize(savedStateHandleParam);

    }

    /**
     * Constructed with the Application, then the analytics field is set, so the returned object is
     * fully populated.
     */
    private BasketViewModel basketViewModel() {
      return injectBasketViewModel(BasketViewModel_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonC.applicationContextModule)));
    }

    /**
     * Takes the application context rather than the Application object, then gets the analytics
     * service injected.
     */
    private CategoryTreeViewModel categoryTreeViewModel() {
      return injectCategoryTreeViewModel(CategoryTreeViewModel_Factory.newInstance(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule)));
    }

    private ChannelPageViewModel channelPageViewModel() {
      return injectChannelPageViewModel(ChannelPageViewModel_Factory.newInstance(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule)));
    }

    /**
     * Built directly with the application context and given no field injection.
     */
    private HomeViewModel homeViewModel() {
      return new HomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule));
    }

    /**
     * Like homeViewModel, constructed directly with no field injection.
     */
    private MainActivityViewModel mainActivityViewModel() {
      return new MainActivityViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule));
    }

    /**
     * Factory construction with the Application, then analytics field injection.
     */
    private ProfileViewModel profileViewModel() {
      return injectProfileViewModel(ProfileViewModel_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonC.applicationContextModule)));
    }

    /**
     * Same two-step construction as profileViewModel.
     */
    private SubscriptionBasketViewModel subscriptionBasketViewModel() {
      return injectSubscriptionBasketViewModel(SubscriptionBasketViewModel_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonC.applicationContextModule)));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // Ids 0 to 6 here must match the switch cases in the nested SwitchingProvider; for example
      // id 4 is routed to mainActivityViewModel().
      this.basketViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedComponentImpl, viewModelCImpl, 0);
      this.categoryTreeViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedComponentImpl, viewModelCImpl, 1);
      this.channelPageViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedComponentImpl, viewModelCImpl, 2);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedComponentImpl, viewModelCImpl, 3);
      this.mainActivityViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedComponentImpl, viewModelCImpl, 4);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedComponentImpl, viewModelCImpl, 5);
      this.subscriptionBasketViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedComponentImpl, viewModelCImpl, 6);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Each key is the view model's fully qualified class name; the map is rebuilt on each call
      // but wraps the same provider fields, and the raw Provider casts let typed providers sit
      // under the common ViewModel type.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(7).put("com.melleRio.BasketViewModel", ((Provider) basketViewModelProvider)).put("com.melleRio.CategoryTreeViewModel", ((Provider) categoryTreeViewModelProvider)).put("com.melleRio.ChannelPageViewModel", ((Provider) channelPageViewModelProvider)).put("com.melleRio.HomeViewModel", ((Provider) homeViewModelProvider)).put("com.melleRio.MainActivityViewModel", ((Provider) mainActivityViewModelProvider)).put("com.melleRio.ProfileViewModel", ((Provider) profileViewModelProvider)).put("com.melleRio.SubscriptionBasketViewModel", ((Provider) subscriptionBasketViewModelProvider)).build();
    }

    /**
     * Field injection of the shared analytics service; returns the instance so view-model factory
     * methods can wrap construction in one expression.
     */
    private BasketViewModel injectBasketViewModel(BasketViewModel instance) {
      BasketViewModel_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private CategoryTreeViewModel injectCategoryTreeViewModel(CategoryTreeViewModel instance) {
      CategoryTreeViewModel_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ChannelPageViewModel injectChannelPageViewModel(ChannelPageViewModel instance) {
      ChannelPageViewModel_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ProfileViewModel injectProfileViewModel(ProfileViewModel instance) {
      ProfileViewModel_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private SubscriptionBasketViewModel injectSubscriptionBasketViewModel(
        SubscriptionBasketViewModel instance) {
      SubscriptionBasketViewModel_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    /**
     * Keeps only the view-model component; the singleton and retained arguments are accepted but
     * not stored.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(DaggerMainApplication_HiltComponents_SingletonC singletonC,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Example: a lookup of the ProfileViewModel entry yields the provider with id 5, whose
        // get() lands in case 5 and returns a new ProfileViewModel already holding the shared
        // AnalyticService.
        switch (id) {
          case 0: // com.melleRio.BasketViewModel 
          return (T) viewModelCImpl.basketViewModel();

          case 1: // com.melleRio.CategoryTreeViewModel 
          return (T) viewModelCImpl.categoryTreeViewModel();

          case 2: // com.melleRio.ChannelPageViewModel 
          return (T) viewModelCImpl.channelPageViewModel();

          case 3: // com.melleRio.HomeViewModel 
          return (T) viewModelCImpl.homeViewModel();

          case 4: // com.melleRio.MainActivityViewModel 
          return (T) viewModelCImpl.mainActivityViewModel();

          case 5: // com.melleRio.ProfileViewModel 
          return (T) viewModelCImpl.profileViewModel();

          case 6: // com.melleRio.SubscriptionBasketViewModel 
          return (T) viewModelCImpl.subscriptionBasketViewModel();

          // Reached only for an id not assigned in initialize.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // View component; keeps only the singleton, because both view injections need nothing but the
  // shared analytics service.
  private static final class ViewCImpl extends MainApplication_HiltComponents.ViewC {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private ViewCImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl, View viewParam) {
      this.singletonC = singletonC;


    }

    /**
     * Forwards to the helper that sets the analytics field.
     */
    @Override
    public void injectFlexComponentWrapperView(FlexComponentWrapperView flexComponentWrapperView) {
      injectFlexComponentWrapperView2(flexComponentWrapperView);
    }

    @Override
    public void injectProductPageDetailView(ProductPageDetailView productPageDetailView) {
      injectProductPageDetailView2(productPageDetailView);
    }

    /**
     * Sets the shared cached AnalyticService on the view and returns it.
     */
    private FlexComponentWrapperView injectFlexComponentWrapperView2(
        FlexComponentWrapperView instance) {
      FlexComponentWrapperView_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ProductPageDetailView injectProductPageDetailView2(ProductPageDetailView instance) {
      ProductPageDetailView_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }
  }

  // Per-fragment component; all its fragment injections use only the singleton's analytics
  // service, while the ancestor references serve the factory and builder methods below.
  private static final class FragmentCImpl extends MainApplication_HiltComponents.FragmentC {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityComponentImpl;

    /**
     * Self-reference handed to view-with-fragment builders so those views sit under this fragment.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl, Fragment fragmentParam) {
      this.singletonC = singletonC;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    /**
     * Every fragment inject method here forwards to a private helper of the same name with a 2
     * suffix.
     */
    @Override
    public void injectGeneralProfileFragment(GeneralProfileFragment generalProfileFragment) {
      injectGeneralProfileFragment2(generalProfileFragment);
    }

    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
      injectHomeFragment2(homeFragment);
    }

    @Override
    public void injectLibraryFragment(LibraryFragment libraryFragment) {
      injectLibraryFragment2(libraryFragment);
    }

    @Override
    public void injectLoginWithMobileFragment(LoginWithMobileFragment loginWithMobileFragment) {
      injectLoginWithMobileFragment2(loginWithMobileFragment);
    }

    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {
      injectLoginFragment2(loginFragment);
    }

    @Override
    public void injectMyFennodorFragment(MyFennodorFragment myFennodorFragment) {
      injectMyFennodorFragment2(myFennodorFragment);
    }

    @Override
    public void injectEmailLinkFragment(EmailLinkFragment emailLinkFragment) {
      injectEmailLinkFragment2(emailLinkFragment);
    }

    @Override
    public void injectProductOverviewFragment(
        ProductOverviewFragment productOverviewFragment) {
      injectProductOverviewFragment2(productOverviewFragment);
    }

    @Override
    public void injectBasketFragment(BasketFragment basketFragment) {
      injectBasketFragment2(basketFragment);
    }

    @Override
    public void injectBookTOCFragment(BookTOCFragment bookTOCFragment) {
      injectBookTOCFragment2(bookTOCFragment);
    }

    @Override
    public void injectSubPurchaseFragment(SubPurchaseFragment subPurchaseFragment) {
      injectSubPurchaseFragment2(subPurchaseFragment);
    }

    @Override
    public void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment) {
      injectSubscriptionFragment2(subscriptionFragment);
    }

    @Override
    public void injectRevokeDeviceFragment(RevokeDeviceFragment revokeDeviceFragment) {
      injectRevokeDeviceFragment2(revokeDeviceFragment);
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
      injectProfileFragment2(profileFragment);
    }

    @Override
    public void injectEditProfileFragment(EditProfileFragment editProfileFragment) {
      injectEditProfileFragment2(editProfileFragment);
    }

    @Override
    public void injectSubscriptionBasketFragment(
        SubscriptionBasketFragment subscriptionBasketFragment) {
      injectSubscriptionBasketFragment2(subscriptionBasketFragment);
    }

    @Override
    public void injectDashboardFragment(DashboardFragment dashboardFragment) {
      injectDashboardFragment2(dashboardFragment);
    }

    @Override
    public void injectReportProblemFragment(ReportProblemFragment reportProblemFragment) {
      injectReportProblemFragment2(reportProblemFragment);
    }

    @Override
    public void injectChannelOverviewFragment(ChannelOverviewFragment channelOverviewFragment) {
    }

    @Override
    public void injectReplyToCommentListFragment(
        ReplyToCommentListFragment replyToCommentListFragment) {
      injectReplyToCommentListFragment2(replyToCommentListFragment);
    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
      injectSearchFragment2(searchFragment);
    }

    @Override
    public void injectSoundPlayerFragment(SoundPlayerFragment soundPlayerFragment) {
      injectSoundPlayerFragment2(soundPlayerFragment);
    }

    @Override
    public void injectGeneralLibraryFragment(GeneralLibraryFragment generalLibraryFragment) {
      injectGeneralLibraryFragment2(generalLibraryFragment);
    }

    @Override
    public void injectBookRequestFragment(BookRequestFragment bookRequestFragment) {
      injectBookRequestFragment2(bookRequestFragment);
    }

    @Override
    public void injectContentListFragment(ContentListFragment contentListFragment) {
      injectContentListFragment2(contentListFragment);
    }

    @Override
    public void injectCategoryTreeParentFragment(
        CategoryTreeParentFragment categoryTreeParentFragment) {
      injectCategoryTreeParentFragment2(categoryTreeParentFragment);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so a fragment's view models come from the same key
      // set and retained parent as its activity's.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes the full chain including this fragment component.
      return new ViewWithFragmentComponentBuilderImpl(singletonC, activityRetainedComponentImpl, activityComponentImpl, fragmentCImpl);
    }

    /**
     * Each helper below follows one pattern: set the analytics field from the singleton's cached
     * provider and return the same instance.
     */
    private GeneralProfileFragment injectGeneralProfileFragment2(
        GeneralProfileFragment instance) {
      GeneralProfileFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private HomeFragment injectHomeFragment2(HomeFragment instance) {
      HomeFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private LibraryFragment injectLibraryFragment2(LibraryFragment instance) {
      LibraryFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private LoginWithMobileFragment injectLoginWithMobileFragment2(
        LoginWithMobileFragment instance) {
      LoginWithMobileFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private LoginFragment injectLoginFragment2(LoginFragment instance) {
      LoginFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private MyFennodorFragment injectMyFennodorFragment2(MyFennodorFragment instance) {
      MyFennodorFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private EmailLinkFragment injectEmailLinkFragment2(EmailLinkFragment instance) {
      EmailLinkFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ProductOverviewFragment injectProductOverviewFragment2(
        ProductOverviewFragment instance) {
      ProductOverviewFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private BasketFragment injectBasketFragment2(BasketFragment instance) {
      BasketFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private BookTOCFragment injectBookTOCFragment2(BookTOCFragment instance) {
      BookTOCFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private SubPurchaseFragment injectSubPurchaseFragment2(SubPurchaseFragment instance) {
      SubPurchaseFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private SubscriptionFragment injectSubscriptionFragment2(SubscriptionFragment instance) {
      SubscriptionFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private RevokeDeviceFragment injectRevokeDeviceFragment2(RevokeDeviceFragment instance) {
      RevokeDeviceFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private EditProfileFragment injectEditProfileFragment2(EditProfileFragment instance) {
      EditProfileFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private SubscriptionBasketFragment injectSubscriptionBasketFragment2(
        SubscriptionBasketFragment instance) {
      SubscriptionBasketFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private DashboardFragment injectDashboardFragment2(DashboardFragment instance) {
      DashboardFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ReportProblemFragment injectReportProblemFragment2(ReportProblemFragment instance) {
      ReportProblemFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ReplyToCommentListFragment injectReplyToCommentListFragment2(
        ReplyToCommentListFragment instance) {
      ReplyToCommentListFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    /**
     * Same single-field injection as the other fragments.
     */
    private SoundPlayerFragment injectSoundPlayerFragment2(SoundPlayerFragment instance) {
      SoundPlayerFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private GeneralLibraryFragment injectGeneralLibraryFragment2(
        GeneralLibraryFragment instance) {
      GeneralLibraryFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private BookRequestFragment injectBookRequestFragment2(BookRequestFragment instance) {
      BookRequestFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private ContentListFragment injectContentListFragment2(ContentListFragment instance) {
      ContentListFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      return instance;
    }

    private CategoryTreeParentFragment injectCategoryTreeParentFragment2(
        CategoryTreeParentFragment instance) {
      CategoryTreeParentFragment_MembersInjector.injectAnalyticService(instance, singletonC.analyticServiceProvider.get());
      // Last fragment helper; like the rest it leaves every field but the analytics service
      // untouched.
      return instance;
    }
  }

  // Accepts the singleton and service but stores neither and declares no injection methods of its
  // own.
  private static final class ServiceComponentImpl extends MainApplication_HiltComponents.ServiceC {
    private ServiceComponentImpl(DaggerMainApplication_HiltComponents_SingletonC singletonC,
        Service serviceParam) {
    }
  }

  // Retained component: one per retainedComponentBuilder().build() call, parent of activity and
  // view-model components, owner of a single lifecycle object.
  private static final class ActivityRetainedComponentImpl extends MainApplication_HiltComponents.ActivityRetainedC {
    private final DaggerMainApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    /**
     * DoubleCheck-wrapped, so getActivityRetainedLifecycle returns the same object for the life of
     * this component.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(
        DaggerMainApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
      // Runs in the constructor so the lifecycle provider is set before any caller can ask for it.
      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Id 0 is the only case the nested switch handles.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonC, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new builder tied to this retained component, so several activity
      // components can share one retained parent.
      return new ActivityComponentBuilderImpl(singletonC, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // First call creates the lifecycle through the switch below; later calls return the cached
      // one.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Keeps only the id, since its one binding needs no other component state.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final int id;

      SwitchingProvider(DaggerMainApplication_HiltComponents_SingletonC singletonC,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Creates a new lifecycle object; caching happens in the DoubleCheck wrapper, not here.
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          // Reached only for an id other than 0.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
