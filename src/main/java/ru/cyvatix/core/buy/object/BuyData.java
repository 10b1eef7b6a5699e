package ru.cyvatix.core.buy.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The link to the gate's booking page: opened with method, sending params; error is set instead
 * when the server has no link.
 */
public class BuyData {
    @Expose
    private String url;
    @Expose
    private String method;
    @Expose
    private Map<String, String> params;
    /**
     * Read from the JSON key gate_id, not gateId.
     */
    @Expose
    @SerializedName("gate_id")
    private String gateId;
    @Expose
    private String error;

    public String getUrl() {
        return url;
    }

    /**
     * The HTTP method with which url is to be opened, as the server names it.
     */
    public String getMethod() {
        return method;
    }

    /**
     * Null when the answer has no params key, as Gson leaves absent fields unset.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getGateId() {
        return gateId;
    }

    public String getError() {
        return error;
    }
}
