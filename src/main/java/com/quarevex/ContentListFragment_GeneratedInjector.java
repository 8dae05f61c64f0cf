/*
 * Declares the Hilt entry point for ContentListFragment; @InstallIn adds it to FragmentComponent,
 * which implements injectContentListFragment.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ContentListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ContentListFragment_GeneratedInjector {
  void injectContentListFragment(ContentListFragment ContentListFragment);
}
