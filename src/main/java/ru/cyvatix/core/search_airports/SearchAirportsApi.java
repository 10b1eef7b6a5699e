package ru.cyvatix.core.search_airports;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchAirportsApi {

    /**
     * Builds a new Retrofit service for the host on every call.
     */
    public static SearchAirportsService getService(String host) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://" + host)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(SearchAirportsService.class);
    }
}
