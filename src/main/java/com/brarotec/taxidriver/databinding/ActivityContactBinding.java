/*
 * Gives typed access to the views of the activity_contact layout. Either inflate overload creates
 * the layout and passes its root to bind, or a caller passes an already inflated root to bind
 * directly. bind looks up each required child and hands them to the private constructor, so a
 * binding exists only when all of them are present. If any lookup fails, bind throws a
 * NullPointerException naming the missing id instead of returning.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class ActivityContactBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot, and the same view that mainLayout refers to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewImage;

  @NonNull
  public final ImageView ivPhone1;

  @NonNull
  public final ImageView ivPhone2;

  @NonNull
  public final ImageView ivPhone3;

  @NonNull
  public final ImageView ivPhone4;

  @NonNull
  public final ImageView ivPhone5;

  @NonNull
  public final ImageView ivPhone6;

  /**
   * Not looked up by id, because bind sets it to the root view itself.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final MaterialTextView textViewAdmin;

  @NonNull
  public final MaterialTextView textViewOffice;

  @NonNull
  public final TextView topTextView;

  private ActivityContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewImage, @NonNull ImageView ivPhone1,
      @NonNull ImageView ivPhone2, @NonNull ImageView ivPhone3, @NonNull ImageView ivPhone4,
      @NonNull ImageView ivPhone5, @NonNull ImageView ivPhone6,
      @NonNull ConstraintLayout mainLayout, @NonNull MaterialTextView textViewAdmin,
      @NonNull MaterialTextView textViewOffice, @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.cardViewImage = cardViewImage;
    this.ivPhone1 = ivPhone1;
    this.ivPhone2 = ivPhone2;
    this.ivPhone3 = ivPhone3;
    this.ivPhone4 = ivPhone4;
    this.ivPhone5 = ivPhone5;
    this.ivPhone6 = ivPhone6;
    this.mainLayout = mainLayout;
    this.textViewAdmin = textViewAdmin;
    this.textViewOffice = textViewOffice;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_* attributes have nothing to resolve against and are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned View the layout root rather than the
    // parent, and it is then added by hand, so a true attachToParent with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before its lookup, so when a break leaves this block, id still names the
    // view that was not found.
    missingId: {
      id = R.id.cardViewImage;
      // The generic lookup casts to the declared type, so a view with this id but a different
      // class throws ClassCastException instead of breaking out.
      MaterialCardView cardViewImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImage == null) {
        break missingId;
      }

      id = R.id.ivPhone1;
      ImageView ivPhone1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone1 == null) {
        break missingId;
      }

      id = R.id.ivPhone2;
      ImageView ivPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone2 == null) {
        break missingId;
      }

      id = R.id.ivPhone3;
      ImageView ivPhone3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone3 == null) {
        break missingId;
      }

      id = R.id.ivPhone4;
      ImageView ivPhone4 = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone4 == null) {
        break missingId;
      }

      id = R.id.ivPhone5;
      ImageView ivPhone5 = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone5 == null) {
        break missingId;
      }

      id = R.id.ivPhone6;
      ImageView ivPhone6 = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone6 == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.textViewAdmin;
      MaterialTextView textViewAdmin = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdmin == null) {
        break missingId;
      }

      id = R.id.textViewOffice;
      MaterialTextView textViewOffice = ViewBindings.findChildViewById(rootView, id);
      if (textViewOffice == null) {
        break missingId;
      }

      id = R.id.topTextView;
      TextView topTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTextView == null) {
        break missingId;
      }

      // Reached only when all ten child lookups have succeeded.
      return new ActivityContactBinding((ConstraintLayout) rootView, cardViewImage, ivPhone1,
          ivPhone2, ivPhone3, ivPhone4, ivPhone5, ivPhone6, mainLayout, textViewAdmin,
          textViewOffice, topTextView);
    }
    // For example, if ivPhone3 is absent, the lookups stop after ivPhone2, id holds R.id.ivPhone3,
    // and the message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
