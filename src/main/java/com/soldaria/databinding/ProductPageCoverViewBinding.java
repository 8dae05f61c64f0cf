/*
 * Gives typed access to the product page cover layout, whose root is a CardView, through fields
 * for its five required children. Both inflate overloads create the tree and pass its root to
 * bind. bind checks the children in declaration order and throws a NullPointerException naming the
 * first one absent, or else builds the binding.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.fennodor.views.FontTextView;
import com.soldaria.R;

public final class ProductPageCoverViewBinding implements ViewBinding {

  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView bookCoverFull;

  @NonNull
  public final FontTextView campaignView;

  @NonNull
  public final RelativeLayout coverContainer;

  @NonNull
  public final ImageView plusFormatView;

  @NonNull
  public final ImageView subBadge;

  public ProductPageCoverViewBinding(@NonNull CardView rootView,
      @NonNull ImageView bookCoverFull, @NonNull FontTextView campaignView,
      @NonNull RelativeLayout coverContainer, @NonNull ImageView plusFormatView,
      @NonNull ImageView subBadge) {
    this.rootView = rootView;
    this.bookCoverFull = bookCoverFull;
    this.campaignView = campaignView;
    this.coverContainer = coverContainer;
    this.plusFormatView = plusFormatView;
    this.subBadge = subBadge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductPageCoverViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent to supply layout params; the caller decides where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductPageCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater's result the cover root rather than parent, so bind searches the
    // right tree; when attachToParent is true the root is added here, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.product_page_cover_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductPageCoverViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // For example, with bookCoverFull found and campaignView null, id was last set to
    // R.id.campaignView, so that is the name the exception reports.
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

      id = R.id.coverContainer;
      RelativeLayout coverContainer = rootView.findViewById(id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.plusFormatView;
      ImageView plusFormatView = rootView.findViewById(id);
      if (plusFormatView == null) {
        break missingId;
      }

      id = R.id.subBadge;
      ImageView subBadge = rootView.findViewById(id);
      if (subBadge == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed; a root that is not a CardView fails this cast
      // with ClassCastException.
      return new ProductPageCoverViewBinding((CardView) rootView, bookCoverFull, campaignView,
          coverContainer, plusFormatView, subBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
