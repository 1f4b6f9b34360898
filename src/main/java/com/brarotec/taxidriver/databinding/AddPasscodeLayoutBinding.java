/*
 * Wraps the add_passcode_layout layout, whose root is a MaterialCardView, and holds typed
 * references to its six required views: a MaterialButton, two TextInputEditText fields, two
 * TextInputLayout views and a TextView. inflate creates the hierarchy and delegates to bind. bind
 * looks up each view under the root and only then calls the private constructor, so no binding is
 * built with a missing view. getRoot returns the card itself.
 */
package com.brarotec.taxidriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarotec.taxidriver.R;

public final class AddPasscodeLayoutBinding implements ViewBinding {
    /**
     * Unlike the other fields, the root is private and typed as MaterialCardView; bind enforces
     * that type with a cast before storing it.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton btnSave;

    @NonNull
    public final TextInputEditText etPasscode;

    @NonNull
    public final TextInputEditText etPhoneNo;

    @NonNull
    public final TextInputLayout textPhoneNo;

    @NonNull
    public final TextInputLayout textviewPasscode;

    @NonNull
    public final TextView tvTitle;

    private AddPasscodeLayoutBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnSave,
                                     @NonNull TextInputEditText etPasscode, @NonNull TextInputEditText etPhoneNo,
                                     @NonNull TextInputLayout textPhoneNo,
                                     @NonNull TextInputLayout textviewPasscode, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.etPasscode = etPasscode;
        this.etPhoneNo = etPhoneNo;
        this.textPhoneNo = textPhoneNo;
        this.textviewPasscode = textviewPasscode;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating without a parent container; the returned root is detached and
     * carries no container layout parameters.
     */
    @NonNull
    public static AddPasscodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddPasscodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the inflater's return value as the card root instead of the parent, and a
        // supplied parent only lends layout parameters. A true attachToParent requires a non-null
        // parent for the addView call.
        View root = inflater.inflate(R.layout.add_passcode_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddPasscodeLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress; on break it identifies the first of the six views that
        // is missing, e.g. "com.brarotec.taxidriver:id/etPhoneNo" if btnSave and etPasscode exist
        // but etPhoneNo does not.
        missingId: {
            id = R.id.btnSave;
            MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.etPasscode;
            TextInputEditText etPasscode = ViewBindings.findChildViewById(rootView, id);
            if (etPasscode == null) {
                break missingId;
            }

            id = R.id.etPhoneNo;
            TextInputEditText etPhoneNo = ViewBindings.findChildViewById(rootView, id);
            if (etPhoneNo == null) {
                break missingId;
            }

            id = R.id.textPhoneNo;
            TextInputLayout textPhoneNo = ViewBindings.findChildViewById(rootView, id);
            if (textPhoneNo == null) {
                break missingId;
            }

            id = R.id.textviewPasscode;
            TextInputLayout textviewPasscode = ViewBindings.findChildViewById(rootView, id);
            if (textviewPasscode == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a MaterialCardView; once all six lookups
            // succeed, any other root type fails here with ClassCastException.
            return new AddPasscodeLayoutBinding((MaterialCardView) rootView, btnSave, etPasscode, etPhoneNo,
                    textPhoneNo, textviewPasscode, tvTitle);
        }
        // Only a break reaches here, so id names the missing view, and the thrown
        // NullPointerException carries that name instead of a bare null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
