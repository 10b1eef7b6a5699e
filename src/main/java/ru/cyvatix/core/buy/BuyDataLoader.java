/*
 * Loads the buy data for one order through BuyService and reports it to a BuyProcessListener with
 * the caller's tag. The base class's load() calls createCall(), checks the status and
 * isDataValid(), then routes to onSuccess() or onError(). onSuccess() keeps the result so that
 * resendBuyUrl() can report it again without a new request.
 */
package ru.cyvatix.core.buy;

import retrofit2.Call;

import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.buy.params.BuyParams;
import ru.cyvatix.core.buy.query.BuyProcessListener;
import ru.cyvatix.core.http.api.BaseAsyncLoader;
import ru.cyvatix.core.search.params.SearchParams;

public class BuyDataLoader extends BaseAsyncLoader<BuyData> {

    private final BuyParams buyParams;
    private final SearchParams searchParams;
    private final BuyProcessListener listener;
    private BuyData buyData;
    private String host;
    private final String tag;

    public BuyDataLoader(BuyParams buyParams, SearchParams searchParams, String host, BuyProcessListener listener, String tag) {
        this.buyParams = buyParams;
        this.searchParams = searchParams;
        this.host = host;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    protected boolean isDataValid(BuyData data) {
        // An absent or empty error string counts as valid; any non-empty text, e.g. "x", sends the
        // result to onError instead.
        return data.getError() == null || data.getError().equals("");
    }

    @Override
    public Call<BuyData> createCall() {
        BuyService buyService = BuyApi.getService(buyParams.getContext(), host);
        return buyService.getBuyData(
                buyParams.getSearchId(),
                buyParams.getOrderUrl(),
                buyParams.getUrlEncodedMarkerWithSource(searchParams),
                String.valueOf(buyParams.getUnique()));
    }

    @Override
    protected void onSuccess(BuyData data) {
        buyData = data;
        listener.onSuccess(data, tag);
    }

    @Override
    public void onError(int type, int responseCode, Throwable t) {
        // Only the error type reaches the listener; the response code and throwable are dropped.
        listener.onError(type);
    }

    public void resendBuyUrl() {
        // Before any successful load, this passes null.
        listener.onSuccess(buyData, tag);
    }
}
