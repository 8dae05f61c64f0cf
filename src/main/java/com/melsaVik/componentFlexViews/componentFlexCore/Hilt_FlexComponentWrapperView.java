/*
 * Base class for FlexComponentWrapperView, a NestedScrollView, that injects the view's fields
 * during construction. Both constructors call inject() once the scroll view is set up. inject()
 * reaches the view component through a ViewComponentManager created on first use and passes this
 * view to FlexComponentWrapperView_GeneratedInjector.
 */
package com.melsaVik.componentFlexViews.componentFlexCore;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FlexComponentWrapperView extends NestedScrollView implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  public boolean injected = false;

  public Hilt_FlexComponentWrapperView(Context context) {
    super(context);
    inject();
  }

  /**
   * Used when the view is inflated from XML, with attrs carrying the layout attributes.
   */
  public Hilt_FlexComponentWrapperView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(/*view=*/ this, /*includeGlobalSavedState=*/ false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Guarded by injected, so a second call does nothing; the cast assumes the instance is a
   * FlexComponentWrapperView.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((FlexComponentWrapperView_GeneratedInjector) generatedComponent()).injectFlexComponentWrapperView(UnsafeCasts.<FlexComponentWrapperView>unsafeCast(this));
    }
  }

  /**
   * Created on first use and reused on later calls while the field stays set.
   */
  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }
}
