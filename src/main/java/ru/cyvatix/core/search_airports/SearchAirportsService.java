/*
 * Retrofit interface for two GET endpoints: name search, which takes a term and a locale and
 * returns PlaceData items, and nearest places, which takes only a locale and returns
 * NearestPlaceData items.
 */
package ru.cyvatix.core.search_airports;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.cyvatix.core.search_airports.object.NearestPlaceData;
import ru.cyvatix.core.search_airports.object.PlaceData;

public interface SearchAirportsService {

    /**
     * A term of mos is sent as the term query parameter together with the locale.
     */
    @GET("/proxy/v2/places")
    Call<List<PlaceData>> getAirportsByString(@Query("term") String term, @Query("locale") String locale);

    @GET("/proxy/v2/nearest_places")
    Call<List<NearestPlaceData>> getNearestPlaces(@Query("locale") String locale);
}
