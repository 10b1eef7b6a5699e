/*
 * Public surface of the SDK singleton: setup, ticket search with status and results, place search
 * by name, and the buy-URL request with its status. Each long-running operation has start, cancel
 * and listener-setter methods, and a new start of one kind cancels the running one of that kind.
 */
package ru.cyvatix.core;

import android.content.Context;

import okhttp3.Interceptor;

import ru.cyvatix.core.buy.params.BuyParams;
import ru.cyvatix.core.buy.query.BuyProcessListener;
import ru.cyvatix.core.identification.SdkConfig;
import ru.cyvatix.core.search.CyvatixSearchStatus;
import ru.cyvatix.core.search.object.Proposal;
import ru.cyvatix.core.search.object.SearchData;
import ru.cyvatix.core.search.params.SearchParams;
import ru.cyvatix.core.search.searching.SearchListener;
import ru.cyvatix.core.search_airports.interfaces.OnSearchPlacesListener;
import ru.cyvatix.core.search_airports.params.SearchByNameParams;

public interface CyvatixSDKInterface {

    void init(Context context, SdkConfig sdkConfig);

    void startTicketsSearch(SearchParams searchParams,
                            Interceptor responseInterceptor,
                            SearchListener searchListener);

    void startTicketsSearch(SearchParams searchParams,
                            SearchListener searchListener);

    /**
     * In CyvatixSDK, ticketCountConsideredSuitable is handed to the search task and is also what
     * getTicketsSearchDurationSec returns; the shorter overloads use 30.
     */
    void startTicketsSearch(SearchParams searchParams,
                            Interceptor responseInterceptor,
                            int ticketCountConsideredSuitable,
                            SearchListener searchListener);

    void cancelTicketsSearch();

    CyvatixSearchStatus getSearchingTicketsStatus();

    Integer getTicketsSearchDurationSec();

    SearchData getSearchData();

    SearchParams getSearchParamsOfLastSearch();

    void startPlacesSearch(SearchByNameParams searchParams,
                           OnSearchPlacesListener searchPlacesListener);

    void cancelPlacesSearch();

    /**
     * termsKey selects the entry of the proposal's terms whose URL becomes the order URL.
     */
    void startBuyProcess(Proposal currentProposal, String termsKey,
                         BuyProcessListener buyProcessListener);

    void startBuyProcess(BuyParams buyParams, SearchParams searchParams, String termsKey,
                         BuyProcessListener buyProcessListener);

    void cancelBuyProcess();

    CyvatixSearchStatus getBuyProcessStatus();

    void setOnBuyProcessListener(BuyProcessListener listener);

    /**
     * When resend is true, CyvatixSDK asks the loader to deliver the buy URL again, but only if
     * the latest buy request ended in success.
     */
    void setOnBuyProcessListener(BuyProcessListener listener, boolean resend);

    void setOnTicketsSearchListener(SearchListener searchListener);

    SearchListener getTicketsSearchListener();

    void setOnSearchPlacesListener(OnSearchPlacesListener listener);
}
