/*
 * Runs one ticket search at a time on an executor, alongside a timed progress ticker, and delivers
 * the outcome to a listener on the handler's thread. startTicketsSearch first cancels any earlier
 * search. It then wraps the caller's listener so that every terminal callback (success, cancel or
 * error) stops both runnables before it is passed on, and clears the listener afterwards. The
 * executor is either supplied by the caller or is a cached pool created here, which finishSearch
 * shuts down. lastSearchStatusCode is static, so every instance shares it; OldSearchingRunnable
 * writes it when an ApiException is caught.
 */
package ru.cyvatix.core.legacy.search.searching;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

import ru.cyvatix.core.legacy.search.object.OldSearchData;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;

@Deprecated
public class OldSearchTicketsTask {

    /**
     * A Handler built without a Looper argument binds to the Looper of the constructing thread.
     * The task must therefore be created on a Looper thread, and every callback runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private ExecutorService executor;
    private boolean ownsPool = false;

    private OldSearchingRunnable searchRunnable;
    private UpdateProgressRunnable progressRunnable;
    private Future<?> searchFuture;
    private Future<?> progressFuture;

    private OnTicketsSearchListener listener;

    /**
     * Static, so a code recorded by any search overwrites the value left by earlier searches of
     * any instance.
     */
    private static String lastSearchStatusCode;

    public static void setLastSearchStatusCode(String code) {
        lastSearchStatusCode = code;
    }

    public static String getLastTicketsSearchStatusCode() {
        return lastSearchStatusCode;
    }

    /**
     * A caller-supplied executor is marked as not owned, so finishSearch never shuts it down; the
     * caller stays responsible for it.
     */
    public void startTicketsSearch(OldSearchParams params, Interceptor cdnHostInterceptor, int expectedResults, ExecutorService executor, OnTicketsSearchListener listener) {
        this.executor = executor;
        this.ownsPool = false;
        startTicketsSearch(params, cdnHostInterceptor, expectedResults, listener);
    }

    /**
     * An executor kept from an earlier call is reused, whether it was supplied or created here, as
     * long as finishSearch has not cleared it.
     */
    public void startTicketsSearch(OldSearchParams params, Interceptor cdnHostInterceptor, int expectedResults, OnTicketsSearchListener listener) {
        // Must run before the new listener is stored, so that onCanceled goes to the previous
        // caller rather than the new one.
        cancelCurrentSearch();

        this.listener = listener;

        // The wrapper reads the outer listener field at call time, so a listener replaced or
        // cleared by cancelCurrentSearch receives nothing further from this search.
        searchRunnable = new OldSearchingRunnable(params, cdnHostInterceptor, handler, new OnTicketsSearchListener() {
            @Override
            public void onSuccess(OldSearchData searchData) {
                finishSearch();
                if (OldSearchTicketsTask.this.listener != null) {
                    OldSearchTicketsTask.this.listener.onSuccess(searchData);
                    // Clearing after delivery means a later cancelCurrentSearch does not report
                    // onCanceled for a search that has already finished.
                    OldSearchTicketsTask.this.listener = null;
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                if (OldSearchTicketsTask.this.listener != null) {
                    OldSearchTicketsTask.this.listener.onProgressUpdate(progress);
                }
            }

            @Override
            public void onCanceled() {
                finishSearch();
                if (OldSearchTicketsTask.this.listener != null) {
                    OldSearchTicketsTask.this.listener.onCanceled();
                    OldSearchTicketsTask.this.listener = null;
                }
            }

            @Override
            public void onError(int errorCode, int responseCode, Throwable e, String searchId) {
                finishSearch();
                if (OldSearchTicketsTask.this.listener != null) {
                    OldSearchTicketsTask.this.listener.onError(errorCode, responseCode, e, searchId);
                    OldSearchTicketsTask.this.listener = null;
                }
            }
        });

        // A pool created here is shut down only through finishSearch. cancelCurrentSearch alone
        // leaves it running, and the next search reuses it.
        if (executor == null) {
            this.ownsPool = true;
            executor = Executors.newCachedThreadPool();
        }

        // The progress ticker gets the caller's listener directly, not the wrapper; its ticks stop
        // only through its own cancelSearch.
        progressRunnable = new UpdateProgressRunnable(expectedResults, this.listener, handler);

        // The two runnables run side by side only if the executor has a free thread for each; a
        // cached pool always starts one when needed.
        searchFuture = executor.submit(searchRunnable);
        progressFuture = executor.submit(progressRunnable);
    }

    public void cancelCurrentSearch() {
        if (listener != null) {
            listener.onCanceled();
            listener = null;
        }
        cancelRunnables();
    }

    private void cancelRunnables() {
        if (searchRunnable != null) {
            searchRunnable.cancelSearch();
        }

        if (progressRunnable != null) {
            progressRunnable.cancelSearch();
        }
    }

    private void finishSearch() {
        // cancel(false) does not interrupt threads that are already running; the runnables
        // actually stop through the flags set by cancelRunnables.
        searchFuture.cancel(false);
        progressFuture.cancel(false);
        cancelRunnables();

        // Reset so that the next startTicketsSearch creates a fresh pool instead of submitting to
        // one that has been shut down.
        if (ownsPool) {
            shutdownPool();
            executor = null;
            ownsPool = false;
        }
    }

    /**
     * Blocks the calling thread until every task on the executor has finished. Because
     * finishSearch runs on the handler's thread, that thread waits for the progress ticker to
     * notice its cancel flag.
     */
    public void shutdownPool() {
        executor.shutdown();
        try {
            //noinspection ResultOfMethodCallIgnored
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt status that awaitTermination cleared, so code higher up the
            // stack can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
