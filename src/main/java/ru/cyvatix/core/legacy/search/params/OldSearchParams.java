package ru.cyvatix.core.legacy.search.params;

import java.util.Map;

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
     * The form entries of SearchParams plus the marker and the signature; null values are left out.
     */
    @Override
    public Map<String, String> getUrlParams() {
        // Starts from the form entries of SearchParams, so the legacy form names come with it.
        Map<String, String> params = getFormParams();
        // A null marker or signature is left out rather than sent as an empty value.
        if (getMarkerWithSource() != null) {
            params.put(SEARCH_PARAM_MARKER, getMarkerWithSource());
        }
        if (getSignature() != null) {
            params.put(SEARCH_PARAM_SIGNATURE, getSignature());
        }
        return params;
    }
}
