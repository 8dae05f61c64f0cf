/*
 * ButterKnife binding for ReaderSearchFragment's back button, search field, result list, hit count
 * and reset icon. The constructor looks each one up by id in the inflated root and stores it in
 * the fragment. unbind clears the target reference first and then all five fields.
 */
package com.zalratec.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennodor.reader.R;

/** View binding of {@link ReaderSearchFragment}: fills its @BindView fields from the inflated view. */
public class ReaderSearchFragment_ViewBinding implements Unbinder {
  private ReaderSearchFragment target;

  @UiThread
  public ReaderSearchFragment_ViewBinding(ReaderSearchFragment target, View source) {
    this.target = target;
    // A missing id or a view of another type throws here, before any later lookup runs.
    target.backToolbar = Utils.findRequiredViewAsType(source, R.id.backToolbar, "field 'backToolbar'", ImageButton.class);
    target.searchBarView = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBarView'", EditText.class);
    target.recycleList = Utils.findRequiredViewAsType(source, R.id.recycleList, "field 'recycleList'", RecyclerView.class);
    target.searchResultCount = Utils.findRequiredViewAsType(source, R.id.text_hits, "field 'searchResultCount'", TextView.class);
    target.searchResetBtn = Utils.findRequiredViewAsType(source, R.id.reset, "field 'searchResetBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderSearchFragment target = this.target;
    // Guards against a second unbind, which would find the target already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.backToolbar = null;
    target.searchBarView = null;
    target.recycleList = null;
    target.searchResultCount = null;
    target.searchResetBtn = null;
  }
}
