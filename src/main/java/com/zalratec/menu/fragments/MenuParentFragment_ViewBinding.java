/*
 * ButterKnife binding for MenuParentFragment's toolbar, tabs and pager. The constructor looks up
 * four views in the inflated root and stores each in its field. unbind drops the target first and
 * then nulls the same four fields, so the fragment holds no views afterwards.
 */
package com.zalratec.menu.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennodor.reader.R;

/** View binding of {@link MenuParentFragment}: fills its @BindView fields from the inflated view. */
public class MenuParentFragment_ViewBinding implements Unbinder {
  private MenuParentFragment target;

  @UiThread
  public MenuParentFragment_ViewBinding(MenuParentFragment target, View source) {
    this.target = target;
    // Each lookup throws at once if its id is missing or the view has another type, so a layout
    // change fails on creation rather than on first use.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.backToolbar = Utils.findRequiredViewAsType(source, R.id.back_toolbar_button, "field 'backToolbar'", ImageButton.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tabView'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuParentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.viewPager = null;
    target.toolbarTitle = null;
    target.backToolbar = null;
    target.tabView = null;
  }
}
