/*
 * ButterKnife binding for BookmarkListFragment. The constructor stores the fragment and puts the
 * RecyclerView with id recyclerView into recycleList, and unbind later clears both.
 */
package com.zalratec.menu.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennodor.reader.R;

/** View binding of {@link BookmarkListFragment}: fills its @BindView fields from the inflated view. */
public class BookmarkListFragment_ViewBinding implements Unbinder {
  private BookmarkListFragment target;

  @UiThread
  public BookmarkListFragment_ViewBinding(BookmarkListFragment target, View source) {
    this.target = target;
    // Throws when the view is missing or of another type, naming the field in the message.
    target.recycleList = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkListFragment target = this.target;
    // A second unbind throws, so each binding is unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recycleList = null;
  }
}
