/*
 * Entry point installed in the activity component; the component implements it, and the base
 * activity casts the component to it to inject IncreaseCashActivity.
 */
package com.welnonex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IncreaseCashActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IncreaseCashActivity_GeneratedInjector {
  void injectIncreaseCashActivity(IncreaseCashActivity increaseCashActivity);
}
