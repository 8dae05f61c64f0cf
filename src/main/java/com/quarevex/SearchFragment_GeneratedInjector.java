/*
 * Entry point installed in FragmentComponent for SearchFragment. The component implements
 * injectSearchFragment, and that call fills the fragment's fields through
 * SearchFragment_MembersInjector once Hilt_SearchFragment triggers it.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SearchFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SearchFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_SearchFragment can cast
   * its component to it.
   */
  void injectSearchFragment(SearchFragment searchFragment);
}
