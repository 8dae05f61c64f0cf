/*
 * Base class for ProductPageDetailView that injects the view's fields as soon as it is
 * constructed. The constructor calls inject(), which gets the component through
 * componentManager(), creating the ViewComponentManager on first use. It casts that component to
 * ProductPageDetailView_GeneratedInjector and hands this view to it.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents;

import android.content.Context;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ProductPageDetailView extends ContentOverviewTopComponentParent implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  public boolean injected = false;

  public Hilt_ProductPageDetailView(Context context) {
    super(context);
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
   * The injected flag turns repeat calls into no-ops, and the cast assumes the runtime instance is
   * a ProductPageDetailView.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((ProductPageDetailView_GeneratedInjector) generatedComponent()).injectProductPageDetailView(UnsafeCasts.<ProductPageDetailView>unsafeCast(this));
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }
}
