/*
 * Declares the entry point that Hilt's fragment component uses to inject an EmailLinkFragment;
 * @InstallIn places it on FragmentComponent.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EmailLinkFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EmailLinkFragment_GeneratedInjector {
  void injectEmailLinkFragment(EmailLinkFragment EmailLinkFragment);
}
