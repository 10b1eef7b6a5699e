/*
 * Runs one buy request on a worker thread and posts the outcome back through a Handler as an
 * EndRunnable or ErrorRunnable. Those inner runnables read the listener field only when they run
 * on the handler thread. Because of that, cancelSearch can suppress results that are already
 * posted, and it also closes the open connection.
 */
package ru.cyvatix.core.legacy.buy.query;

import android.os.Handler;

import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.http.exception.ConnectionException;
import ru.cyvatix.core.legacy.buy.OldBuyApi;
import ru.cyvatix.core.legacy.buy.params.OldBuyParams;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;

@Deprecated
public class OldBuyQueryRunnable implements Runnable {

    private OldBuyParams buyParams;
    private OldSearchParams searchParams;
    /**
     * Passed back unchanged to onSuccess so the caller knows which order the data belongs to.
     */
    private String orderUrl;
    private Handler handler;
    /**
     * Stays null when getBuyData throws.
     */
    private BuyData buyData;
    private OnBuyProcessListener listener;
    private OldBuyApi buyApi;

    public OldBuyQueryRunnable(OldBuyParams buyParams, Handler handler, OldSearchParams searchParams, String orderUrl, OnBuyProcessListener listener) {
        this.buyParams = buyParams;
        this.handler = handler;
        this.searchParams = searchParams;
        this.listener = listener;
        this.orderUrl = orderUrl;
    }


    @Override
    public void run() {
        buyApi = new OldBuyApi();
        try {
            // Failures are mapped to error codes posted to the handler rather than thrown, since
            // run cannot throw checked exceptions.
            buyData = buyApi.getBuyData(buyParams, searchParams);
        } catch (ApiException e) {
            handler.post(new ErrorRunnable(34));
        } catch (ConnectionException e) {
            handler.post(new ErrorRunnable(35));
        }
        // Success requires non-null data whose error is null or empty.
        if (buyData == null || (buyData.getError() != null && !buyData.getError().equals(""))) {
            handler.post(new ErrorRunnable(45));
        } else {
            handler.post(new EndRunnable(buyData, orderUrl));
        }
    }

    public void cancelSearch() {
        // the runnable may be cancelled before it has started on the executor
        if (buyApi != null)
            buyApi.closeConnection();
        // Posted runnables check listener when they run, so clearing it here drops callbacks that
        // are queued but not yet delivered.
        listener = null;
    }

    /**
     * Non-static inner class, so it reads the outer listener at run time rather than a copy.
     */
    public class EndRunnable implements Runnable {

        private BuyData buyData;
        private String orderUrl;

        public EndRunnable(BuyData buyData, String orderUrl) {
            this.buyData = buyData;
            this.orderUrl = orderUrl;
        }

        @Override
        public void run() {
            if (listener != null)
                listener.onSuccess(buyData, orderUrl);
        }

    }

    public class ErrorRunnable implements Runnable {

        private int errorCode;

        public ErrorRunnable(int errorCode) {
            this.errorCode = errorCode;
        }


        @Override
        public void run() {
            if (listener != null)
                listener.onError(errorCode);
        }
    }
}
