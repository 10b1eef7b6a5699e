/*
 * Callback for the outcome of the install request: success with the response, failure with its
 * codes, or cancellation.
 */
package ru.cyvatix.core.installtracking;

public interface InstallApiListener {

    void onSuccess(InstallResponse status);

    void onError(int code, int responseCode);

    void onCanceled();

}
