package ru.cyvatix.core.identification;

/**
 * Values an app passes to CyvatixSDK.init: its api token, the SDK host, and the referrer
 * (marker) with an optional sub-referrer.
 */
public class SdkConfig {
    private final String apiToken;
    private final String sdkHost;
    private final String referrer;
    private final String subReferrer;

    /**
     * All fields are final, so changing any value takes a new config. subReferrer may be null, as
     * TicketActivity passes it.
     */
    public SdkConfig(String apiToken, String sdkHost, String referrer, String subReferrer) {
        this.apiToken = apiToken;
        this.sdkHost = sdkHost;
        this.referrer = referrer;
        this.subReferrer = subReferrer;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getSubReferrer() {
        return subReferrer;
    }
}
