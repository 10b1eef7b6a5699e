/*
 * Callbacks that end a places search: the found places, a cancel, or an error with its codes.
 */
package ru.cyvatix.core.search_airports.interfaces;

import java.util.List;

import ru.cyvatix.core.search_airports.object.PlaceData;

public interface OnSearchPlacesListener {

    void onSuccess(List<PlaceData> places);

    void onCanceled();

    void onError(int errorCode, int statusCode, Throwable throwable, String errorMessage);
}
