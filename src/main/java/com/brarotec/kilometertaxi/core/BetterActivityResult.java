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
 * An activity result launcher that takes its callback at launch time, so one registered launcher
 * serves every place of a screen. Create it before the activity starts (a field initializer).
 */
public class BetterActivityResult<Input, Result> {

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
