/*
 * Wraps the activity_trip_summary layout in one object holding a typed reference to each of its
 * thirteen required child views, plus the ConstraintLayout root. Callers either inflate the layout
 * through one of the two inflate overloads or pass an already inflated view to bind. Both paths
 * end in bind, which looks up every view by id and builds the instance through the private
 * constructor. The references never change after construction, and getRoot returns the same view
 * the lookups ran against. A missing view, or a root of another type, makes bind throw instead of
 * returning a partial binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class ActivityTripSummaryBinding implements ViewBinding {
    /**
     * Root of the inflated hierarchy. It is kept private so callers reach it only through getRoot,
     * and bind guarantees its type by casting.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout btnBack;

    @NonNull
    public final LinearLayout btnDate;

    @NonNull
    public final MaterialButton btnView;

    @NonNull
    public final MaterialCardView cardViewToolbar;

    @NonNull
    public final MaterialCardView cvFromClock;

    @NonNull
    public final MaterialCardView cvToClock;

    @NonNull
    public final ImageView ivFromClock;

    @NonNull
    public final ImageView ivToClock;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RangeSlider rsTime;

    @NonNull
    public final MaterialTextView textViewTitleText;

    @NonNull
    public final MaterialTextView tvFromTime;

    @NonNull
    public final MaterialTextView tvToTime;

    /**
     * Private so that an instance can only come from bind, which has already checked that none of
     * these arguments is null.
     */
    private ActivityTripSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnBack,
                                       @NonNull LinearLayout btnDate, @NonNull MaterialButton btnView,
                                       @NonNull MaterialCardView cardViewToolbar,
                                       @NonNull MaterialCardView cvFromClock, @NonNull MaterialCardView cvToClock,
                                       @NonNull ImageView ivFromClock, @NonNull ImageView ivToClock,
                                       @NonNull RecyclerView recyclerView, @NonNull RangeSlider rsTime,
                                       @NonNull MaterialTextView textViewTitleText, @NonNull MaterialTextView tvFromTime,
                                       @NonNull MaterialTextView tvToTime) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDate = btnDate;
        this.btnView = btnView;
        this.cardViewToolbar = cardViewToolbar;
        this.cvFromClock = cvFromClock;
        this.cvToClock = cvToClock;
        this.ivFromClock = ivFromClock;
        this.ivToClock = ivToClock;
        this.recyclerView = recyclerView;
        this.rsTime = rsTime;
        this.textViewTitleText = textViewTitleText;
        this.tvFromTime = tvFromTime;
        this.tvToTime = tvToTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere. The caller must add getRoot to a hierarchy itself.
     */
    @NonNull
    public static ActivityTripSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTripSummaryBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // False is passed even when attachToParent is true, so the inflater returns the layout
        // root itself rather than the parent, while a non-null parent still supplies layout
        // parameters for the root. The add happens separately below, and a true attachToParent
        // with a null parent fails at parent.addView.
        View root = inflater.inflate(R.layout.activity_trip_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated root rather than the parent, so the lookups search only this
        // layout's subtree.
        return bind(root);
    }

    @NonNull
    public static ActivityTripSummaryBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. When a check breaks out of the block below, it
        // still names the view that was not found and feeds the error message.
        int id;
        // The labeled block gives a single error path: each failed lookup jumps past the return
        // with break, and the return at its end is the only exit that yields a binding. Views are
        // checked in declaration order, so only the first missing one is reported.
        missingId: {
            id = R.id.btnBack;
            LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnDate;
            LinearLayout btnDate = ViewBindings.findChildViewById(rootView, id);
            if (btnDate == null) {
                break missingId;
            }

            id = R.id.btnView;
            MaterialButton btnView = ViewBindings.findChildViewById(rootView, id);
            if (btnView == null) {
                break missingId;
            }

            id = R.id.cardViewToolbar;
            MaterialCardView cardViewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (cardViewToolbar == null) {
                break missingId;
            }

            id = R.id.cvFromClock;
            MaterialCardView cvFromClock = ViewBindings.findChildViewById(rootView, id);
            if (cvFromClock == null) {
                break missingId;
            }

            id = R.id.cvToClock;
            MaterialCardView cvToClock = ViewBindings.findChildViewById(rootView, id);
            if (cvToClock == null) {
                break missingId;
            }

            id = R.id.ivFromClock;
            ImageView ivFromClock = ViewBindings.findChildViewById(rootView, id);
            if (ivFromClock == null) {
                break missingId;
            }

            id = R.id.ivToClock;
            ImageView ivToClock = ViewBindings.findChildViewById(rootView, id);
            if (ivToClock == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // For example, if every view up to recyclerView is found but rsTime is absent, id is
            // R.id.rsTime and the message ends in ":id/rsTime". Later views such as
            // textViewTitleText are then never looked up.
            id = R.id.rsTime;
            RangeSlider rsTime = ViewBindings.findChildViewById(rootView, id);
            if (rsTime == null) {
                break missingId;
            }

            id = R.id.textViewTitleText;
            MaterialTextView textViewTitleText = ViewBindings.findChildViewById(rootView, id);
            if (textViewTitleText == null) {
                break missingId;
            }

            id = R.id.tvFromTime;
            MaterialTextView tvFromTime = ViewBindings.findChildViewById(rootView, id);
            if (tvFromTime == null) {
                break missingId;
            }

            id = R.id.tvToTime;
            MaterialTextView tvToTime = ViewBindings.findChildViewById(rootView, id);
            if (tvToTime == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a ConstraintLayout. Calling bind on
            // any other view that contains these ids fails here with ClassCastException, even
            // after all thirteen lookups succeeded.
            return new ActivityTripSummaryBinding((ConstraintLayout) rootView, btnBack, btnDate, btnView,
                    cardViewToolbar, cvFromClock, cvToClock, ivFromClock, ivToClock, recyclerView, rsTime,
                    textViewTitleText, tvFromTime, tvToTime);
        }
        // getResourceName gives the package-qualified name, e.g.
        // "com.brarotec.taxidriver:id/tvToTime" when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
