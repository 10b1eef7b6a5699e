package ru.cyvatix.core.places;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NearestPlacesApi {

    /**
     * Builds a new Retrofit service for the host on every call.
     */
    public static NearestPlacesService getService(String host) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://" + host)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(NearestPlacesService.class);
    }
}
