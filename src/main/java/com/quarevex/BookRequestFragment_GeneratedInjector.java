/*
 * Declares the Hilt entry point for BookRequestFragment; @InstallIn adds it to FragmentComponent,
 * which then implements injectBookRequestFragment for the fragment.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BookRequestFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BookRequestFragment_GeneratedInjector {
  void injectBookRequestFragment(BookRequestFragment BookRequestFragment);
}
