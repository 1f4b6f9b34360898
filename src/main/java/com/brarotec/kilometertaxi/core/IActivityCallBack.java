package com.brarotec.kilometertaxi.core;

import retrofit2.Response;

/**
 * What a screen or service offers to the API layer. BaseApiService hands every reply to exactly
 * one of apiResult or apiError and shows or hides the progress dialog through the two dialog
 * methods.
 */
public interface IActivityCallBack {
    default void onSuccess(int requestCode, Object data) {
    }

    default void onFailure(int requestCode, Exception e) {
    }

    default void apiResult(int requestCode, Response response) throws Exception {
    }

    void apiError(int requestCode, String message);

    default void showSpotsDialog() {
    }

    default void dismissSpotsDialog() {
    }
}
