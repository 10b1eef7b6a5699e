/*
 * Callback that receives an error code, a response code, a cause and a search id.
 */
package ru.cyvatix.core.http.runnable;

public interface HttpErrorListener {
    public void onError(int code, int responseCode, Throwable throwable, String searchId);
}
