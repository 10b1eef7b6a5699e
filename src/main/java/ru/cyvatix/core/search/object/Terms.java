/*
 * Price terms of a proposal as read by Gson: currency, price, unified price and url number. The
 * getters box the primitive fields and the setters unbox, so passing null to a setter throws
 * NullPointerException.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Terms {
    @Expose
    private String currency;
    @Expose
    private double price;
    @Expose
    @SerializedName("unified_price")
    private long unifiedPrice;
    @Expose
    private long url;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * A missing JSON price reads as 0.0, not null.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getUnifiedPrice() {
        return unifiedPrice;
    }

    public void setUnifiedPrice(Long unifiedPrice) {
        this.unifiedPrice = unifiedPrice;
    }

    public Long getUrl() {
        return url;
    }

    public void setUrl(Long url) {

        this.url = url;
    }
}
