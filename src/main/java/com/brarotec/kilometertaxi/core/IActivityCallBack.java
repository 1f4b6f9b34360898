package com.brarotec.kilometertaxi.core;

import retrofit2.Response;

/**
 * What a screen or service offers to the API layer. BaseApiService hands every reply to exactly
 * one of apiResult or apiError and shows or hides the progress dialog through the two dialog
 * methods.
 */
public interface IActivityCallBack {
    void onSuccess(int requestCode, Object data);

    void onFailure(int requestCode, Exception e);

    void apiResult(int requestCode, Response response) throws Exception;

    void apiError(int requestCode, String message);

    void showSpotsDialog();

    void dismissSpotsDialog();
}
