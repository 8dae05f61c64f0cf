/*
 * Inflates the item_of_list_book_basket layout, or wraps a copy that is already inflated, and
 * holds final, typed references to its root LinearLayout and to seventeen views found by id, among
 * them three FontTextView fields and a CoverView. The path runs inflate, then bind, then the
 * constructor. bind searches the tree under the given root, casts each match to its field type and
 * builds the object only when all seventeen are found. Because the fields are final and public, a
 * caller holding an instance reaches every child without repeating the lookups.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaVik.componentFlexViews.DividerComponent;
import com.torveNex.CoverView;
import com.fennodor.views.FontTextView;
import com.soldaria.R;

public final class ItemOfListBookBasketBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView bookCancelBas;

  @NonNull
  public final RelativeLayout bottomArea;

  @NonNull
  public final RelativeLayout contentArea;

  @NonNull
  public final CoverView coverView;

  @NonNull
  public final FontTextView currencyLabel;

  @NonNull
  public final DividerComponent divider;

  @NonNull
  public final ImageView formatIcon;

  @NonNull
  public final TextView formatText;

  @NonNull
  public final ImageView giftIcon;

  /**
   * Looked up by the id linearLayout; rootView, by contrast, is the view passed to bind and is
   * never looked up by id.
   */
  @NonNull
  public final LinearLayout linearLayout;

  /**
   * currencyLabel, mainPrice and price are all FontTextView, so their ids must map to FontTextView
   * views, or subclasses of it, in the layout, or bind throws a ClassCastException.
   */
  @NonNull
  public final FontTextView mainPrice;

  @NonNull
  public final FontTextView price;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final TextView publisher;

  @NonNull
  public final TextView secondSubtitle;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Takes the root and then all seventeen views in the order bind finds them, which is
   * alphabetical by field name and matches the order of the fields.
   */
  public ItemOfListBookBasketBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookCancelBas, @NonNull RelativeLayout bottomArea,
      @NonNull RelativeLayout contentArea, @NonNull CoverView coverView,
      @NonNull FontTextView currencyLabel, @NonNull DividerComponent divider,
      @NonNull ImageView formatIcon, @NonNull TextView formatText, @NonNull ImageView giftIcon,
      @NonNull LinearLayout linearLayout, @NonNull FontTextView mainPrice,
      @NonNull FontTextView price, @NonNull LinearLayout priceContainer,
      @NonNull TextView publisher, @NonNull TextView secondSubtitle, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bookCancelBas = bookCancelBas;
    this.bottomArea = bottomArea;
    this.contentArea = contentArea;
    this.coverView = coverView;
    this.currencyLabel = currencyLabel;
    this.divider = divider;
    this.formatIcon = formatIcon;
    this.formatText = formatText;
    this.giftIcon = giftIcon;
    this.linearLayout = linearLayout;
    this.mainPrice = mainPrice;
    this.price = price;
    this.priceContainer = priceContainer;
    this.publisher = publisher;
    this.secondSubtitle = secondSubtitle;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfListBookBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's own layout_width and layout_height are not applied
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfListBookBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately by addView, so the
    // inflater returns the new item root, and that root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.item_of_list_book_basket, parent, false);
    // Needs a non-null parent; attachToParent set to true with a null parent throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfListBookBasketBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // The seventeen lookups run in a fixed order and each one sets id first, so a break leaves id
    // on the failing view. If giftIcon and title were both absent, the error names giftIcon and
    // title is never searched.
    missingId: {
      id = R.id.bookCancelBas;
      ImageView bookCancelBas = (ImageView) rootView.findViewById(id);
      if (bookCancelBas == null) {
        break missingId;
      }

      id = R.id.bottomArea;
      RelativeLayout bottomArea = (RelativeLayout) rootView.findViewById(id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.contentArea;
      RelativeLayout contentArea = (RelativeLayout) rootView.findViewById(id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.coverView;
      CoverView coverView = (CoverView) rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.currencyLabel;
      FontTextView currencyLabel = (FontTextView) rootView.findViewById(id);
      if (currencyLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      DividerComponent divider = (DividerComponent) rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.formatIcon;
      ImageView formatIcon = (ImageView) rootView.findViewById(id);
      if (formatIcon == null) {
        break missingId;
      }

      id = R.id.formatText;
      TextView formatText = (TextView) rootView.findViewById(id);
      if (formatText == null) {
        break missingId;
      }

      id = R.id.giftIcon;
      ImageView giftIcon = (ImageView) rootView.findViewById(id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.mainPrice;
      FontTextView mainPrice = (FontTextView) rootView.findViewById(id);
      if (mainPrice == null) {
        break missingId;
      }

      id = R.id.price;
      FontTextView price = (FontTextView) rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      LinearLayout priceContainer = (LinearLayout) rootView.findViewById(id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.publisher;
      TextView publisher = (TextView) rootView.findViewById(id);
      if (publisher == null) {
        break missingId;
      }

      id = R.id.secondSubtitle;
      TextView secondSubtitle = (TextView) rootView.findViewById(id);
      if (secondSubtitle == null) {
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

      // The cast to LinearLayout is the only check on the root; a root of any other class throws a
      // ClassCastException here, after all seventeen lookups have succeeded.
      return new ItemOfListBookBasketBinding((LinearLayout) rootView, bookCancelBas, bottomArea,
          contentArea, coverView, currencyLabel, divider, formatIcon, formatText, giftIcon,
          linearLayout, mainPrice, price, priceContainer, publisher, secondSubtitle, subTitle,
          title);
    }
    // Reached only through a break. The numeric id becomes its package:type/entry name, so the
    // message shows which of the seventeen ids is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
