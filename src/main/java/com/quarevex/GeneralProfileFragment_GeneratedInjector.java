/*
 * Declares the entry point through which Hilt's fragment component injects a
 * GeneralProfileFragment; @InstallIn adds it to FragmentComponent, which implements the method.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GeneralProfileFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface GeneralProfileFragment_GeneratedInjector {
  void injectGeneralProfileFragment(GeneralProfileFragment GeneralProfileFragment);
}
