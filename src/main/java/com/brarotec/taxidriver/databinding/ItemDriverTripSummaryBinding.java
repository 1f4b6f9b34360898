/*
 * Wraps the item_driver_trip_summary layout, whose root is a MaterialCardView, and exposes its
 * seven MaterialTextView children as public final fields. Both inflate overloads end in bind, and
 * callers that already hold an inflated view can call bind directly. bind looks up every child
 * before the private constructor runs, so a finished instance never holds a null field. If any
 * child is missing, bind throws instead of returning a partial binding.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class ItemDriverTripSummaryBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as a MaterialCardView so
   * callers need no cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView textViewDriverId;

  @NonNull
  public final MaterialTextView textViewTotalIncome;

  @NonNull
  public final MaterialTextView textViewTotalTrip;

  @NonNull
  public final MaterialTextView tvDriverId;

  @NonNull
  public final MaterialTextView tvDriverName;

  @NonNull
  public final MaterialTextView tvTotalIncome;

  @NonNull
  public final MaterialTextView tvTotalTrip;

  /**
   * Private, so bind is the only way to build an instance; it only stores references and relies on
   * bind having already found each view.
   */
  private ItemDriverTripSummaryBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialTextView textViewDriverId, @NonNull MaterialTextView textViewTotalIncome,
      @NonNull MaterialTextView textViewTotalTrip, @NonNull MaterialTextView tvDriverId,
      @NonNull MaterialTextView tvDriverName, @NonNull MaterialTextView tvTotalIncome,
      @NonNull MaterialTextView tvTotalTrip) {
    this.rootView = rootView;
    this.textViewDriverId = textViewDriverId;
    this.textViewTotalIncome = textViewTotalIncome;
    this.textViewTotalTrip = textViewTotalTrip;
    this.tvDriverId = tvDriverId;
    this.tvDriverName = tvDriverName;
    this.tvTotalIncome = tvTotalIncome;
    this.tvTotalTrip = tvTotalTrip;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverTripSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no container from which to build layout parameters
    // for the root, and the root's layout_ attributes are dropped until some container assigns its
    // own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverTripSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but always with attach false, so the root gets layout parameters
    // suited to parent while attaching is left to the caller's flag.
    View root = inflater.inflate(R.layout.item_driver_trip_summary, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverTripSummaryBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each step writes its id before searching, so id names the view that failed when a break
    // leaves the block; for example, if the two textView lookups for DriverId and TotalIncome
    // succeed but textViewTotalTrip is absent, id holds R.id.textViewTotalTrip at the break.
    missingId: {
      id = R.id.textViewDriverId;
      // The result is assigned to a MaterialTextView, so a view with this id but of another class
      // fails with ClassCastException rather than reaching the null check.
      MaterialTextView textViewDriverId = ViewBindings.findChildViewById(rootView, id);
      if (textViewDriverId == null) {
        break missingId;
      }

      id = R.id.textViewTotalIncome;
      MaterialTextView textViewTotalIncome = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalIncome == null) {
        break missingId;
      }

      id = R.id.textViewTotalTrip;
      MaterialTextView textViewTotalTrip = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalTrip == null) {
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

      id = R.id.tvTotalIncome;
      MaterialTextView tvTotalIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalIncome == null) {
        break missingId;
      }

      id = R.id.tvTotalTrip;
      MaterialTextView tvTotalTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTrip == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast requires rootView to be this
      // layout's card root, and a view of any other type throws ClassCastException.
      return new ItemDriverTripSummaryBinding((MaterialCardView) rootView, textViewDriverId,
          textViewTotalIncome, textViewTotalTrip, tvDriverId, tvDriverName, tvTotalIncome,
          tvTotalTrip);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
