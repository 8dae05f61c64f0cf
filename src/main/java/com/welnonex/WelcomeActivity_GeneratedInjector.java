/*
 * The activity component implements this interface, so code holding that component casts it to
 * this type to inject a WelcomeActivity, as Hilt_SplashActivity.inject does with its
 * SplashActivity counterpart.
 */
package com.welnonex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WelcomeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface WelcomeActivity_GeneratedInjector {
  /**
   * Installed in ActivityComponent, which lets that component inject WelcomeActivity.
   */
  void injectWelcomeActivity(WelcomeActivity welcomeActivity);
}
