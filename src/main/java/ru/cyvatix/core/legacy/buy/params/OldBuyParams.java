/*
 * Builds the buy URL by filling the placeholders of the CoreDefined template with the search id,
 * the order URL, a URL-encoded marker and a 0/1 uniqueness flag; the context comes from ApiParams.
 */
package ru.cyvatix.core.legacy.buy.params;

import java.net.URLEncoder;

import ru.cyvatix.core.http.api.ApiParams;
import ru.cyvatix.core.identification.UserIdentificationPrefs;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;
import ru.cyvatix.core.utils.CoreDefined;

@Deprecated
public class OldBuyParams extends ApiParams {

    public static final int NOT_UNIQUE_GATE_TODAY = 0;
    public static final int UNIQUE_GATE_TODAY = 1;
    private String searchId;
    private String orderUrl;
    /**
     * Holds 0 or 1, set through setUniqueness; stays 0 if it is never called.
     */
    private int uniqueGate;

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    /**
     * String.replace swaps every occurrence of each placeholder; a null searchId or orderUrl makes
     * it throw NullPointerException.
     */
    public String generateUrl(OldSearchParams searchParams) {
        return CoreDefined.getBuyingReferenceTemplateUrl()
                .replace("<SearchId>", searchId)
                .replace("<OrderURL>", orderUrl)
                .replace("<Marker>", encodeMarker(searchParams))
                .replace("<Unique>", String.valueOf(uniqueGate));
    }

    /**
     * The marker depends on the search's source and is encoded with the platform default charset
     * so it can sit in a query string.
     */
    private String encodeMarker(OldSearchParams searchParams) {
        return URLEncoder.encode(new UserIdentificationPrefs(getContext())
                .getMarkerWithSource(searchParams.getSource()));
    }

    /**
     * Maps true to 1 and false to 0 for the <Unique> placeholder.
     */
    public void setUniqueness(boolean isUniqueTicket){
        if(isUniqueTicket)
            uniqueGate = UNIQUE_GATE_TODAY;
        else
            uniqueGate = NOT_UNIQUE_GATE_TODAY;
    }

}
