/*
 * Loads the places that match a typed name and passes them to an OnSearchPlacesListener.
 * createCall builds the Retrofit request from the host, search term and locale stored at
 * construction, and the overridden hooks forward results and errors to the listener.
 */
package ru.cyvatix.core.search_airports;

import java.util.List;

import retrofit2.Call;

import ru.cyvatix.core.http.api.BaseAsyncLoader;
import ru.cyvatix.core.search_airports.interfaces.OnSearchPlacesListener;
import ru.cyvatix.core.search_airports.object.PlaceData;
import ru.cyvatix.core.search_airports.params.SearchByNameParams;

public class AirportsDataLoader extends BaseAsyncLoader<List<PlaceData>> {

    private final SearchByNameParams searchParams;
    private final OnSearchPlacesListener listener;
    private final String host;

    public AirportsDataLoader(SearchByNameParams searchParams, String host, OnSearchPlacesListener listener) {
        this.searchParams = searchParams;
        this.listener = listener;
        this.host = host;
    }

    @Override
    protected void onSuccess(List<PlaceData> data) {
        listener.onSuccess(data);
    }

    @Override
    protected boolean isDataValid(List<PlaceData> data) {
        // Only a null list is invalid; an empty list still counts as valid data.
        return data != null;
    }

    @Override
    public void onError(int errorCode, int statusCode, Throwable t) {
        // The listener's fourth argument is always an empty string from this loader.
        listener.onError(errorCode, statusCode, t, "");
    }

    @Override
    public Call<List<PlaceData>> createCall() {
        // Reads the term and locale straight from the params object rather than from its URL
        // parameter map.
        return SearchAirportsApi.getService(host).getAirportsByString(searchParams.getRequest(), searchParams.getLocale());
    }
}
