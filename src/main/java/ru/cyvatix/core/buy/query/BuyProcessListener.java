/*
 * Receives a buy request's outcome: the link and gate label, an error code, or cancellation.
 */
package ru.cyvatix.core.buy.query;

import ru.cyvatix.core.buy.object.BuyData;

public interface BuyProcessListener {

    void onSuccess(BuyData buyData, String gateLabel);

    void onError(int errorCode);

    void onCanceled();
}
