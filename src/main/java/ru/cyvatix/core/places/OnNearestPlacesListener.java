/*
 * Receives the nearest places list, or an error code with HTTP status and cause.
 */
package ru.cyvatix.core.places;

import java.util.List;

import ru.cyvatix.core.search_airports.object.NearestPlaceData;

public interface OnNearestPlacesListener {

    void onSuccess(List<NearestPlaceData> places);

    void onError(int errorCode, int statusCode, Throwable throwable);
}
