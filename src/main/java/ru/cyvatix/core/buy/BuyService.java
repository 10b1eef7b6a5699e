/*
 * Retrofit declaration of the GET that returns a gate's booking link for one search, parsed into
 * BuyData.
 */
package ru.cyvatix.core.buy;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.cyvatix.core.buy.object.BuyData;

/**
 * The path of CoreDefined.getBuyingReferenceTemplateUrl; the marker comes already URL-encoded.
 */
public interface BuyService {

    /**
     * search_id and order_url fill the path; unique is added as an ordinary query value.
     */
    @GET("/searches/{search_id}/order_urls/{order_url}.json")
    Call<BuyData> getBuyData(@Path("search_id") String searchId,
                             @Path("order_url") String orderUrl,
                             @Query(value = "marker", encoded = true) String marker,
                             @Query("unique") String unique);
}
