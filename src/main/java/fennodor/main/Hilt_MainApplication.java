/*
 * Base application class that builds the app-wide component on first use and injects the concrete
 * MainApplication before the parent App starts; onCreate reaches the component through
 * generatedComponent, which asks the manager built from the supplier below.
 */
package fennodor.main;

import androidx.annotation.CallSuper;

import com.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MainApplication extends App implements GeneratedComponentManagerHolder {
  public final ApplicationComponentManager componentManager =new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Builds the singleton component with this application passed in as its context.
      return DaggerMainApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MainApplication.this)).build();
    }
  });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    ((MainApplication_GeneratedInjector) generatedComponent()).injectMainApplication(((MainApplication) UnsafeCasts.unsafeCast(this)));
    // Injection runs first so App.onCreate and whatever it starts already see the injected fields.
    super.onCreate();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }
}
