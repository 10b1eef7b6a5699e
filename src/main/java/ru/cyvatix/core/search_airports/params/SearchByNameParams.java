/*
 * Carries a search term and a locale for place lookup and turns them into URL query parameters.
 * getUrlParams chooses the parameter names by app. Under the JetRadar package it sends q together
 * with response_format=compatible; otherwise it sends term. locale is sent in both cases.
 */
package ru.cyvatix.core.search_airports.params;

import java.util.HashMap;
import java.util.Map;

import ru.cyvatix.core.http.api.ApiParams;
import ru.cyvatix.core.utils.CoreDefined;

public class SearchByNameParams extends ApiParams {

    public static final String RESPONSE_FORMAT = "response_format";
    public static final String RESPONSE_FORMAT_COMPATIBLE = "compatible";
	public static final String Q = "q";
    public static final String TERM = "term";
    public static final String LOCALE = "locale";

	private String responseFormat = RESPONSE_FORMAT_COMPATIBLE;
	private String request;
    private String locale;

	public SearchByNameParams(String request, String locale) {
		this.request = request;
        this.locale = locale;
	}

	/**
	 * AirportsDataLoader reads this getter and getLocale directly rather than the map from
	 * getUrlParams.
	 */
	public String getRequest() {
		return request;
	}

    public String getLocale() {
        return locale;
    }

	@Override
	public Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<>();
        // The context comes from ApiParams. It must be non-null, because isJetRadar calls
        // getPackageName on it.
        if (CoreDefined.isJetRadar(getContext())) {
            params.put(RESPONSE_FORMAT, responseFormat);
            params.put(Q, getRequest());
        } else {
            params.put(TERM, getRequest());
        }
        params.put(LOCALE, getLocale());
		return params;
	}
}
