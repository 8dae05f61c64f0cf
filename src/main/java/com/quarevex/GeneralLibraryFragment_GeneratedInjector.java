/*
 * Declares the Hilt entry point for GeneralLibraryFragment; @InstallIn makes FragmentComponent
 * implement injectGeneralLibraryFragment for that fragment.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GeneralLibraryFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface GeneralLibraryFragment_GeneratedInjector {
  void injectGeneralLibraryFragment(GeneralLibraryFragment GeneralLibraryFragment);
}
