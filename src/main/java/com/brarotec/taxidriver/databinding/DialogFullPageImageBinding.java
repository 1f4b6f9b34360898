/*
 * Binds the dialog_full_page_image layout to typed references for its close button, image, a
 * GifImageView loading view, a linear layout and a title, under a ConstraintLayout root. Either
 * inflate method inflates the layout and calls bind. bind resolves each of the five children by id
 * in order and builds the binding only if every one is present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Class for interacting easily with a layout XML file and its matching {@link View}s.
 */
public final class DialogFullPageImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivImage;

  /**
   * Typed as GifImageView, so the layout's ivLoading view must be of that class or a subclass. The
   * generic result of findChildViewById is cast to it on assignment and throws ClassCastException
   * otherwise.
   */
  @NonNull
  public final GifImageView ivLoading;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final MaterialTextView tvTitle;

  private DialogFullPageImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibClose, @NonNull ImageView ivImage, @NonNull GifImageView ivLoading,
      @NonNull LinearLayout layout, @NonNull MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.ivImage = ivImage;
    this.ivLoading = ivLoading;
    this.layout = layout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullPageImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullPageImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to addView below, so the value
    // passed to bind is always the inflated root and never the parent.
    View root = inflater.inflate(R.layout.dialog_full_page_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullPageImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Checked in this order, so if ivImage and ivLoading are both missing, the message names
      // ivImage.
      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      GifImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Built only after all five lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new DialogFullPageImageBinding((ConstraintLayout) rootView, ibClose, ivImage, ivLoading,
          layout, tvTitle);
    }
    // Turns the failing numeric id into its resource name so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
