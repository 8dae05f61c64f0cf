/*
 * Entry point that Hilt installs into the activity component; Hilt_ReadingActivity casts that
 * component to this interface and calls injectReadingActivity on it.
 */
package net.nightwhistler.pageturner.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReadingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ReadingActivity_GeneratedInjector {
  /**
   * Installed in ActivityComponent, so that component can inject ReadingActivity.
   */
  void injectReadingActivity(ReadingActivity readingActivity);
}
