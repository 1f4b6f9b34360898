/*
 * Callbacks that API services use to report to a screen. Only apiError must be implemented; every
 * other method defaults to doing nothing.
 */
package com.brarotec.kilometertaxi.core;

import retrofit2.Response;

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
