package com.brarotec.kilometertaxi.core;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of TmsService: the retrofit callback of every call it enqueues. Each reply first closes the
 * progress dialog, then goes to exactly one of apiResult or apiError. A failed call, an
 * unsuccessful HTTP status and an exception thrown by apiResult all end in apiError.
 */
public class BaseApiService implements Callback {
    protected App app;
    /**
     * Set by each request method just before it enqueues its call; the reply is reported under
     * the value it holds when the reply arrives.
     */
    protected int requestId;
    protected IActivityCallBack callActivityMethod;

    public BaseApiService(App app, IActivityCallBack callActivityMethod) {
        this.app = app;
        this.callActivityMethod = callActivityMethod;
    }

    protected void showSpotsDialog() {
        if (callActivityMethod != null)
            callActivityMethod.showSpotsDialog();
    }

    protected void dismissSpotsDialog() {
        if (callActivityMethod != null)
            callActivityMethod.dismissSpotsDialog();
    }

    @Override
    public void onResponse(Call call, Response response) {
        dismissSpotsDialog();

        if (callActivityMethod == null)
            return;

        if (!response.isSuccessful()) {
            callActivityMethod.apiError(requestId, getHttpErrorMessage(response));
            return;
        }

        try {
            callActivityMethod.apiResult(requestId, response);
        } catch (Exception e) {
            Log.e("BaseApiService", "apiResult " + requestId, e);
            callActivityMethod.apiError(requestId, getMessage(e));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        dismissSpotsDialog();

        if (callActivityMethod != null)
            callActivityMethod.apiError(requestId, getMessage(t));
    }

    /**
     * For example "404 Not Found". A reply without a reason phrase gives "HTTP 404".
     */
    private static String getHttpErrorMessage(Response response) {
        String message = response.message();

        if (message == null || message.trim().isEmpty())
            return "HTTP " + response.code();

        return response.code() + " " + message;
    }

    /**
     * Screens compare and show the message, so an exception without one is reported by its
     * string form instead of null.
     */
    private static String getMessage(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
