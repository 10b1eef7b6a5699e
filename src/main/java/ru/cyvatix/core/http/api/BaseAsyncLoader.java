/*
 * Runs a Retrofit call asynchronously and sorts its outcome for subclasses. createCall() supplies
 * the call, load() enqueues it, and the callback maps the result to onSuccess() or onError().
 */
package ru.cyvatix.core.http.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseAsyncLoader<T> {

    public static final int RESPONSE_CODE_UNKNOWN = -1;

    /**
     * Holds only the latest call, so cancel() after a second load() stops just that one.
     */
    private Call<T> call;

    public void cancel() {
        if (call != null)
            call.cancel();
    }

    public void load() {
        call = createCall();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (isResponseCodeInvalid(response.code())) {
                    // Error types: 34 for a status above 201, 44 for a missing or invalid body, 35
                    // for a transport failure with RESPONSE_CODE_UNKNOWN.
                    onError(34, response.code(), null);
                } else if (response.body() != null && isDataValid(response.body())) {
                    onSuccess(response.body());
                } else {
                    onError(44, response.code(), null);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                onError(35, RESPONSE_CODE_UNKNOWN, t);
            }
        });
    }

    protected boolean isResponseCodeInvalid(int code) {
        // Only 200 and 201 pass; e.g. 204 is reported as error type 34.
        return code > 201;
    }

    protected abstract boolean isDataValid(T data);

    protected abstract Call<T> createCall();

    protected abstract void onSuccess(T data);

    protected abstract void onError(int errorType, int responseCode, Throwable t);

}
