/*
 * Wraps the views of the dialog_add_admin layout in final typed fields; bind fills them once and
 * callers read them directly. Both inflate overloads inflate R.layout.dialog_add_admin and pass
 * the result to bind, and bind also accepts an existing tree. All nine child views must exist;
 * otherwise bind throws NullPointerException naming the first missing id. So an instance is only
 * created with every field non-null. The root must be a ConstraintLayout, and getRoot returns it.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class DialogAddAdminBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialCheckBox chkSuperAdmin;

  @NonNull
  public final TextInputEditText etPhoneNo;

  @NonNull
  public final ImageView ibClose;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layout;

  /**
   * Bound from the id textInput_PhoneNo. The field name drops the underscore, so search the layout
   * by the id, not by this name.
   */
  @NonNull
  public final TextInputLayout textInputPhoneNo;

  @NonNull
  public final MaterialTextView tvName;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * Private; only bind calls it, and only after all nine lookups succeed. The list holds two
   * ImageView and two MaterialTextView parameters, so the call in bind must keep their order.
   */
  private DialogAddAdminBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnSave,
      @NonNull MaterialCheckBox chkSuperAdmin, @NonNull TextInputEditText etPhoneNo,
      @NonNull ImageView ibClose, @NonNull ImageView ivSearch, @NonNull LinearLayout layout,
      @NonNull TextInputLayout textInputPhoneNo, @NonNull MaterialTextView tvName,
      @NonNull MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.chkSuperAdmin = chkSuperAdmin;
    this.etPhoneNo = etPhoneNo;
    this.ibClose = ibClose;
    this.ivSearch = ivSearch;
    this.layout = layout;
    this.textInputPhoneNo = textInputPhoneNo;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand below instead of letting inflate do it. This way root is the dialog
    // layout's own root, and parent, if given, only supplies its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_add_admin, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddAdminBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The order of lookups decides which id the exception reports when several are missing. For
      // example, with both etPhoneNo and tvName absent, only etPhoneNo is named.
      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.chkSuperAdmin;
      MaterialCheckBox chkSuperAdmin = ViewBindings.findChildViewById(rootView, id);
      if (chkSuperAdmin == null) {
        break missingId;
      }

      id = R.id.etPhoneNo;
      TextInputEditText etPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNo == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageView ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.textInput_PhoneNo;
      TextInputLayout textInputPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (textInputPhoneNo == null) {
        break missingId;
      }

      id = R.id.tvName;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast happens only after every lookup passes. A root of another class with all views
      // present throws ClassCastException here rather than the missing-view error.
      return new DialogAddAdminBinding((ConstraintLayout) rootView, btnSave, chkSuperAdmin,
          etPhoneNo, ibClose, ivSearch, layout, textInputPhoneNo, tvName, tvTitle);
    }
    // Reached only through a break. It resolves the failed id to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
