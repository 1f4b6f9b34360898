/*
 * Gives typed access to the views of the activity_first layout: two CircleImageViews, a TextView
 * and four Guidelines. inflate creates the layout and hands its root to bind. bind looks up all
 * seven children by id and builds the binding, or throws a NullPointerException naming the first
 * id it cannot find.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarotec.taxidriver.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityFirstBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView driverImage;

  /**
   * Guideline is a ConstraintLayout helper view, so it has an id and is looked up like any other
   * child, and all four are required.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final CircleImageView passengerImage;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final Guideline vGuideline1;

  @NonNull
  public final Guideline vGuideline2;

  @NonNull
  public final Guideline vGuideline3;

  private ActivityFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView driverImage, @NonNull Guideline guideline1,
      @NonNull CircleImageView passengerImage, @NonNull TextView textView17,
      @NonNull Guideline vGuideline1, @NonNull Guideline vGuideline2,
      @NonNull Guideline vGuideline3) {
    this.rootView = rootView;
    this.driverImage = driverImage;
    this.guideline1 = guideline1;
    this.passengerImage = passengerImage;
    this.textView17 = textView17;
    this.vGuideline1 = vGuideline1;
    this.vGuideline2 = vGuideline2;
    this.vGuideline3 = vGuideline3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root, and when attachToParent is
    // true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so after a break it identifies the view that was missing.
    missingId: {
      id = R.id.driverImage;
      CircleImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.guideline1;
      // If guideline1 is missing, driverImage has already been found, id equals R.id.guideline1,
      // and the block exits to the throw.
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.passengerImage;
      CircleImageView passengerImage = ViewBindings.findChildViewById(rootView, id);
      if (passengerImage == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.vGuideline1;
      Guideline vGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (vGuideline1 == null) {
        break missingId;
      }

      id = R.id.vGuideline2;
      Guideline vGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (vGuideline2 == null) {
        break missingId;
      }

      id = R.id.vGuideline3;
      // This is the last required lookup, and passing it means all seven children exist.
      Guideline vGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (vGuideline3 == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so a root of a different class throws
      // ClassCastException here.
      return new ActivityFirstBinding((ConstraintLayout) rootView, driverImage, guideline1,
          passengerImage, textView17, vGuideline1, vGuideline2, vGuideline3);
    }
    // getResourceName gives the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
