package ru.cyvatix.core.places;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.cyvatix.core.search_airports.object.NearestPlaceData;

public interface NearestPlacesService {

    @GET("/proxy/v2/nearest_places")
    Call<List<NearestPlaceData>> getNearestPlaces(@Query("locale") String locale);
}
