/*
 * Inflates the fragment_report_problem layout, or wraps an existing copy of it, and keeps final,
 * typed references to its root LinearLayout and to eight views found by id. inflate hands the new
 * root to bind. bind looks up and casts every view in a fixed order and builds the instance only
 * when all of them are present; otherwise it throws rather than returning a partial binding.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.fennodor.views.MainButton;
import com.soldaria.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentReportProblemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as ScrollView and found under the id RelativeLayout1; the field keeps that id's name as
   * it is.
   */
  @NonNull
  public final ScrollView RelativeLayout1;

  @NonNull
  public final TextView bookTitle;

  /**
   * Cast to EditText, so the view under the id desc must be an EditText or a subclass of it, or
   * bind throws a ClassCastException.
   */
  @NonNull
  public final EditText desc;

  @NonNull
  public final LinearLayout layoutOfBookRequest;

  @NonNull
  public final AppBarLayout mainAppBar;

  @NonNull
  public final TextView reportDescription;

  @NonNull
  public final MainButton sendRequest;

  @NonNull
  public final Toolbar toolbar;

  public FragmentReportProblemBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView RelativeLayout1, @NonNull TextView bookTitle, @NonNull EditText desc,
      @NonNull LinearLayout layoutOfBookRequest, @NonNull AppBarLayout mainAppBar,
      @NonNull TextView reportDescription, @NonNull MainButton sendRequest,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.bookTitle = bookTitle;
    this.desc = desc;
    this.layoutOfBookRequest = layoutOfBookRequest;
    this.mainAppBar = mainAppBar;
    this.reportDescription = reportDescription;
    this.sendRequest = sendRequest;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the caller must add getRoot
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params for the root. If attachToParent is
    // true while parent is null, addView below throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_report_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportProblemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // Every break jumps to the lines after this block with id still set to the lookup that
    // returned null. For example, if only the button is absent, id holds R.id.sendRequest.
    missingId: {
      id = R.id.RelativeLayout1;
      ScrollView RelativeLayout1 = (ScrollView) rootView.findViewById(id);
      if (RelativeLayout1 == null) {
        break missingId;
      }

      id = R.id.bookTitle;
      TextView bookTitle = (TextView) rootView.findViewById(id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.desc;
      EditText desc = (EditText) rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.layoutOfBookRequest;
      LinearLayout layoutOfBookRequest = (LinearLayout) rootView.findViewById(id);
      if (layoutOfBookRequest == null) {
        break missingId;
      }

      id = R.id.mainAppBar;
      AppBarLayout mainAppBar = (AppBarLayout) rootView.findViewById(id);
      if (mainAppBar == null) {
        break missingId;
      }

      id = R.id.reportDescription;
      TextView reportDescription = (TextView) rootView.findViewById(id);
      if (reportDescription == null) {
        break missingId;
      }

      id = R.id.sendRequest;
      MainButton sendRequest = (MainButton) rootView.findViewById(id);
      if (sendRequest == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without an id lookup, so any other root type raises a
      // ClassCastException instead of the missing-view error below.
      return new FragmentReportProblemBinding((LinearLayout) rootView, RelativeLayout1, bookTitle,
          desc, layoutOfBookRequest, mainAppBar, reportDescription, sendRequest, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown with the resource name, so a layout that lacks any of the eight views fails when bind
    // runs rather than on the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
