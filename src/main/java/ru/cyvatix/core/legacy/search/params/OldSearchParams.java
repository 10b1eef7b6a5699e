package ru.cyvatix.core.legacy.search.params;

import java.util.Map;
import java.util.TreeMap;

import ru.cyvatix.core.search.params.SearchParams;

/**
 * Search parameters of the legacy search, sent as a form with the "search[params_attributes]"
 * names of SearchParams. The marker and signature go in as they stand after setupMarker() and
 * setupSignature().
 */
@Deprecated
public class OldSearchParams extends SearchParams {

    public static final String SEARCH_PARAM_SIGNATURE = "signature";

    /**
     * The same entries the signature is built from, plus the marker and the signature; null values
     * are left out.
     */
    @Override
    public Map<String, String> getUrlParams() {
        Map<String, String> params = new TreeMap<>();
        params.put(SEARCH_PARAM_KNOW_ENGLISH, Boolean.toString(isKnowEnglish()));
        params.put(SEARCH_PARAM_RANGE, Boolean.toString(false));
        putIfSet(params, SEARCH_PARAM_TRIP_CLASS, getTripClass());
        putIfSet(params, SEARCH_PARAM_HOST, getHost());
        putIfSet(params, SEARCH_PARAM_LOCALE, getLocale());
        if (getPassengers() != null) {
            params.put(SEARCH_PARAM_INFANTS, Integer.toString(getPassengers().getInfants()));
            params.put(SEARCH_PARAM_CHILDREN, Integer.toString(getPassengers().getChildren()));
            params.put(SEARCH_PARAM_ADULTS, Integer.toString(getPassengers().getAdults()));
        }
        putIfSet(params, SEARCH_PARAM_CURRENCY, getCurrency());
        for (int i = 0; i < getSegments().size(); i++) {
            String number = Integer.toString(i);
            putIfSet(params, SEARCH_PARAM_ORIGIN_IATA.replace(SEGMENT_NUMBER, number), getSegments().get(i).getOrigin());
            putIfSet(params, SEARCH_PARAM_DESTINATION_IATA.replace(SEGMENT_NUMBER, number), getSegments().get(i).getDestination());
            putIfSet(params, SEARCH_PARAM_DATE.replace(SEGMENT_NUMBER, number), getSegments().get(i).getDate());
        }
        putIfSet(params, SEARCH_PARAM_MARKER, getMarkerWithSource());
        putIfSet(params, SEARCH_PARAM_SIGNATURE, getSignature());
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
