/*
 * Holds the parameters of a flight search and turns them into form fields and a signature over
 * those fields. Callers fill passengers, trip class, currency and segments through the setters and
 * the addSegment overloads, then call setupMarker and setupSignature. getFormParams reads whatever
 * state is current at that moment, so setupSignature has to come after every other change. Fields
 * marked @Expose also give the JSON shape, with know_english, trip_class and marker renamed.
 * isComplexSearch caches its answer on first call, and getIatas builds on it to list the points of
 * the route.
 */
package ru.cyvatix.core.search.params;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ru.cyvatix.core.CyvatixSDK;
import ru.cyvatix.core.http.api.MApiParams;
import ru.cyvatix.core.identification.UserIdentificationPrefs;
import ru.cyvatix.core.locale.LocaleUtil;
import ru.cyvatix.core.utils.CoreDefined;

public class SearchParams extends MApiParams {
    public static final String TRIP_CLASS_BUSINESS = "C";    // business
    public static final String TRIP_CLASS_ECONOMY = "Y";     // economy
    public static final String TRIP_CLASS_PREMIUM_ECONOMY_VALUE = "W"; // Premium Economy

    public static final String SEARCH_PARAM_HOST = "search[params_attributes][host]";
    public static final String SEARCH_PARAM_MARKER = "search[params_attributes][markerWithSource]";
    /**
     * The <SEGMENT_NUMBER> placeholder is replaced in getFormParams by the zero-based segment
     * index, so the first segment's origin goes under [segment_0][origin_iata].
     */
    public static final String SEARCH_PARAM_ORIGIN_IATA = "search[params_attributes][segment_<SEGMENT_NUMBER>][origin_iata]";
    public static final String SEARCH_PARAM_DESTINATION_IATA = "search[params_attributes][segment_<SEGMENT_NUMBER>][destination_iata]";
    public static final String SEARCH_PARAM_DATE = "search[params_attributes][segment_<SEGMENT_NUMBER>][date]";
    public static final String SEARCH_PARAM_TRIP_CLASS = "search[params_attributes][trip_class]";
    public static final String SEARCH_PARAM_ADULTS = "search[params_attributes][passengers][adults]";
    public static final String SEARCH_PARAM_CHILDREN = "search[params_attributes][passengers][children]";
    public static final String SEARCH_PARAM_INFANTS = "search[params_attributes][passengers][infants]";
    public static final String SEARCH_PARAM_LOCALE = "search[params_attributes][locale]";
    public static final String SEARCH_PARAM_KNOW_ENGLISH = "search[params_attributes][know_english]";
    public static final String SEARCH_PARAM_CURRENCY = "search[params_attributes][currency]";
    public static final String SEARCH_PARAM_RANGE = "search[params_attributes][range]";

    public static final String SEARCH_PARAMS_DATE_FORMAT = "yyyy-MM-dd";

    public static final String SEGMENT_NUMBER = "<SEGMENT_NUMBER>";

    @Expose
    private String host = CoreDefined.getHost(CyvatixSDK.getInstance().getContext());
    @Expose
    private Passengers passengers;
    @Expose
    @SerializedName("know_english")
    private String knowEnglish = Boolean.toString(false);
    @Expose
    @SerializedName("trip_class")
    private String tripClass;
    @Expose
    private List<Segment> segments = new ArrayList<>();
    @Expose
    private String locale = LocaleUtil.getServerSupportedLocale();
    @Expose
    private String currency;
    @Expose
    @SerializedName("marker")
    private String markerWithSource;
    @Expose
    private String range = Boolean.toString(false);
    @Expose
    private String signature;

    private String source;
    private Integer searchCacheTime;
    private Boolean isComplexSearch = null;

    public SearchParams() {

    }

    public boolean isKnowEnglish() {
        return Boolean.parseBoolean(knowEnglish);
    }

    public void setKnowEnglish(boolean knowEnglish) {
        this.knowEnglish = Boolean.toString(knowEnglish);
    }

    public String getHost() {
        return host;
    }

    public String getMarkerWithSource() {
        return markerWithSource;
    }

    public void setMarkerWithSource(String markerWithSource) {
        this.markerWithSource = markerWithSource;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public String getTripClass() {
        return tripClass;
    }

    public void setTripClass(final String tripClass) {
        this.tripClass = tripClass;
    }

    public String getSignature() {
        return signature;
    }

    public Passengers getPassengers() {
        return passengers;
    }

    public void setPassengers(Passengers passengers) {
        this.passengers = passengers;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        // Stored lower-cased, the same case SearchIdDataParser gives the keys of currency rates.
        this.currency = currency.toLowerCase();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The stored signature reflects only the state at this call; changing passengers, segments or
     * currency afterwards needs another call.
     */
    public void setupSignature() {
        signature = generateSignature();
    }

    private String generateSignature() {
        Map<String, String> params = getFormParams();

        final UserIdentificationPrefs uip = new UserIdentificationPrefs(getContext());

        // The marker is looked up from user identification for the current source rather than
        // taken from the markerWithSource field, and it is added only when one exists.
        String markerWithSource = uip.getMarkerWithSource(getSource());
        if (markerWithSource != null) {
            params.put(SEARCH_PARAM_MARKER, markerWithSource);
        }

        StringBuilder builder = new StringBuilder();
        // The string is the auth token, then every form value in key order, joined by colons: with
        // token T and only know_english and range set to false it reads "T:false:false", because
        // "[know_english]" sorts before "[range]".
        builder.append(uip.getAuthToken()).append(":");
        Set<String> sortedKeys = new TreeSet<>(params.keySet());
        for (String key : sortedKeys) {
            builder.append(params.get(key)).append(":");
        }
        // Drops the colon after the last value before handing the string to process.
        return process(builder.substring(0, builder.length() - 1));
    }

    /**
     * The form entries of the search, keyed by the form field names, without the marker; null
     * values are left out.
     */
    protected Map<String, String> getFormParams() {
        Map<String, String> params = new TreeMap<>();

        // These two are always sent, since their fields start as "false"; the optional values
        // below are put only when non-null, so they are absent from both form and signature
        // instead of appearing as null.
        params.put(SEARCH_PARAM_KNOW_ENGLISH, knowEnglish);
        params.put(SEARCH_PARAM_RANGE, range);

        if (getTripClass() != null) {
            params.put(SEARCH_PARAM_TRIP_CLASS, getTripClass());
        }

        if (getHost() != null) {
            params.put(SEARCH_PARAM_HOST, getHost());
        }

        if (getLocale() != null) {
            params.put(SEARCH_PARAM_LOCALE, getLocale());
        }

        // All three counts go in together, zeros included, whenever a Passengers object is set.
        if (getPassengers() != null) {
            params.put(SEARCH_PARAM_INFANTS, Integer.toString(getPassengers().getInfants()));
            params.put(SEARCH_PARAM_CHILDREN, Integer.toString(getPassengers().getChildren()));
            params.put(SEARCH_PARAM_ADULTS, Integer.toString(getPassengers().getAdults()));
        }

        if ((currency != null)) {
            params.put(SEARCH_PARAM_CURRENCY, currency);
        }

        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).getOrigin() != null) {
                params.put(SEARCH_PARAM_ORIGIN_IATA.replace(SEGMENT_NUMBER, Integer.toString(i)), segments.get(i).getOrigin());
            }
            if (segments.get(i).getDestination() != null) {
                params.put(SEARCH_PARAM_DESTINATION_IATA.replace(SEGMENT_NUMBER, Integer.toString(i)), segments.get(i).getDestination());
            }
            if (segments.get(i).getDate() != null) {
                params.put(SEARCH_PARAM_DATE.replace(SEGMENT_NUMBER, Integer.toString(i)), segments.get(i).getDate());
            }
        }

        return params;
    }

    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    private Segment createSegment(String origin, String dest, String departureDate) {
        Segment segment = new Segment();
        segment.setOrigin(origin);
        segment.setDestination(dest);
        segment.setDate(departureDate);
        return segment;
    }

    public void addSegment(String origin, String dest, String departureDate) {
        segments.add(createSegment(origin, dest, departureDate));
    }

    public void setupMarker() {
        markerWithSource = new UserIdentificationPrefs(getContext()).getMarkerWithSource(getSource());
    }

    /**
     * Maps the integer class code: -1 gives "W", 1 gives "C", and any other value, 0 or 2 for
     * example, gives "Y".
     */
    public static String convertToNewTripClass(int tripClass) {
        switch (tripClass) {
            case (-1):
                return TRIP_CLASS_PREMIUM_ECONOMY_VALUE;
            case (1):
                return TRIP_CLASS_BUSINESS;
            default:
                return TRIP_CLASS_ECONOMY;
        }
    }

    /**
     * Inserting shifts later segments, so their form keys move to higher segment numbers.
     */
    public void addSegment(final int index, final String originIata, final String destIata, final String startDate) {
        segments.add(index, createSegment(originIata, destIata, startDate));
    }

    public boolean isComplexSearch() {

        // Once cached, segments added or removed later do not change the answer.
        if (isComplexSearch == null) {
            // Если сегментов больше двух - поиск сложный по определению
            if (segments.size() > 2) {
                isComplexSearch = true;
            }
            // Если сегмент всего один - поиск простой по определению
            else if (segments.size() == 1) {
                isComplexSearch = false;
            }
            // Если сегментов два
            else {
                // Если это не обратные рейсы, считаем поиск сложным
                isComplexSearch = !(segments.get(0).getOrigin().equals(segments.get(1).getDestination())
                        && segments.get(0).getDestination().equals(segments.get(1).getOrigin()));
            }
        }

        return isComplexSearch;

    }

    /**
     * The copy gets fresh defaults for host, locale, currency, marker and signature, but shares
     * the same segment list and Passengers object, so adding a segment to one adds it to the
     * other.
     */
    public SearchParams getCopy() {
        SearchParams searchParams = new SearchParams();
        searchParams.setContext(getContext());
        searchParams.setTripClass(getTripClass());
        searchParams.setSegments(getSegments());
        searchParams.setPassengers(getPassengers());
        searchParams.setSource(getSource());
        return searchParams;
    }

    public Integer getSearchCacheTime() {
        // An unset cache time reads as 15; a set value, 0 included, is returned as is.
        return searchCacheTime == null ? 15 : searchCacheTime;
    }

    public void setSearchCacheTime(Integer searchCacheTime) {
        this.searchCacheTime = searchCacheTime;
    }

    /**
     * For a complex route the origin is added only when it differs from the previous destination,
     * so MOW→LED, LED→AER gives [MOW, LED, AER] and MOW→LED, KZN→AER gives [MOW, LED, KZN, AER]; a
     * simple search lists the first segment's two ends, so MOW→LED, LED→MOW gives [MOW, LED].
     */
    public List<String> getIatas() {
        final List<String> result = new ArrayList<>();
        if (isComplexSearch()) {
            Segment prevSegment = null;
            for (Segment segment : segments) {
                if (prevSegment == null || !prevSegment.getDestination().equals(segment.getOrigin())) {
                    result.add(segment.getOrigin());
                }
                result.add(segment.getDestination());
                prevSegment = segment;
            }
        } else {
            result.add(segments.get(0).getOrigin());
            result.add(segments.get(0).getDestination());
        }
        return result;
    }

    public boolean kidsSearch() {
        // True when any child or infant is booked; adults alone, or no Passengers object, give
        // false.
        return passengers != null && (passengers.getChildren() != 0 || passengers.getInfants() != 0);
    }

}
