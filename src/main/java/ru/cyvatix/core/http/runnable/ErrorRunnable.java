/*
 * Packages an error's codes, cause and search id so the report to an HttpErrorListener can be run
 * later, for example after being posted to another thread. run forwards all four values in one
 * call and does nothing if no listener was given.
 */
package ru.cyvatix.core.http.runnable;

public class ErrorRunnable implements Runnable {
    private int errorCode;
    private int responseCode;
    private Throwable throwable;
    private String searchId;
    private HttpErrorListener errorListener;

    /**
     * Leaves responseCode at 0 and searchId null, and the listener receives them as such.
     */
    public ErrorRunnable(int errorCode, Throwable throwable, HttpErrorListener errorListener) {
        this.errorCode = errorCode;
        this.throwable = throwable;
        this.errorListener = errorListener;
    }

    public ErrorRunnable(int errorCode, int responseCode, String searchId, Throwable throwable, HttpErrorListener errorListener) {
        this.errorCode = errorCode;
        this.responseCode = responseCode;
        this.searchId = searchId;
        this.throwable = throwable;
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        if (errorListener != null) {
            errorListener.onError(errorCode, responseCode, throwable, searchId);
        }
    }
}
