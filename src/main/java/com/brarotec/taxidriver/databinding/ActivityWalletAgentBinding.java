/*
 * Wraps the activity_wallet_agent layout, a ConstraintLayout root with nine required views, in one
 * object of typed references. Both inflate overloads funnel into bind, which finds each view by id
 * under the root and passes them to the private constructor. A binding therefore exists only when
 * every view was found. getRoot hands back the root those lookups searched, and a missing id stops
 * construction with an exception naming it.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

public final class ActivityWalletAgentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout btnAdd;

    @NonNull
    public final LinearLayout btnBack;

    @NonNull
    public final MaterialButton btnSelfTopUp;

    @NonNull
    public final MaterialCardView cardViewToolbar;

    @NonNull
    public final LinearLayout layoutAgent;

    @NonNull
    public final LinearLayout layoutGroup;

    @NonNull
    public final HorizontalScrollView scrollView;

    @NonNull
    public final MaterialTextView textViewTitleText;

    @NonNull
    public final MaterialTextView textview;

    private ActivityWalletAgentBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnAdd,
                                       @NonNull LinearLayout btnBack, @NonNull MaterialButton btnSelfTopUp,
                                       @NonNull MaterialCardView cardViewToolbar, @NonNull LinearLayout layoutAgent,
                                       @NonNull LinearLayout layoutGroup, @NonNull HorizontalScrollView scrollView,
                                       @NonNull MaterialTextView textViewTitleText,
                                       @NonNull MaterialTextView textview) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnBack = btnBack;
        this.btnSelfTopUp = btnSelfTopUp;
        this.cardViewToolbar = cardViewToolbar;
        this.layoutAgent = layoutAgent;
        this.layoutGroup = layoutGroup;
        this.scrollView = scrollView;
        this.textViewTitleText = textViewTitleText;
        this.textview = textview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for a detached root: with no parent there are no layout parameters from a
     * container and no attachment.
     */
    @NonNull
    public static ActivityWalletAgentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWalletAgentBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false here so the call returns the layout's own root, which bind
        // needs; with true it would return the parent instead. Attaching is done manually below
        // and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_wallet_agent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWalletAgentBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it identifies the absent view for
        // getResourceName.
        int id;
        // Every lookup that comes back null leaves this block early through break missingId, and
        // control reaches the return only when all nine succeed. For example, a layout that has
        // every view before layoutGroup but lacks layoutGroup yields a message ending in
        // ":id/layoutGroup". In that case scrollView and the views after it are not searched.
        missingId: {
            id = R.id.btnAdd;
            LinearLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btnBack;
            LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnSelfTopUp;
            MaterialButton btnSelfTopUp = ViewBindings.findChildViewById(rootView, id);
            if (btnSelfTopUp == null) {
                break missingId;
            }

            id = R.id.cardViewToolbar;
            MaterialCardView cardViewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (cardViewToolbar == null) {
                break missingId;
            }

            id = R.id.layoutAgent;
            LinearLayout layoutAgent = ViewBindings.findChildViewById(rootView, id);
            if (layoutAgent == null) {
                break missingId;
            }

            id = R.id.layoutGroup;
            LinearLayout layoutGroup = ViewBindings.findChildViewById(rootView, id);
            if (layoutGroup == null) {
                break missingId;
            }

            id = R.id.scrollView;
            HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.textViewTitleText;
            MaterialTextView textViewTitleText = ViewBindings.findChildViewById(rootView, id);
            if (textViewTitleText == null) {
                break missingId;
            }

            id = R.id.textview;
            MaterialTextView textview = ViewBindings.findChildViewById(rootView, id);
            if (textview == null) {
                break missingId;
            }

            // Casting to ConstraintLayout makes the root's type a requirement; a root of another
            // type throws ClassCastException here.
            return new ActivityWalletAgentBinding((ConstraintLayout) rootView, btnAdd, btnBack, btnSelfTopUp,
                    cardViewToolbar, layoutAgent, layoutGroup, scrollView, textViewTitleText, textview);
        }
        // Reached only through a break, so id holds the failed lookup, and the package-qualified
        // resource name makes the message point at that exact layout id. A missing view is
        // reported as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
