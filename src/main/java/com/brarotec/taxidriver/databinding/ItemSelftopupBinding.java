/*
 * Wraps the item_selftopup layout, whose root is a ConstraintLayout, and exposes ten child views
 * as public final fields: one MaterialButton, one ImageView, one LinearLayout and seven
 * MaterialTextViews. Both inflate overloads delegate to bind, which resolves every child in
 * declaration order before calling the private constructor. A finished instance therefore holds no
 * null fields. A missing child makes bind throw a NullPointerException naming that child, so a
 * layout edit that drops or renames an id is caught on the first bind rather than later when the
 * field is used.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class ItemSelftopupBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a ConstraintLayout, which fixes the root type that bind's
   * cast depends on.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnViewScreenshot;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final MaterialTextView tvAmount;

  @NonNull
  public final MaterialTextView tvDriverId;

  @NonNull
  public final MaterialTextView tvDriverName;

  @NonNull
  public final MaterialTextView tvReceiveInfo;

  @NonNull
  public final MaterialTextView tvReceivePhone;

  @NonNull
  public final MaterialTextView tvTransactionNo;

  @NonNull
  public final MaterialTextView tvTransactionTime;

  /**
   * Private, so only bind can build an instance; the constructor trusts that bind has already
   * checked every argument.
   */
  private ItemSelftopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnViewScreenshot, @NonNull ImageView ivStatus,
      @NonNull LinearLayout layoutMain, @NonNull MaterialTextView tvAmount,
      @NonNull MaterialTextView tvDriverId, @NonNull MaterialTextView tvDriverName,
      @NonNull MaterialTextView tvReceiveInfo, @NonNull MaterialTextView tvReceivePhone,
      @NonNull MaterialTextView tvTransactionNo, @NonNull MaterialTextView tvTransactionTime) {
    this.rootView = rootView;
    this.btnViewScreenshot = btnViewScreenshot;
    this.ivStatus = ivStatus;
    this.layoutMain = layoutMain;
    this.tvAmount = tvAmount;
    this.tvDriverId = tvDriverId;
    this.tvDriverName = tvDriverName;
    this.tvReceiveInfo = tvReceiveInfo;
    this.tvReceivePhone = tvReceivePhone;
    this.tvTransactionNo = tvTransactionNo;
    this.tvTransactionTime = tvTransactionTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelftopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; with a null parent the root's layout_ attributes have
    // no container to produce parameters from and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelftopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout parameters but always attaches false, so attaching happens only
    // through the explicit addView below.
    View root = inflater.inflate(R.layout.item_selftopup, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelftopupBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each lookup sets id first, so after a break id still names the failing view; for example, if
    // btnViewScreenshot, ivStatus and layoutMain are found but tvAmount is not, the break leaves
    // with id equal to R.id.tvAmount and the later lookups never run.
    missingId: {
      id = R.id.btnViewScreenshot;
      // Assigning to MaterialButton casts the found view, so a view with this id of a different
      // class throws ClassCastException before the null check.
      MaterialButton btnViewScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (btnViewScreenshot == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.layoutMain;
      // layoutMain is looked up like the leaf views, so a nested container must also carry its id,
      // or bind fails just as it would for a missing text view.
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      MaterialTextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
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

      id = R.id.tvReceiveInfo;
      MaterialTextView tvReceiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveInfo == null) {
        break missingId;
      }

      id = R.id.tvReceivePhone;
      MaterialTextView tvReceivePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivePhone == null) {
        break missingId;
      }

      id = R.id.tvTransactionNo;
      MaterialTextView tvTransactionNo = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionNo == null) {
        break missingId;
      }

      id = R.id.tvTransactionTime;
      MaterialTextView tvTransactionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionTime == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast requires rootView to be this layout's
      // ConstraintLayout root and throws ClassCastException otherwise.
      return new ItemSelftopupBinding((ConstraintLayout) rootView, btnViewScreenshot, ivStatus,
          layoutMain, tvAmount, tvDriverId, tvDriverName, tvReceiveInfo, tvReceivePhone,
          tvTransactionNo, tvTransactionTime);
    }
    // getResourceName converts the numeric id into its full resource name so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
