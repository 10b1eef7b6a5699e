/*
 * Adapts BaseAsyncLoader to the install tracking call: createCall supplies the POST request, every
 * response body is accepted, and success or error results are passed on to the InstallApiListener,
 * with the Throwable dropped on error.
 */
package ru.cyvatix.core.installtracking;

import android.content.Context;

import retrofit2.Call;

import ru.cyvatix.core.http.api.BaseAsyncLoader;

public class InstallLoader extends BaseAsyncLoader<InstallResponse> {

    private InstallApiListener listener;
    private Context context;

    public InstallLoader(Context context, InstallApiListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Call<InstallResponse> createCall() {
        return InstallTrackingApi.getService(context).trackInstallation();
    }

    @Override
    protected boolean isDataValid(InstallResponse data) {
        // Any response, including one whose message is null, counts as valid.
        return true;
    }

    @Override
    protected void onSuccess(InstallResponse data) {
        listener.onSuccess(data);
    }

    @Override
    public void onError(int code, int responseCode, Throwable throwable) {
        listener.onError(code, responseCode);
    }
}
