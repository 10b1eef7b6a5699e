/*
 * Streams a JSON array of search result objects into SearchData, one per element, reading each
 * object key by key and handing each known section to its own method. All methods share the sGson
 * instance and parseSearchId of BaseSearchParser and advance the same JsonReader, so each must
 * consume exactly its own value. Each section turns a stream IOException into a ParseException
 * with its own code: 1002 proposals, 1003 airlines and airline rules, 1004 airports, 1005 gates,
 * 1006 segments.
 */
package ru.cyvatix.core.search.parsing;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.cyvatix.core.http.exception.ParseException;
import ru.cyvatix.core.search.object.AirlineData;
import ru.cyvatix.core.search.object.AirlineRules;
import ru.cyvatix.core.search.object.AirportData;
import ru.cyvatix.core.search.object.CreditPartner;
import ru.cyvatix.core.search.object.GateData;
import ru.cyvatix.core.search.object.Proposal;
import ru.cyvatix.core.search.object.ResultsSegment;
import ru.cyvatix.core.search.object.SearchData;

public class SearchDataParser extends BaseSearchParser {

    public SearchDataParser() {
    }

    public List<SearchData> parseSearchDataJsonString(InputStream searchData) throws IOException, ParseException {
        List<SearchData> result = new ArrayList<>();

        // A null stream yields an empty list, where SearchIdDataParser throws instead.
        if (searchData == null) {
            return result;
        }

        JsonReader reader = new JsonReader(new InputStreamReader(searchData));
        // The body must be a top-level array; any other first token makes beginArray throw
        // IllegalStateException.
        reader.beginArray();
        while (reader.hasNext()) {
            SearchData data = parseSearchData(reader);
            result.add(data);
        }

        reader.endArray();
        // Closing the reader also closes the wrapped input stream, and it happens only after the
        // closing bracket is read.
        reader.close();

        return result;
    }

    private SearchData parseSearchData(JsonReader jsonReader) throws IOException, ParseException {
        SearchData searchData = new SearchData();
        // Each field is set only when its key appears, so a response without, say, "airports"
        // leaves that field of SearchData at its default.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "search_id":
                    searchData.setSearchId(parseSearchId(jsonReader));
                    break;
                case "proposals":
                    searchData.setProposals(parseProposals(jsonReader));
                    break;
                case "airlines":
                    searchData.setAirlines(parseAirlines(jsonReader));
                    break;
                case "airline_rules":
                    searchData.setAirlineRules(parseAirlineRules(jsonReader));
                    break;
                case "airports":
                    searchData.setAirports(parseAirports(jsonReader));
                    break;
                case "gates_info":
                    searchData.setGatesInfo(parseGatesInfo(jsonReader));
                    break;
                case "status":
                    // status, open_jaw and credit_partner bind straight through Gson with no
                    // filtering.
                    searchData.setStatus(sGson.fromJson(jsonReader, String.class));
                    break;
                case "segments":
                    searchData.setSegments(parseSegments(jsonReader));
                    break;
                case "open_jaw":
                    searchData.setOpenJaw(sGson.fromJson(jsonReader, Boolean.class));
                    break;
                case "credit_partner":
                    searchData.setCreditPartner(sGson.fromJson(jsonReader, CreditPartner.class));
                    break;
                default:
                    // skipValue consumes the whole unknown value, nested objects included, so the
                    // next nextName lands on the following key.
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return searchData;
    }

    private List<ResultsSegment> parseSegments(JsonReader jsonReader) throws ParseException {
        try {
            List<ResultsSegment> result = new ArrayList<>();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                // A malformed segment is skipped and the rest of the array is still read; a stream
                // failure aborts with error 1006. The whole segment is read first, so one that
                // fails part way does not leave the reader inside it.
                JsonElement segment = sGson.getAdapter(JsonElement.class).read(jsonReader);
                try {
                    // A JSON null element binds to null and is dropped here, not added as a null
                    // entry.
                    ResultsSegment resultsSegment = sGson.fromJson(segment, ResultsSegment.class);
                    if (resultsSegment != null) {
                        result.add(resultsSegment);
                    }
                } catch (JsonSyntaxException ignored) {
                }
            }
            jsonReader.endArray();
            return result;
        } catch (IOException e) {
            throw new ParseException(1006);
        }
    }

    private Map<String, GateData> parseGatesInfo(JsonReader jsonReader) throws ParseException {
        try {
            Map<String, GateData> result = new HashMap<>();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String gateKey = jsonReader.nextName();
                if (gateKey == null) {
                    jsonReader.skipValue();
                    continue;
                }
                // Each gate value binds to GateData and then takes the map key as its id.
                GateData gateData = sGson.fromJson(jsonReader, GateData.class);
                // only gates with a label and a three-letter currency code are kept
                if (gateData != null && gateData.getLabel() != null && gateData.getLabel().length() != 0
                        && gateData.getCurrencyCode() != null && gateData.getCurrencyCode().length() == 3) {
                    // A gate that fails the check has still been consumed, so reading moves on to
                    // the next key.
                    gateData.setId(gateKey);
                    // If a key repeats, the gate read later replaces the earlier one.
                    result.put(gateKey, gateData);
                }
            }
            jsonReader.endObject();
            return result;
        } catch (IOException e) {
            throw new ParseException(1005);
        }
    }

    private Map<String, AirportData> parseAirports(JsonReader jsonReader) throws ParseException {
        try {
            Map<String, AirportData> result = new HashMap<>();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String airportIata = jsonReader.nextName();
                // Only three-letter keys are taken as airport codes; the value under any other key
                // is skipped whole.
                if ((airportIata != null) && (airportIata.length() == 3)) {
                    AirportData airportData = sGson.fromJson(jsonReader, AirportData.class);
                    if (airportData != null)
                        result.put(airportIata, airportData);
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            return result;
        } catch (IOException e) {
            throw new ParseException(1004);
        }
    }

    private Map<String, AirlineData> parseAirlines(JsonReader jsonReader) throws ParseException {
        try {
            Map<String, AirlineData> result = new HashMap<>();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String airlineIata = jsonReader.nextName();
                // Airline codes are two characters; airline rules below use the same key rule and
                // the same error code 1003.
                if ((airlineIata != null) && (airlineIata.length() == 2)) {
                    AirlineData airlineData = sGson.fromJson(jsonReader, AirlineData.class);
                    if (airlineData != null)
                        result.put(airlineIata, airlineData);
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            return result;
        } catch (IOException e) {
            throw new ParseException(1003);
        }
    }

    private Map<String, AirlineRules> parseAirlineRules(JsonReader jsonReader) throws ParseException {
        try {
            Map<String, AirlineRules> result = new HashMap<>();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String airlineIata = jsonReader.nextName();
                if ((airlineIata != null) && (airlineIata.length() == 2)) {
                    AirlineRules airlineRules = sGson.fromJson(jsonReader, AirlineRules.class);
                    if (airlineRules != null)
                        result.put(airlineIata, AirlineRulesParser.parseBaggageData(airlineRules));
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            return result;
        } catch (IOException e) {
            throw new ParseException(1003);
        }
    }

    private List<Proposal> parseProposals(JsonReader jsonReader) throws ParseException {
        try {
            List<Proposal> result = new ArrayList<>();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                // Read whole first, as a segment is.
                JsonElement entry = sGson.getAdapter(JsonElement.class).read(jsonReader);
                try {
                    Proposal proposal = sGson.fromJson(entry, Proposal.class);
                    // A proposal that binds but fails isCorrect is dropped just like one that
                    // cannot bind.
                    if (proposal != null && proposal.isCorrect()) {
                        result.add(proposal);
                    }
                } catch (JsonSyntaxException ignored) {
                }
            }
            jsonReader.endArray();
            return result;
        } catch (IOException e) {
            throw new ParseException(1002);
        }
    }
}
