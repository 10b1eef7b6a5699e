/*
 * Runs at most one buy query at a time. Starting a new query cancels the previous one and tells
 * its listener onCanceled. The runnable is submitted to a caller-supplied pool or to a cached pool
 * the task creates itself. Results arrive through an internal listener on the handler thread,
 * which calls finish, caches the last success for resendBuyUrl and forwards to the caller's
 * listener.
 */
package ru.cyvatix.core.legacy.buy.query;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.legacy.buy.params.OldBuyParams;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;

@Deprecated
public class OldBuyQueryTask {

    private ExecutorService executor;
    /**
     * new Handler() binds to the constructing thread's Looper, so this object must be created on a
     * thread with a Looper, and all callbacks run there.
     */
    private Handler handler = new Handler();
    private Future<?> future;
    private OnBuyProcessListener listener;
    private OldBuyQueryRunnable queryRunnable;
    /**
     * True only when this task created the pool itself, so finish shuts down only pools it owns.
     */
    private boolean ownsExecutor = false;

    private BuyData buyData;
    private String lastUrl;

    public void startBuyQueryTask(OldBuyParams buyParams, OldSearchParams searchParams, String orderUrl, ExecutorService executor, OnBuyProcessListener listener) {
        this.executor = executor;
        ownsExecutor = false;
        startBuyQueryTask(buyParams, searchParams, orderUrl, listener);

    }

    public void startBuyQueryTask(OldBuyParams buyParams, OldSearchParams searchParams, String orderUrl, OnBuyProcessListener listener) {
        // Cancelling first lets the previous listener get onCanceled and closes its request before
        // the fields are overwritten.
        cancelCurrentSearch();

        this.listener = listener;
        queryRunnable = new OldBuyQueryRunnable(buyParams, handler, searchParams, orderUrl, new OnBuyProcessListener() {
            @Override
            public void onSuccess(BuyData buyData, String orderUrl) {
                // Cleans up the pool and runnable before caching the result and notifying the
                // caller.
                finish();
                OldBuyQueryTask.this.buyData = buyData;
                OldBuyQueryTask.this.lastUrl = orderUrl;
                if (OldBuyQueryTask.this.listener != null)
                    OldBuyQueryTask.this.listener.onSuccess(buyData, orderUrl);
            }

            @Override
            public void onError(int errorId) {
                finish();
                if (OldBuyQueryTask.this.listener != null)
                    OldBuyQueryTask.this.listener.onError(errorId);
            }

            @Override
            public void onCanceled() {
                finish();
                if (OldBuyQueryTask.this.listener != null)
                    OldBuyQueryTask.this.listener.onCanceled();
            }
        });

        // Creates a cached pool only when none was supplied; it is reused until finish shuts it
        // down.
        if (executor == null) {
            ownsExecutor = true;
            executor = Executors.newCachedThreadPool();
        }

        future = executor.submit(queryRunnable);

    }

    public void cancelCurrentSearch() {
        if (listener != null) {
            listener.onCanceled();
            // Cleared after onCanceled so a repeated cancel does not notify the same listener
            // twice.
            listener = null;
        }
        cancelQuery();
    }

    private void cancelQuery() {
        if (queryRunnable != null)
            queryRunnable.cancelSearch();
    }

    /**
     * Replays the last cached success; buyData and lastUrl are null until a query has succeeded.
     */
    public void resendBuyUrl() {
        if (listener != null)
            listener.onSuccess(buyData, lastUrl);
    }

    private void finish() {
        // cancel(false) does not interrupt a running request; cancelQuery closes its connection
        // and detaches the runnable's listener.
        future.cancel(false);
        cancelQuery();
        if (ownsExecutor) {
            shutdownPool();
            executor = null;
            ownsExecutor = false;
        }
    }

    public void shutdownPool() {
        executor.shutdown();
        try {
            // Long.MAX_VALUE makes this wait until every submitted task ends, blocking the calling
            // thread; on interrupt the flag is restored.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
