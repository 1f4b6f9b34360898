package com.brarotec.kilometertaxi.core;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An activity result launcher that takes its result callback at launch time instead of at
 * registration, so one registered launcher serves every place that starts an activity for a
 * result. It must be created before the activity is started, e.g. in a field initializer.
 */
public class BetterActivityResult<Input, Result> {

    /**
     * Registers a launcher for plain intents whose result is an ActivityResult.
     */
    @NonNull
    public static BetterActivityResult<Intent, ActivityResult> registerActivityForResult(@NonNull ActivityResultCaller caller) {
        return new BetterActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    @Nullable
    private OnActivityResult<Result> onActivityResult;
    private final ActivityResultLauncher<Input> launcher;

    private BetterActivityResult(@NonNull ActivityResultCaller caller, @NonNull ActivityResultContract<Input, Result> contract) {
        this.launcher = caller.registerForActivityResult(contract, this::callOnActivityResult);
    }

    /**
     * Starts the activity; the callback receives its result. A later launch replaces the callback
     * of an earlier one that has not returned yet.
     */
    public void launch(Input input, @Nullable OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        launcher.launch(input);
    }

    private void callOnActivityResult(Result result) {
        OnActivityResult<Result> callback = onActivityResult;
        onActivityResult = null;

        if (callback != null)
            callback.onActivityResult(result);
    }

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }
}
