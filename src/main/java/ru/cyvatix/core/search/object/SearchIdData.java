/*
 * Gson maps the JSON answer onto these fields by their SerializedName keys, and only fields marked
 * Expose are read. Only the id and the currency rates can be read back. The open jaw flag and the
 * user IP have setters but no getters.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Answer to a search start: the id to fetch results by and the currency rates of the search.
 */
public class SearchIdData {
    @Expose
    @SerializedName("search_id")
    private String searchId;
    /**
     * Gson fills this map from the currency_rates object; the search copies it into its SearchData
     * as that result's currencies.
     */
    @Expose
    @SerializedName("currency_rates")
    private Map<String, Double> currencyRates;
    @Expose
    @SerializedName("open_jaw")
    private boolean openJaw;
    @Expose
    @SerializedName("user_ip")
    private String userIp;

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public Map<String, Double> getCurrencyRates() {
        return currencyRates;
    }

    public void setCurrencyRates(Map<String, Double> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setOpenJaw(boolean openJaw) {
        this.openJaw = openJaw;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }
}
