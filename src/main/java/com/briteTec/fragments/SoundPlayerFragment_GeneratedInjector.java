/*
 * Declares the one method the fragment component offers for filling a SoundPlayerFragment's
 * fields. The annotations tie it to that fragment and install it in FragmentComponent, and
 * Hilt_SoundPlayerFragment.inject calls it.
 */
package com.briteTec.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SoundPlayerFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SoundPlayerFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_SoundPlayerFragment can cast
   * its component to it.
   */
  void injectSoundPlayerFragment(SoundPlayerFragment SoundPlayerFragment);
}
