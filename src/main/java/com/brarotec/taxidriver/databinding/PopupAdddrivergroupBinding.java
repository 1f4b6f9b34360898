/*
 * Wraps the popup_adddrivergroup layout, whose root is a ConstraintLayout, and exposes eight
 * children as public final fields. These are a MaterialButton, two TextInputEditText fields, each
 * with its own TextInputLayout, an ImageView and two TextViews. Both inflate overloads delegate to
 * bind, which finds every child in declaration order before calling the private constructor. An
 * instance never holds a null field. A missing child makes bind throw a NullPointerException that
 * names it.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarotec.taxidriver.R;

public final class PopupAdddrivergroupBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as ConstraintLayout, the type bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final TextInputEditText etDriverId;

  @NonNull
  public final TextInputEditText etPhoneNo;

  @NonNull
  public final ImageView imageViewSearch;

  @NonNull
  public final TextInputLayout textPhoneNo;

  @NonNull
  public final TextInputLayout textviewDriverId;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlateNo;

  /**
   * Private, so bind is the only way to build an instance; it stores references without checks and
   * relies on bind having found each view.
   */
  private PopupAdddrivergroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAdd, @NonNull TextInputEditText etDriverId,
      @NonNull TextInputEditText etPhoneNo, @NonNull ImageView imageViewSearch,
      @NonNull TextInputLayout textPhoneNo, @NonNull TextInputLayout textviewDriverId,
      @NonNull TextView tvName, @NonNull TextView tvPlateNo) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.etDriverId = etDriverId;
    this.etPhoneNo = etPhoneNo;
    this.imageViewSearch = imageViewSearch;
    this.textPhoneNo = textPhoneNo;
    this.textviewDriverId = textviewDriverId;
    this.tvName = tvName;
    this.tvPlateNo = tvPlateNo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAdddrivergroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not converted into layout
    // parameters at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAdddrivergroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but always with attach false, so attaching is controlled only by
    // attachToParent.
    View root = inflater.inflate(R.layout.popup_adddrivergroup, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAdddrivergroupBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // id is set before each search, so after a break it names the failing view; for example, if
    // btnAdd, etDriverId and etPhoneNo are found but imageViewSearch is not, id is
    // R.id.imageViewSearch and the last four lookups are skipped.
    missingId: {
      id = R.id.btnAdd;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.etDriverId;
      // The edit text and its wrapping TextInputLayout are looked up separately under their own
      // ids, so both must be present for bind to succeed.
      TextInputEditText etDriverId = ViewBindings.findChildViewById(rootView, id);
      if (etDriverId == null) {
        break missingId;
      }

      id = R.id.etPhoneNo;
      TextInputEditText etPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNo == null) {
        break missingId;
      }

      id = R.id.imageViewSearch;
      ImageView imageViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSearch == null) {
        break missingId;
      }

      id = R.id.textPhoneNo;
      // The assignment casts to TextInputLayout, so a view with this id of another class throws
      // ClassCastException before the null check.
      TextInputLayout textPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneNo == null) {
        break missingId;
      }

      id = R.id.textviewDriverId;
      TextInputLayout textviewDriverId = ViewBindings.findChildViewById(rootView, id);
      if (textviewDriverId == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPlateNo;
      TextView tvPlateNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPlateNo == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast requires rootView to be a
      // ConstraintLayout and throws ClassCastException for any other root type.
      return new PopupAdddrivergroupBinding((ConstraintLayout) rootView, btnAdd, etDriverId,
          etPhoneNo, imageViewSearch, textPhoneNo, textviewDriverId, tvName, tvPlateNo);
    }
    // getResourceName turns the numeric id into its full resource name so the exception text
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
