/*
 * Stores identification values in the app's private SharedPreferences file, named after the
 * package, and derives a tracking marker from them. getToken creates a device token on first use
 * and persists it, preferring the id part of a previously saved marker, so later calls return the
 * same value. getMarker joins referrer, sub-referrer and token, and getMarkerWithSource appends a
 * source suffix. saveIdentificationData copies the referrer and API token from an SdkConfig,
 * keeping the stored sub-referrer when the new one is null.
 */
package ru.cyvatix.core.identification;

import android.content.Context;
import android.content.SharedPreferences;

public class UserIdentificationPrefs {
    private static final String TOKEN = "token";
    private static final String PREF_AUTH_TOKEN = "PREF_AUTH_TOKEN";

    private static final String PREF_SUB_REFERRER = "PREF_SUB_REFERRER";
    private static final String TAG_REFERRER = "referrer";

    private static final String TAG_MARKER = "TAG_MARKER";

    private Context context;
    private SharedPreferences prefs;

    public UserIdentificationPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getMarker() {
        String referrer = getReferrer();
        String subReferrer = getSubReferrer();
        String token = getToken();
        return buildMarker(referrer, subReferrer, token);
    }

    private String getSubReferrer() {
        return prefs.getString(PREF_SUB_REFERRER, "");
    }

    public String getReferrer() {
        return prefs.getString(TAG_REFERRER, "");
    }

    public String getToken() {
        // An empty stored value counts as missing and triggers recovery from the saved marker or
        // generation of a new token.
        String token = prefs.getString(TOKEN, "");
        if (token.isEmpty()) {
            if (prefs.contains(TAG_MARKER)) {
                String marker = prefs.getString(TAG_MARKER, "");
                token = extractMarkerId(marker);
                // A legacy marker with neither separator gives no token, so one is generated.
                if (token == null) {
                    token = TokenGenerator.generateToken(context);
                }
            } else {
                token = TokenGenerator.generateToken(context);
            }
            // Persisting here keeps the token stable across calls; apply writes to disk
            // asynchronously.
            prefs.edit().putString(TOKEN, token).apply();
        }
        return token;
    }

    public String getAuthToken() {
        return prefs.getString(PREF_AUTH_TOKEN, "");
    }

    public void setSubReferrer(String subReferrer) {
        prefs.edit().putString(PREF_SUB_REFERRER, subReferrer).apply();
    }

    public void setReferrer(String referrer) {
        prefs.edit().putString(TAG_REFERRER, referrer).apply();
    }

    public void setAuthToken(String authToken) {
        prefs.edit().putString(PREF_AUTH_TOKEN, authToken).apply();
    }

    /**
     * Example: referrer 'abc', empty sub-referrer and token 't1' give 'abc..mobile_app_t1', while
     * an empty referrer gives 'mobile_app.t1'.
     */
    private String buildMarker(String referrer, String subReferrer, String token) {
        String marker;
        if (referrer.isEmpty()) {
            marker = "mobile_app.";
            marker += token;
        } else {
            marker = referrer + ".";
            marker += subReferrer + ".";
            marker += "mobile_app_";
            marker += token;
        }
        return marker;
    }

    private String extractMarkerId(String marker) {
        if (marker.contains("mobile_app.")) {
            // split takes a regex, so the dot matches any character; the text after the separator
            // is the id, so 'mobile_app.t1' gives 't1'.
            return marker.split("mobile_app.")[1];
        }
        if (marker.contains("mobile_app_")) {
            return marker.split("mobile_app_")[1];
        }
        return null;
    }

    public String getMarkerWithSource(String source) {
        String marker = getMarker();
        if (marker != null && source != null) {
            return marker + source;
        } else {
            return marker;
        }
    }

    public boolean hasPresavedMarker() {
        return prefs.contains(TAG_MARKER);
    }

    public void saveIdentificationData(SdkConfig identificationData) {
        setReferrer(identificationData.getReferrer());
        setAuthToken(identificationData.getApiToken());
        if (identificationData.getSubReferrer() != null)
            setSubReferrer(identificationData.getSubReferrer());
    }
}
