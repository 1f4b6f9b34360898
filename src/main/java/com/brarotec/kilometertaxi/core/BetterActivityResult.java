/*
 * Wraps an AndroidX result launcher so the caller passes the result callback at each launch
 * instead of at registration. The launcher is registered once with a lambda that hands each result
 * to the callback stored by the latest launch, then clears it.
 */
package com.brarotec.kilometertaxi.core;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/** An activity result launcher that takes its callback at launch time. */
public class BetterActivityResult<Input, Result> {

    public static BetterActivityResult<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        // Must be called while the caller is being created, because AndroidX rejects registration
        // once the caller is started.
        return new BetterActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    private OnActivityResult<Result> onActivityResult;
    private final ActivityResultLauncher<Input> launcher;

    private BetterActivityResult(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        this.launcher = caller.registerForActivityResult(contract, result -> {
            // The callback is read and cleared before it runs, so each launch is answered at most
            // once. A result arriving with no stored callback, for example after the activity is
            // recreated, is dropped.
            OnActivityResult<Result> callback = onActivityResult;
            onActivityResult = null;

            if (callback != null)
                callback.onActivityResult(result);
        });
    }

    public void launch(Input input, OnActivityResult<Result> onActivityResult) {
        // A second launch before the first returns replaces the pending callback.
        this.onActivityResult = onActivityResult;
        launcher.launch(input);
    }

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }
}
