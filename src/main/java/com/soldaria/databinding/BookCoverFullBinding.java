/*
 * Binds the book cover card layout. bind looks up six child views by id and pairs them with the
 * CardView root, and both inflate overloads build the tree before calling bind. Every view field
 * is non-null once an instance exists, because bind throws rather than construct an instance with
 * a view missing.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fennodor.views.FontTextView;
import com.soldaria.R;

public final class BookCoverFullBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView bookCoverFull;

  @NonNull
  public final FontTextView campaignView;

  /**
   * Same object as rootView, not a separate child.
   */
  @NonNull
  public final CardView cardView;

  /**
   * Held as a plain View, so callers must cast to reach any subclass methods.
   */
  @NonNull
  public final View disablingView;

  @NonNull
  public final ImageView formatView;

  @NonNull
  public final ConstraintLayout frame;

  @NonNull
  public final ImageView subBadge;

  public BookCoverFullBinding(@NonNull CardView rootView, @NonNull ImageView bookCoverFull,
      @NonNull FontTextView campaignView, @NonNull CardView cardView, @NonNull View disablingView,
      @NonNull ImageView formatView, @NonNull ConstraintLayout frame, @NonNull ImageView subBadge) {
    this.rootView = rootView;
    this.bookCoverFull = bookCoverFull;
    this.campaignView = campaignView;
    this.cardView = cardView;
    this.disablingView = disablingView;
    this.formatView = formatView;
    this.frame = frame;
    this.subBadge = subBadge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookCoverFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookCoverFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params; addView does the attaching, so the returned binding
    // wraps the layout's own root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.book_cover_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookCoverFullBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first null, leaving that view's id in id for the
    // message below.
    missingId: {
      id = R.id.bookCoverFull;
      ImageView bookCoverFull = rootView.findViewById(id);
      if (bookCoverFull == null) {
        break missingId;
      }

      id = R.id.campaignView;
      FontTextView campaignView = rootView.findViewById(id);
      if (campaignView == null) {
        break missingId;
      }

      // Taken from the root by cast rather than lookup, so it cannot be missing; a root that is
      // not a CardView throws ClassCastException here.
      CardView cardView = (CardView) rootView;

      id = R.id.disablingView;
      View disablingView = rootView.findViewById(id);
      if (disablingView == null) {
        break missingId;
      }

      id = R.id.formatView;
      ImageView formatView = rootView.findViewById(id);
      if (formatView == null) {
        break missingId;
      }

      id = R.id.frame;
      ConstraintLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.subBadge;
      ImageView subBadge = rootView.findViewById(id);
      if (subBadge == null) {
        break missingId;
      }

      return new BookCoverFullBinding((CardView) rootView, bookCoverFull, campaignView, cardView,
          disablingView, formatView, frame, subBadge);
    }
    // getResourceName turns the integer id into its resource name; e.g. if formatView were the
    // first lookup to fail, the message would end with the name of R.id.formatView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
