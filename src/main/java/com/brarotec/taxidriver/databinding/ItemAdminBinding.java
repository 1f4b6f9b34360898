/*
 * Binds the item_admin layout, rooted at a ConstraintLayout, to typed references for two image
 * views, a CircleImageView picture, a main linear layout and three text views. The three-argument
 * inflate can take a container for layout params and attach to it only on request. The
 * one-argument form inflates detached. Both go through bind, which finds the seven children by id
 * in a fixed order and throws on the first one missing. An instance therefore always holds all
 * seven views.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Class for interacting easily with a layout XML file and its matching {@link View}s.
 */
public final class ItemAdminBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  /**
   * Typed as CircleImageView, so the view with id ivPicture must be that class. If it is not, the
   * assignment in bind throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final CircleImageView ivPicture;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final MaterialTextView tvName;

  @NonNull
  public final MaterialTextView tvPhoneNo;

  @NonNull
  public final MaterialTextView tvWallet;

  /**
   * Private, so bind is the only way to build an instance and no field can be null.
   */
  private ItemAdminBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDelete,
      @NonNull CircleImageView ivPicture, @NonNull ImageView ivStar,
      @NonNull LinearLayout layoutMain, @NonNull MaterialTextView tvName,
      @NonNull MaterialTextView tvPhoneNo, @NonNull MaterialTextView tvWallet) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivPicture = ivPicture;
    this.ivStar = ivStar;
    this.layoutMain = layoutMain;
    this.tvName = tvName;
    this.tvPhoneNo = tvPhoneNo;
    this.tvWallet = tvWallet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no container
   * layout params.
   */
  @NonNull
  public static ItemAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only lets the inflater build fitting layout params. The root is added to
    // parent by addView afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Each lookup sets id first, so after a break, id still holds the view that was not found.
      // With ivStar and tvName both absent, ivStar is reported.
      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivPicture;
      CircleImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.ivStar;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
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

      id = R.id.tvWallet;
      MaterialTextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      // Reached only when all seven views were found. The root must be a ConstraintLayout or the
      // cast throws.
      return new ItemAdminBinding((ConstraintLayout) rootView, ivDelete, ivPicture, ivStar,
          layoutMain, tvName, tvPhoneNo, tvWallet);
    }
    // Resolves the id to a name such as com.brarotec.taxidriver:id/tvWallet so the exception
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
