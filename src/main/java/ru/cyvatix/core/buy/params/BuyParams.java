/*
 * Holds the parameters of one buy request and turns them either into the arguments for BuyService
 * or into a complete URL from the core template. The marker comes from the user identification
 * prefs for the search's source and is URL-encoded; uniqueness is stored as 1 or 0.
 */
package ru.cyvatix.core.buy.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.cyvatix.core.http.api.ApiParams;
import ru.cyvatix.core.identification.UserIdentificationPrefs;
import ru.cyvatix.core.search.params.SearchParams;
import ru.cyvatix.core.utils.CoreDefined;

public class BuyParams extends ApiParams {

    public static final int UNIQUE_GATE_TODAY = 1;
    public static final int NOT_UNIQUE_GATE_TODAY = 0;
    private String searchId;
    private String orderUrl;
    /**
     * Starts at 0, the NOT_UNIQUE_GATE_TODAY value, until setUniqueness() is called.
     */
    private int unique;

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String generateUrl(SearchParams searchParams) {
        String url = CoreDefined.getBuyingReferenceTemplateUrl();
        // searchId and orderUrl must be set first, because String.replace throws on a null
        // replacement.
        url = url.replace("<SearchId>", searchId);
        url = url.replace("<OrderURL>", orderUrl);
        url = url.replace("<Marker>", getUrlEncodedMarkerWithSource(searchParams));
        url = url.replace("<Unique>", String.valueOf(unique));
        return url;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public int getUnique() {
        return unique;
    }

    public String getUrlEncodedMarkerWithSource(SearchParams searchParams) {
        try {
            UserIdentificationPrefs userIdentificationPrefs = new UserIdentificationPrefs(searchParams.getContext());
            // Uses the search params' context, not this object's. UTF-8 is a charset every Java
            // runtime must support, so the empty-string fallback is not expected to run.
            return URLEncoder.encode(userIdentificationPrefs.getMarkerWithSource(searchParams.getSource()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public void setUniqueness(boolean isUnique) {
        if (isUnique)
            unique = UNIQUE_GATE_TODAY;
        else
            unique = NOT_UNIQUE_GATE_TODAY;
    }
}
