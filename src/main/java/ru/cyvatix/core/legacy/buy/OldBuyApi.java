/*
 * Fetches the redirect data for buying a ticket. It builds the request URL from the buy and search
 * parameters and sends a GET with Accept and device-info headers through AsOkHttpClient. It then
 * reads the body, closes the client and parses the JSON into BuyData with Gson. Responses without
 * a usable redirect are rejected as ApiException.
 */
package ru.cyvatix.core.legacy.buy;

import com.google.gson.Gson;

import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.http.AsOkHttpClient;
import ru.cyvatix.core.http.HttpUtils;
import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.http.exception.ConnectionException;
import ru.cyvatix.core.legacy.buy.params.OldBuyParams;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;
import ru.cyvatix.core.search.DeviceInfoHeaderBuilder;

@Deprecated
public class OldBuyApi {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static Gson gson = new Gson();
    /**
     * Holds the client of the latest call so closeConnection can close it from another thread
     * while a request is running; replaced on each getBuyData.
     */
    private AsOkHttpClient client;

    public BuyData getBuyData(OldBuyParams buyParams, OldSearchParams searchParams) throws ApiException, ConnectionException {
        String url = buyParams.generateUrl(searchParams);
        client = new AsOkHttpClient.Builder()
                .addHeader("Accept", HttpUtils.getInfoHeaderValue(buyParams.getContext()))
                .addHeader("Client-Device-Info", DeviceInfoHeaderBuilder.getDeviceInfo(buyParams.getContext(), "click"))
                .url(url)
                .get()
                .build();
        client.sendRequest();

        // The body is read into a String before close, since closing releases the response.
        String response = client.getResponseBodyString();
        client.close();
        return parseBuyData(response);
    }

    private BuyData parseBuyData(String response) throws ApiException {
        BuyData buyData;
        try {
            buyData = gson.fromJson(response, BuyData.class);
        } catch (Exception e) {
            throw new ApiException(e);
        }
        // A response passes only when error is null or empty, url is non-empty and method is set.
        // For example, a body with a url but no method, or any non-empty error, ends in
        // ApiException; Gson also yields null for a null or empty body.
        if (buyData == null || ((buyData.getError() == null || buyData.getError().isEmpty())
                && (buyData.getUrl() == null || buyData.getUrl().isEmpty() || buyData.getMethod() == null))) {
            throw new ApiException();
        } else if (buyData.getError() != null && !buyData.getError().isEmpty()) {
            throw new ApiException();
        }
        return buyData;
    }

    /**
     * Does nothing before the first getBuyData call, when no client exists yet.
     */
    public void closeConnection() {
        if (this.client != null) {
            this.client.close();
        }
    }
}
