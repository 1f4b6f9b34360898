/*
 * Wraps the item_wallet_agent layout, whose root is a ConstraintLayout, and exposes six children
 * as public final fields: three ImageViews, one LinearLayout and two MaterialTextViews. Both
 * inflate overloads delegate to bind, which finds every child in order before calling the private
 * constructor. An instance never holds a null field, and a missing child makes bind throw.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class ItemWalletAgentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivPayChannel;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final MaterialTextView tvName;

  @NonNull
  public final MaterialTextView tvPhoneNo;

  private ItemWalletAgentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCopy, @NonNull ImageView ivPayChannel,
      @NonNull ImageView ivQrCode, @NonNull LinearLayout layoutMain,
      @NonNull MaterialTextView tvName, @NonNull MaterialTextView tvPhoneNo) {
    // The constructor is private and is reached only from bind, so each reference stored here has
    // already passed a null check.
    this.rootView = rootView;
    this.ivCopy = ivCopy;
    this.ivPayChannel = ivPayChannel;
    this.ivQrCode = ivQrCode;
    this.layoutMain = layoutMain;
    this.tvName = tvName;
    this.tvPhoneNo = tvPhoneNo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletAgentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not turned into layout parameters
    // until a container is assigned.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but always with attach false, so attaching happens only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.item_wallet_agent, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletAgentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // id is updated before each search, so it names the failing view at a break; for example, if
    // ivCopy is found but ivPayChannel is not, id is R.id.ivPayChannel and the remaining four
    // lookups are skipped.
    missingId: {
      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.ivPayChannel;
      ImageView ivPayChannel = ViewBindings.findChildViewById(rootView, id);
      if (ivPayChannel == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layoutMain;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.tvName;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPhoneNo;
      MaterialTextView tvPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNo == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires rootView to be a
      // ConstraintLayout and throws ClassCastException for any other root type.
      return new ItemWalletAgentBinding((ConstraintLayout) rootView, ivCopy, ivPayChannel, ivQrCode,
          layoutMain, tvName, tvPhoneNo);
    }
    // The numeric id becomes its resource name here so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
