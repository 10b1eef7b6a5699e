/*
 * Reads the first search response, a JSON object, into SearchIdData: the search id, currency
 * rates, the open-jaw flag and the user IP, skipping any other key. A null stream fails at once
 * with error 1001. parseCurrencyRates consumes the nested rates object on the same reader before
 * the loop continues.
 */
package ru.cyvatix.core.search.parsing;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import ru.cyvatix.core.http.exception.ParseException;
import ru.cyvatix.core.search.object.SearchIdData;

public class SearchIdDataParser extends BaseSearchParser {
    public static final String OPEN_JAW = "open_jaw";
    public static final String CURRENCY_RATES = "currency_rates";
    public static final int CURRENCY_RATES_PARSING_EXCEPTION = 1006;
    public static final String USER_IP = "user_ip";

    public SearchIdData parseSearchIdDataJsonString(InputStream searchData) throws IOException, ParseException {
        if (searchData == null) {
            throw new ParseException("search data is null", 1001);
        }

        JsonReader jsonReader = new JsonReader(new InputStreamReader(searchData));
        SearchIdData searchIdData = new SearchIdData();
        String currentPulledTagName;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            currentPulledTagName = jsonReader.nextName();
            // Keys are compared case-sensitively, so "Search_Id" would fall to skipValue.
            if (currentPulledTagName.equals("search_id")) {
                searchIdData.setSearchId(parseSearchId(jsonReader));
            } else if (currentPulledTagName.equals(CURRENCY_RATES)) {
                searchIdData.setCurrencyRates(parseCurrencyRates(jsonReader));
            } else if (currentPulledTagName.equals(OPEN_JAW)) {
                searchIdData.setOpenJaw(sGson.fromJson(jsonReader, Boolean.class));
            } else if (currentPulledTagName.equals(USER_IP)) {
                searchIdData.setUserIp(sGson.fromJson(jsonReader, String.class));
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Closing the reader also closes the input stream.
        jsonReader.close();
        return searchIdData;
    }


    /**
     * Builds a map from lower-cased currency name to rate; if two names differ only in case, "USD"
     * and "usd" for example, the one read later replaces the earlier.
     */
    private Map<String, Double> parseCurrencyRates(JsonReader jsonReader) throws IOException, ParseException {
        Map<String, Double> currencyRates = new HashMap<>();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            final String currencyName = jsonReader.nextName();
            try {
                // Non-numeric rates, strings that are no number among them, are skipped; keys are
                // lower-cased to match the form set by SearchParams.setCurrency.
                double rate = jsonReader.nextDouble();
                currencyRates.put(currencyName.toLowerCase(), rate);
            } catch (IllegalStateException | NumberFormatException e) {
                // The value that nextDouble rejected is still pending, so it must be skipped
                // before the next nextName can find the following key.
                jsonReader.skipValue();
                continue;
            }
            if (currencyRates.size() == 0) {
                throw new ParseException("Currency_rates are broken", CURRENCY_RATES_PARSING_EXCEPTION);
            }
        }

        jsonReader.endObject();

        return currencyRates;
    }
}
