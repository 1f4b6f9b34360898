/*
 * Binds the item_driver layout, whose root is a CardView, to typed references for sixteen
 * children. These are a call button, six Guideline views, a GifImageView and eight text views, one
 * of them a MaterialTextView. The inflate methods inflate that layout and hand the root to bind.
 * bind resolves every child by id in a fixed order and constructs the binding only when all are
 * found. Unlike the ConstraintLayout-rooted bindings alongside it, this one exposes and casts its
 * root as a CardView.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Class for interacting easily with a layout XML file and its matching {@link View}s.
 */
public final class ItemDriverBinding implements ViewBinding {
  /**
   * Private and returned as a CardView by getRoot, so card setters can be called on the root
   * without a cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnCall;

  /**
   * Each Guideline is a required child like any other: removing one from item_driver makes bind
   * throw, even if no code reads the field.
   */
  @NonNull
  public final Guideline glh1;

  @NonNull
  public final Guideline glh2;

  @NonNull
  public final Guideline glh3;

  @NonNull
  public final Guideline glh4;

  @NonNull
  public final Guideline glv1;

  @NonNull
  public final Guideline glv2;

  /**
   * Typed as GifImageView, so the ivMovingTaxi view in the layout must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GifImageView ivMovingTaxi;

  @NonNull
  public final TextView lbWallet;

  @NonNull
  public final TextView tvCarType;

  @NonNull
  public final TextView tvDriverId;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvPhoneNo;

  @NonNull
  public final TextView tvPlateNo;

  /**
   * The only text field typed as MaterialTextView. The layout's tvTripStartDuration must be one,
   * while the other text views may be any TextView.
   */
  @NonNull
  public final MaterialTextView tvTripStartDuration;

  @NonNull
  public final TextView tvWallet;

  /**
   * Private, so bind is the only caller, and it passes all sixteen views only after each lookup
   * succeeded.
   */
  private ItemDriverBinding(@NonNull CardView rootView, @NonNull MaterialButton btnCall,
      @NonNull Guideline glh1, @NonNull Guideline glh2, @NonNull Guideline glh3,
      @NonNull Guideline glh4, @NonNull Guideline glv1, @NonNull Guideline glv2,
      @NonNull GifImageView ivMovingTaxi, @NonNull TextView lbWallet, @NonNull TextView tvCarType,
      @NonNull TextView tvDriverId, @NonNull TextView tvDriverName, @NonNull TextView tvPhoneNo,
      @NonNull TextView tvPlateNo, @NonNull MaterialTextView tvTripStartDuration,
      @NonNull TextView tvWallet) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.glh1 = glh1;
    this.glh2 = glh2;
    this.glh3 = glh3;
    this.glh4 = glh4;
    this.glv1 = glv1;
    this.glv2 = glv2;
    this.ivMovingTaxi = ivMovingTaxi;
    this.lbWallet = lbWallet;
    this.tvCarType = tvCarType;
    this.tvDriverId = tvDriverId;
    this.tvDriverName = tvDriverName;
    this.tvPhoneNo = tvPhoneNo;
    this.tvPlateNo = tvPlateNo;
    this.tvTripStartDuration = tvTripStartDuration;
    this.tvWallet = tvWallet;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower CardView type, so callers get the card
   * directly.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the card is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params for the card. attachToRoot
    // stays false, so the card itself comes back and is added to parent by addView only when
    // asked.
    View root = inflater.inflate(R.layout.item_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups go in this order and stop at the first miss, so a layout lacking both glh3 and
      // tvWallet is reported as missing glh3.
      id = R.id.btnCall;
      MaterialButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.glh1;
      Guideline glh1 = ViewBindings.findChildViewById(rootView, id);
      if (glh1 == null) {
        break missingId;
      }

      id = R.id.glh2;
      Guideline glh2 = ViewBindings.findChildViewById(rootView, id);
      if (glh2 == null) {
        break missingId;
      }

      id = R.id.glh3;
      Guideline glh3 = ViewBindings.findChildViewById(rootView, id);
      if (glh3 == null) {
        break missingId;
      }

      id = R.id.glh4;
      Guideline glh4 = ViewBindings.findChildViewById(rootView, id);
      if (glh4 == null) {
        break missingId;
      }

      id = R.id.glv1;
      Guideline glv1 = ViewBindings.findChildViewById(rootView, id);
      if (glv1 == null) {
        break missingId;
      }

      id = R.id.glv2;
      Guideline glv2 = ViewBindings.findChildViewById(rootView, id);
      if (glv2 == null) {
        break missingId;
      }

      id = R.id.ivMovingTaxi;
      GifImageView ivMovingTaxi = ViewBindings.findChildViewById(rootView, id);
      if (ivMovingTaxi == null) {
        break missingId;
      }

      id = R.id.lbWallet;
      TextView lbWallet = ViewBindings.findChildViewById(rootView, id);
      if (lbWallet == null) {
        break missingId;
      }

      id = R.id.tvCarType;
      TextView tvCarType = ViewBindings.findChildViewById(rootView, id);
      if (tvCarType == null) {
        break missingId;
      }

      id = R.id.tvDriverId;
      TextView tvDriverId = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverId == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tvPhoneNo;
      TextView tvPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNo == null) {
        break missingId;
      }

      id = R.id.tvPlateNo;
      TextView tvPlateNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPlateNo == null) {
        break missingId;
      }

      id = R.id.tvTripStartDuration;
      MaterialTextView tvTripStartDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTripStartDuration == null) {
        break missingId;
      }

      id = R.id.tvWallet;
      TextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast throws ClassCastException if the
      // root of item_driver is not a CardView.
      return new ItemDriverBinding((CardView) rootView, btnCall, glh1, glh2, glh3, glh4, glv1, glv2,
          ivMovingTaxi, lbWallet, tvCarType, tvDriverId, tvDriverName, tvPhoneNo, tvPlateNo,
          tvTripStartDuration, tvWallet);
    }
    // Converts the last id tried, which is the one not found, into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
