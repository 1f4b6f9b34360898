/*
 * Gives typed access to the views of the activity_driver_profile layout: three cards, several
 * image views including a CircleImageView, one plain View and a set of text views. inflate creates
 * the layout and calls bind. bind finds each of the twenty required children in declaration order
 * and passes them, with the root, to the private constructor. The first missing child ends the
 * search, and bind throws a NullPointerException naming that id, so a partly filled binding is
 * never returned.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityDriverProfileBinding implements ViewBinding {
  /**
   * The inflated layout root returned by getRoot, which unlike the child fields is not looked up
   * by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewIncome;

  @NonNull
  public final MaterialCardView cardViewRating;

  @NonNull
  public final MaterialCardView cardViewTrip;

  @NonNull
  public final ImageView ivClose;

  /**
   * Declared as CircleImageView from the hdodenhof library rather than a plain ImageView, so the
   * view with this id must be of that class.
   */
  @NonNull
  public final CircleImageView ivDriver;

  @NonNull
  public final ImageView ivIncome;

  @NonNull
  public final ImageView ivRating;

  @NonNull
  public final ImageView ivTrip;

  /**
   * textViewDriverId and tvDriverId are separate ids, and both must exist in the layout.
   */
  @NonNull
  public final MaterialTextView textViewDriverId;

  /**
   * Typed only as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View topView;

  @NonNull
  public final MaterialTextView tvCarType;

  @NonNull
  public final MaterialTextView tvDriverId;

  @NonNull
  public final MaterialTextView tvDriverName;

  @NonNull
  public final MaterialTextView tvIncome;

  @NonNull
  public final MaterialTextView tvLicense;

  @NonNull
  public final MaterialTextView tvPhoneNo;

  @NonNull
  public final MaterialTextView tvPlateNo;

  @NonNull
  public final MaterialTextView tvRating;

  @NonNull
  public final MaterialTextView tvTownship;

  @NonNull
  public final MaterialTextView tvTrip;

  private ActivityDriverProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewIncome, @NonNull MaterialCardView cardViewRating,
      @NonNull MaterialCardView cardViewTrip, @NonNull ImageView ivClose,
      @NonNull CircleImageView ivDriver, @NonNull ImageView ivIncome, @NonNull ImageView ivRating,
      @NonNull ImageView ivTrip, @NonNull MaterialTextView textViewDriverId, @NonNull View topView,
      @NonNull MaterialTextView tvCarType, @NonNull MaterialTextView tvDriverId,
      @NonNull MaterialTextView tvDriverName, @NonNull MaterialTextView tvIncome,
      @NonNull MaterialTextView tvLicense, @NonNull MaterialTextView tvPhoneNo,
      @NonNull MaterialTextView tvPlateNo, @NonNull MaterialTextView tvRating,
      @NonNull MaterialTextView tvTownship, @NonNull MaterialTextView tvTrip) {
    this.rootView = rootView;
    this.cardViewIncome = cardViewIncome;
    this.cardViewRating = cardViewRating;
    this.cardViewTrip = cardViewTrip;
    this.ivClose = ivClose;
    this.ivDriver = ivDriver;
    this.ivIncome = ivIncome;
    this.ivRating = ivRating;
    this.ivTrip = ivTrip;
    this.textViewDriverId = textViewDriverId;
    this.topView = topView;
    this.tvCarType = tvCarType;
    this.tvDriverId = tvDriverId;
    this.tvDriverName = tvDriverName;
    this.tvIncome = tvIncome;
    this.tvLicense = tvLicense;
    this.tvPhoneNo = tvPhoneNo;
    this.tvPlateNo = tvPlateNo;
    this.tvRating = tvRating;
    this.tvTownship = tvTownship;
    this.tvTrip = tvTrip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and its layout_*
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself, which bind needs;
    // attaching is done afterwards with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_driver_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each break jumps past this block with id holding the id just searched for, and a full pass
    // returns from inside without reaching the throw.
    missingId: {
      id = R.id.cardViewIncome;
      // findChildViewById returns null when no view under rootView has this id, which triggers the
      // break.
      MaterialCardView cardViewIncome = ViewBindings.findChildViewById(rootView, id);
      if (cardViewIncome == null) {
        break missingId;
      }

      id = R.id.cardViewRating;
      MaterialCardView cardViewRating = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRating == null) {
        break missingId;
      }

      id = R.id.cardViewTrip;
      MaterialCardView cardViewTrip = ViewBindings.findChildViewById(rootView, id);
      if (cardViewTrip == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivDriver;
      // The generic cast checks the CircleImageView type here, so a view of another class with
      // this id throws ClassCastException.
      CircleImageView ivDriver = ViewBindings.findChildViewById(rootView, id);
      if (ivDriver == null) {
        break missingId;
      }

      id = R.id.ivIncome;
      ImageView ivIncome = ViewBindings.findChildViewById(rootView, id);
      if (ivIncome == null) {
        break missingId;
      }

      id = R.id.ivRating;
      ImageView ivRating = ViewBindings.findChildViewById(rootView, id);
      if (ivRating == null) {
        break missingId;
      }

      id = R.id.ivTrip;
      ImageView ivTrip = ViewBindings.findChildViewById(rootView, id);
      if (ivTrip == null) {
        break missingId;
      }

      id = R.id.textViewDriverId;
      MaterialTextView textViewDriverId = ViewBindings.findChildViewById(rootView, id);
      if (textViewDriverId == null) {
        break missingId;
      }

      id = R.id.topView;
      // Found as a bare View, so this check fails only when the id is absent.
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvCarType;
      MaterialTextView tvCarType = ViewBindings.findChildViewById(rootView, id);
      if (tvCarType == null) {
        break missingId;
      }

      id = R.id.tvDriverId;
      MaterialTextView tvDriverId = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverId == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      MaterialTextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tvIncome;
      MaterialTextView tvIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tvLicense;
      MaterialTextView tvLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvLicense == null) {
        break missingId;
      }

      id = R.id.tvPhoneNo;
      MaterialTextView tvPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNo == null) {
        break missingId;
      }

      id = R.id.tvPlateNo;
      MaterialTextView tvPlateNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPlateNo == null) {
        break missingId;
      }

      id = R.id.tvRating;
      MaterialTextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvTownship;
      MaterialTextView tvTownship = ViewBindings.findChildViewById(rootView, id);
      if (tvTownship == null) {
        break missingId;
      }

      id = R.id.tvTrip;
      MaterialTextView tvTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvTrip == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a root of another class throws
      // ClassCastException after all twenty lookups have succeeded.
      return new ActivityDriverProfileBinding((ConstraintLayout) rootView, cardViewIncome,
          cardViewRating, cardViewTrip, ivClose, ivDriver, ivIncome, ivRating, ivTrip,
          textViewDriverId, topView, tvCarType, tvDriverId, tvDriverName, tvIncome, tvLicense,
          tvPhoneNo, tvPlateNo, tvRating, tvTownship, tvTrip);
    }
    // For example, with tvPlateNo missing, the lookups through tvPhoneNo succeed, id is
    // R.id.tvPlateNo, and getResourceName turns it into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see NullPointerException for any missing required view, whichever one it is.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
