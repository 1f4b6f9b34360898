/*
 * Wraps the item_wallet_request layout, whose root is a MaterialCardView, and exposes nine
 * children as public final fields: one ImageView, one LinearLayout and seven MaterialTextViews.
 * Both inflate overloads delegate to bind, which resolves every child in declaration order and
 * only then calls the private constructor. A finished instance therefore holds no null fields. If
 * any child is missing, bind throws a NullPointerException built from that child's resource name.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class ItemWalletRequestBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as MaterialCardView, the same type bind casts the
   * root view to.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivWalletRequestType;

  @NonNull
  public final LinearLayout layoutBackground;

  @NonNull
  public final MaterialTextView tvAmount;

  @NonNull
  public final MaterialTextView tvDate;

  @NonNull
  public final MaterialTextView tvDriverId;

  @NonNull
  public final MaterialTextView tvDriverName;

  @NonNull
  public final MaterialTextView tvNote;

  @NonNull
  public final MaterialTextView tvRequestBy;

  @NonNull
  public final MaterialTextView tvStatus;

  /**
   * Private, so instances come only from bind; the constructor performs no checks and relies on
   * bind having found each view.
   */
  private ItemWalletRequestBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivWalletRequestType, @NonNull LinearLayout layoutBackground,
      @NonNull MaterialTextView tvAmount, @NonNull MaterialTextView tvDate,
      @NonNull MaterialTextView tvDriverId, @NonNull MaterialTextView tvDriverName,
      @NonNull MaterialTextView tvNote, @NonNull MaterialTextView tvRequestBy,
      @NonNull MaterialTextView tvStatus) {
    this.rootView = rootView;
    this.ivWalletRequestType = ivWalletRequestType;
    this.layoutBackground = layoutBackground;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvDriverId = tvDriverId;
    this.tvDriverName = tvDriverName;
    this.tvNote = tvNote;
    this.tvRequestBy = tvRequestBy;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root's layout_ attributes have no
    // container to build parameters from and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root gets matching layout parameters; attach is always false here
    // and is handled by the flag below.
    View root = inflater.inflate(R.layout.item_wallet_request, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, because addView is called on it without
      // a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletRequestBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each step stores its id before searching, so after a break id names the view that failed;
    // for example, if ivWalletRequestType, layoutBackground, tvAmount and tvDate are found but
    // tvDriverId is not, id is R.id.tvDriverId and the last four lookups never run.
    missingId: {
      id = R.id.ivWalletRequestType;
      // The assignment casts the found view to ImageView, so a view with this id of another class
      // throws ClassCastException rather than reaching the null check.
      ImageView ivWalletRequestType = ViewBindings.findChildViewById(rootView, id);
      if (ivWalletRequestType == null) {
        break missingId;
      }

      id = R.id.layoutBackground;
      // The LinearLayout container is required like the leaf views, so removing its id from the
      // layout makes bind fail.
      LinearLayout layoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      MaterialTextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvDate;
      MaterialTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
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

      id = R.id.tvNote;
      MaterialTextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvRequestBy;
      MaterialTextView tvRequestBy = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestBy == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      MaterialTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires rootView to be the card root
      // of this layout and throws ClassCastException otherwise.
      return new ItemWalletRequestBinding((MaterialCardView) rootView, ivWalletRequestType,
          layoutBackground, tvAmount, tvDate, tvDriverId, tvDriverName, tvNote, tvRequestBy,
          tvStatus);
    }
    // getResourceName converts the numeric id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
