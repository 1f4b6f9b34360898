/*
 * Binds the dialog_add_agent layout, whose root must be a ConstraintLayout, to typed references
 * for fifteen child views: buttons, three TextInputEditText and three TextInputLayout views,
 * images, linear layouts and text views. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated view to bind. Both paths end in bind, which looks up
 * each child by id in a fixed order and builds the binding only when every one is found. The
 * binding only holds references into the view tree it wraps.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

/**
 * Class for interacting easily with a layout XML file and its matching {@link View}s.
 */
public final class DialogAddAgentBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, so callers reach the root as a
   * ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText etDisplayOrder;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPhoneNo;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivPayChannel;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout layoutPayChannel;

  @NonNull
  public final LinearLayout layoutQrCode;

  @NonNull
  public final TextInputLayout textInputDisplayOrder;

  @NonNull
  public final TextInputLayout textInputName;

  @NonNull
  public final TextInputLayout textInputPhoneNo;

  @NonNull
  public final MaterialTextView tvPayChannelName;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance, and every field has already been
   * checked non-null by the time this runs.
   */
  private DialogAddAgentBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText etDisplayOrder, @NonNull TextInputEditText etName,
      @NonNull TextInputEditText etPhoneNo, @NonNull ImageButton ibClose,
      @NonNull ImageView ivPayChannel, @NonNull ImageView ivQrCode, @NonNull LinearLayout layout,
      @NonNull LinearLayout layoutPayChannel, @NonNull LinearLayout layoutQrCode,
      @NonNull TextInputLayout textInputDisplayOrder, @NonNull TextInputLayout textInputName,
      @NonNull TextInputLayout textInputPhoneNo, @NonNull MaterialTextView tvPayChannelName,
      @NonNull MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etDisplayOrder = etDisplayOrder;
    this.etName = etName;
    this.etPhoneNo = etPhoneNo;
    this.ibClose = ibClose;
    this.ivPayChannel = ivPayChannel;
    this.ivQrCode = ivQrCode;
    this.layout = layout;
    this.layoutPayChannel = layoutPayChannel;
    this.layoutQrCode = layoutQrCode;
    this.textInputDisplayOrder = textInputDisplayOrder;
    this.textInputName = textInputName;
    this.textInputPhoneNo = textInputPhoneNo;
    this.tvPayChannelName = tvPayChannelName;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to ConstraintLayout, so callers need no
   * cast to use the root as one.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is created detached, with no layout params taken
   * from a container.
   */
  @NonNull
  public static DialogAddAgentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to LayoutInflater only so it can build matching layout params for the
   * root. Attachment is passed as false there and done by addView afterwards, which keeps the
   * inflater returning the root itself rather than the parent. For example, inflate(inflater,
   * container, true) builds the view with container's params, adds it to container, then binds it.
   */
  @NonNull
  public static DialogAddAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_agent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere from dialog_add_agent. The cast before construction throws
   * ClassCastException if that view is not a ConstraintLayout.
   */
  @NonNull
  public static DialogAddAgentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so if several views are
      // absent, only the first one in this order is named in the error.
      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etDisplayOrder;
      TextInputEditText etDisplayOrder = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayOrder == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPhoneNo;
      TextInputEditText etPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNo == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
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

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layoutPayChannel;
      LinearLayout layoutPayChannel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayChannel == null) {
        break missingId;
      }

      id = R.id.layoutQrCode;
      LinearLayout layoutQrCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrCode == null) {
        break missingId;
      }

      id = R.id.textInput_DisplayOrder;
      TextInputLayout textInputDisplayOrder = ViewBindings.findChildViewById(rootView, id);
      if (textInputDisplayOrder == null) {
        break missingId;
      }

      id = R.id.textInput_Name;
      TextInputLayout textInputName = ViewBindings.findChildViewById(rootView, id);
      if (textInputName == null) {
        break missingId;
      }

      id = R.id.textInput_PhoneNo;
      TextInputLayout textInputPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (textInputPhoneNo == null) {
        break missingId;
      }

      id = R.id.tvPayChannelName;
      MaterialTextView tvPayChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvPayChannelName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view.
      return new DialogAddAgentBinding((ConstraintLayout) rootView, btnSave, etDisplayOrder, etName,
          etPhoneNo, ibClose, ivPayChannel, ivQrCode, layout, layoutPayChannel, layoutQrCode,
          textInputDisplayOrder, textInputName, textInputPhoneNo, tvPayChannelName, tvTitle);
    }
    // getResourceName turns the numeric id into its full name, for example
    // com.brarotec.taxidriver:id/etName when the etName lookup failed, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing child ends here, so a layout that does not match this class fails at bind time
    // instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
