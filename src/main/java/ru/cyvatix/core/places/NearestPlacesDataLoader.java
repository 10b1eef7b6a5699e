/*
 * Adapts the nearest-places request to BaseAsyncLoader: createCall asks the service for the given
 * host for places in the given locale, isDataValid rejects only a null list, and both outcome
 * hooks forward unchanged to the listener given at construction.
 */
package ru.cyvatix.core.places;

import java.util.List;

import retrofit2.Call;

import ru.cyvatix.core.http.api.BaseAsyncLoader;
import ru.cyvatix.core.search_airports.SearchAirportsApi;
import ru.cyvatix.core.search_airports.object.NearestPlaceData;

/**
 * Loads the places nearest to the user, named in the given locale.
 */
public class NearestPlacesDataLoader extends BaseAsyncLoader<List<NearestPlaceData>> {

    private final String locale;
    private final String host;
    private final OnNearestPlacesListener listener;

    public NearestPlacesDataLoader(String locale, String host, OnNearestPlacesListener listener) {
        this.locale = locale;
        this.host = host;
        this.listener = listener;
    }

    @Override
    protected boolean isDataValid(List<NearestPlaceData> data) {
        // An empty list passes; only null fails.
        return data != null;
    }

    @Override
    protected Call<List<NearestPlaceData>> createCall() {
        // A service is requested for the host on each call.
        return SearchAirportsApi.getService(host).getNearestPlaces(locale);
    }

    @Override
    protected void onSuccess(List<NearestPlaceData> data) {
        listener.onSuccess(data);
    }

    @Override
    protected void onError(int errorCode, int statusCode, Throwable t) {
        listener.onError(errorCode, statusCode, t);
    }
}
