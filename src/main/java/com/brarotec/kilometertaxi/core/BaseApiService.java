/*
 * Serves as the Retrofit callback for API calls and forwards each outcome to an IActivityCallBack.
 * The progress dialog is hidden first in both paths. Success goes to apiResult; HTTP errors,
 * network failures and exceptions thrown by apiResult all go to apiError. Each report is tagged
 * with requestId, which subclasses set.
 */
package com.brarotec.kilometertaxi.core;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Base of TmsService and the callback of its calls. */
public class BaseApiService implements Callback {
    protected App app;
    protected int requestId;
    protected IActivityCallBack callActivityMethod;

    public BaseApiService(App app, IActivityCallBack callActivityMethod) {
        this.app = app;
        this.callActivityMethod = callActivityMethod;
    }

    protected void showSpotsDialog() {
        callActivityMethod.showSpotsDialog();
    }

    @Override
    public void onResponse(Call call, Response response) {
        callActivityMethod.dismissSpotsDialog();

        if (!response.isSuccessful()) {
            // A non-2xx reply is reported as code plus reason, for example "404 Not Found".
            callActivityMethod.apiError(requestId, response.code() + " " + response.message());
            return;
        }

        try {
            callActivityMethod.apiResult(requestId, response);
        } catch (Exception e) {
            // An exception thrown while handling a successful body becomes an apiError instead of
            // escaping the callback.
            callActivityMethod.apiError(requestId, getMessage(e));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        callActivityMethod.dismissSpotsDialog();
        callActivityMethod.apiError(requestId, getMessage(t));
    }

    private static String getMessage(Throwable t) {
        // Falls back to toString when an exception carries no message, so the text is never null.
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
