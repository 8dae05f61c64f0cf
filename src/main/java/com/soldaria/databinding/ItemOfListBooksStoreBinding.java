/*
 * Inflates the item_of_list_books_store layout, or wraps an existing copy, and keeps final, typed
 * references to its root RelativeLayout and to thirteen views found by id, including a
 * ToggleButton, a RatingBar and two FontTextView price fields. inflate delegates to bind. bind
 * looks up each view under the root, casts it and then passes all of them to the constructor. Any
 * absent view stops the process with an exception before an instance exists.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaVik.componentFlexViews.DividerComponent;
import com.torveNex.CoverView;
import com.fennodor.views.FontTextView;
import com.soldaria.R;

public final class ItemOfListBooksStoreBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CoverView coverView;

  @NonNull
  public final DividerComponent divider;

  /**
   * Typed as ToggleButton, so the view under the id faveBtn must be one, or a subclass of it, or
   * bind throws a ClassCastException.
   */
  @NonNull
  public final ToggleButton faveBtn;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FontTextView price;

  /**
   * price and price2 are looked up separately by their own ids, and binding fails if either one is
   * absent.
   */
  @NonNull
  public final FontTextView price2;

  @NonNull
  public final TextView publisher;

  @NonNull
  public final RatingBar rateBar;

  @NonNull
  public final TextView rateCount;

  @NonNull
  public final TextView secondSubtitle;

  @NonNull
  public final TextView serverBadge;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * The root comes first, followed by the views in the order bind uses, which is alphabetical by
   * field name.
   */
  public ItemOfListBooksStoreBinding(@NonNull RelativeLayout rootView,
      @NonNull CoverView coverView, @NonNull DividerComponent divider,
      @NonNull ToggleButton faveBtn, @NonNull LinearLayout linearLayout,
      @NonNull FontTextView price, @NonNull FontTextView price2, @NonNull TextView publisher,
      @NonNull RatingBar rateBar, @NonNull TextView rateCount, @NonNull TextView secondSubtitle,
      @NonNull TextView serverBadge, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.divider = divider;
    this.faveBtn = faveBtn;
    this.linearLayout = linearLayout;
    this.price = price;
    this.price2 = price2;
    this.publisher = publisher;
    this.rateBar = rateBar;
    this.rateCount = rateCount;
    this.secondSubtitle = secondSubtitle;
    this.serverBadge = serverBadge;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfListBooksStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching; the caller adds getRoot to a container when it is ready.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfListBooksStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the inflater returns the item root itself. The optional addView
    // then attaches it and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_of_list_books_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfListBooksStoreBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // id is set before every lookup, so when a break leaves this block id names the failing view.
    // If only rateCount were absent, the eight lookups before it succeed and the message names
    // rateCount.
    missingId: {
      id = R.id.coverView;
      CoverView coverView = (CoverView) rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.divider;
      DividerComponent divider = (DividerComponent) rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.faveBtn;
      ToggleButton faveBtn = (ToggleButton) rootView.findViewById(id);
      if (faveBtn == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.price;
      FontTextView price = (FontTextView) rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price2;
      FontTextView price2 = (FontTextView) rootView.findViewById(id);
      if (price2 == null) {
        break missingId;
      }

      id = R.id.publisher;
      TextView publisher = (TextView) rootView.findViewById(id);
      if (publisher == null) {
        break missingId;
      }

      id = R.id.rateBar;
      RatingBar rateBar = (RatingBar) rootView.findViewById(id);
      if (rateBar == null) {
        break missingId;
      }

      id = R.id.rateCount;
      TextView rateCount = (TextView) rootView.findViewById(id);
      if (rateCount == null) {
        break missingId;
      }

      id = R.id.secondSubtitle;
      TextView secondSubtitle = (TextView) rootView.findViewById(id);
      if (secondSubtitle == null) {
        break missingId;
      }

      id = R.id.serverBadge;
      TextView serverBadge = (TextView) rootView.findViewById(id);
      if (serverBadge == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = (TextView) rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast, not looked up, so a root that is not a RelativeLayout raises a
      // ClassCastException even when all thirteen children exist.
      return new ItemOfListBooksStoreBinding((RelativeLayout) rootView, coverView, divider, faveBtn,
          linearLayout, price, price2, publisher, rateBar, rateCount, secondSubtitle, serverBadge,
          subTitle, title);
    }
    // getResourceName turns the integer id into its package:type/entry name, for example one
    // ending in id/rateCount, for the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
