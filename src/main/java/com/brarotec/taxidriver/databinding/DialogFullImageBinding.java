/*
 * Binds the dialog_full_image layout, whose root must be a ConstraintLayout, to typed references
 * for its close button, image, linear layout and title text. Both inflate methods inflate that
 * layout and pass the result to bind. bind looks up the four children by id. It either builds the
 * binding or throws, naming the first child it could not find.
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

/**
 * Class for interacting easily with a layout XML file and its matching {@link View}s.
 */
public final class DialogFullImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * Private, so instances exist only after bind has found all four children.
   */
  private DialogFullImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibClose,
      @NonNull ImageView ivImage, @NonNull LinearLayout layout,
      @NonNull MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.ivImage = ivImage;
    this.layout = layout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root the parent's layout params while
    // still returning the root itself. When attachToParent is true, the root is added with addView
    // only after inflation.
    View root = inflater.inflate(R.layout.dialog_full_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The four lookups run in this order, so with both ibClose and tvTitle absent the error
      // names ibClose.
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

      // The cast requires the root of dialog_full_image to be a ConstraintLayout and throws
      // ClassCastException otherwise.
      return new DialogFullImageBinding((ConstraintLayout) rootView, ibClose, ivImage, layout,
          tvTitle);
    }
    // Converts the failing id into its resource name, ending for example in id/ivImage, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
