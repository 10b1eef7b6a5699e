package ru.cyvatix.core.legacy.buy.query;

import ru.cyvatix.core.buy.object.BuyData;

/**
 * Callbacks of a legacy buy query.
 */
@Deprecated
public interface OnBuyProcessListener {

    /**
     * Unlike BuyProcessListener, the second argument here is the order url.
     */
    void onSuccess(BuyData buyData, String orderUrl);

    void onError(int errorId);

    void onCanceled();
}
