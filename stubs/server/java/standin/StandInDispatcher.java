// Stand-in for the flight-search, places, buy and install-tracking servers, which can't be had here.
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Computes the answers of the SDK's endpoints from the request and standin/data.json.
 * <p>
 * A "flight" of the data is a trip of one or more legs (direct or with stop-overs) with a price
 * per passenger at each gate that sells it. A search matches one trip per segment (origin and
 * destination by airport or city code, date by the first leg's local departure date); every
 * combination sold by a gate is one proposal (ticket) of that gate. Prices are multiplied by
 * adults + 0.75 children + 0.1 infants and by the trip class factor. The order url of a proposal
 * at a gate is the trips' data ids, two digits each, followed by the two-digit gate id (trip 1
 * then trip 3 at gate 21 gives 10321); the buy endpoint takes it with the id of any search, new
 * or legacy, whose tickets it belongs to.
 */
class StandInDispatcher extends Dispatcher {
    private static final Pattern BUY_PATH = Pattern.compile("/searches/([^/]+)/order_urls/(\\d+)\\.json");
    private static final Pattern FORM_SEGMENT = Pattern.compile(
            "search\\[params_attributes\\]\\[segment_(\\d+)\\]\\[(origin_iata|destination_iata|date)\\]");
    private static final String FORM_PREFIX = "search[params_attributes]";
    private static final DateTimeFormatter DATA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final int NEAREST_PLACES_COUNT = 3;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final List<String> gateIds;
    private final Map<String, Search> searches = new ConcurrentHashMap<>();

    StandInDispatcher() throws IOException {
        try (Reader reader = new InputStreamReader(
                StandInDispatcher.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson(reader, Data.class);
        }
        gateIds = new ArrayList<>(data.gates.keySet());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        boolean post = "POST".equals(request.getMethod());
        if (post && path.equals("/v1/flight_search")) {
            return startSearch(request.getBody().readUtf8());
        } else if (path.equals("/v1/flight_search_results")) {
            return results(url.queryParameter("uuid"));
        } else if (path.equals("/proxy/v2/places")) {
            return places(url.queryParameter("term"));
        } else if (path.equals("/proxy/v2/nearest_places")) {
            return nearestPlaces();
        } else if (post && (path.equals("/searches_mobile.json") || path.equals("/searches_jetradar.json"))) {
            return legacySearch(readForm(request.getBody().readUtf8()));
        } else if (post && path.equals("/api/v1/installation_tracking/sdk_installations.json")) {
            return answer(200, Collections.singletonMap("message", "installation tracked"));
        }
        Matcher buy = BUY_PATH.matcher(path);
        if (buy.matches()) {
            return buy(buy.group(1), buy.group(2), url.queryParameter("marker"));
        }
        return answer(404, error("unknown endpoint " + path));
    }

    /**
     * The JSON of SearchParams' exposed fields gives a search id and the rates.
     */
    private MockResponse startSearch(String body) {
        SearchRequest request;
        try {
            request = gson.fromJson(body, SearchRequest.class);
        } catch (JsonParseException e) {
            return answer(400, error("broken search request"));
        }
        if (request == null || request.segments == null || request.segments.isEmpty()) {
            return answer(400, error("no segments"));
        }
        Search search = newSearch(request.segments, request.passengers, request.tripClass);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("search_id", search.id);
        answer.put("currency_rates", data.currencyRates);
        return answer(200, answer);
    }

    /**
     * Each request gets the chunk of the next gate; the answer with the last gate's
     * chunk, and every later one, ends with the chunk {"search_id": id, "status": "complete"}.
     */
    private MockResponse results(String searchId) {
        Search search = searchId == null ? null : searches.get(searchId);
        if (search == null) {
            return answer(404, error("unknown search"));
        }
        List<Object> chunks = new ArrayList<>();
        synchronized (search) {
            if (search.nextGate < gateIds.size()) {
                chunks.add(chunk(search, gateIds.get(search.nextGate++)));
            }
            if (search.nextGate >= gateIds.size()) {
                Map<String, Object> complete = new LinkedHashMap<>();
                complete.put("search_id", search.id);
                complete.put("status", "complete");
                chunks.add(complete);
            }
        }
        return answer(200, chunks);
    }

    private Map<String, Object> chunk(Search search, String gateId) {
        List<Object> proposals = new ArrayList<>();
        Map<String, Object> airports = new LinkedHashMap<>();
        Map<String, Object> airlines = new LinkedHashMap<>();
        Map<String, Object> airlineRules = new LinkedHashMap<>();
        for (List<Trip> trips : combinations(search.segments)) {
            if (!soldAt(trips, gateId)) {
                continue;
            }
            proposals.add(proposal(search, trips, gateId));
            for (Trip trip : trips) {
                for (Leg leg : trip.legs) {
                    airports.put(leg.from, airportData(leg.from));
                    airports.put(leg.to, airportData(leg.to));
                    airlines.put(leg.carrier, airlineData(leg.carrier));
                    airlineRules.put(leg.carrier, airlineRules(leg.carrier));
                }
            }
        }
        List<Object> segments = new ArrayList<>();
        for (Segment segment : search.segments) {
            Map<String, Object> resultsSegment = new LinkedHashMap<>();
            resultsSegment.put("origin", segment.origin);
            resultsSegment.put("destination", segment.destination);
            resultsSegment.put("date", segment.date);
            resultsSegment.put("original_origin", segment.origin);
            resultsSegment.put("original_destination", segment.destination);
            resultsSegment.put("origin_country", countryCode(segment.origin));
            resultsSegment.put("destination_country", countryCode(segment.destination));
            segments.add(resultsSegment);
        }
        Map<String, Object> chunk = new LinkedHashMap<>();
        chunk.put("search_id", search.id);
        chunk.put("proposals", proposals);
        chunk.put("airlines", airlines);
        chunk.put("airline_rules", airlineRules);
        chunk.put("airports", airports);
        chunk.put("gates_info", Collections.singletonMap(gateId, gateInfo(gateId)));
        chunk.put("segments", segments);
        chunk.put("open_jaw", false);
        return chunk;
    }

    private Map<String, Object> proposal(Search search, List<Trip> trips, String gateId) {
        List<Object> segments = new ArrayList<>();
        List<Object> segmentDurations = new ArrayList<>();
        List<Object> segmentsAirports = new ArrayList<>();
        List<Object> segmentsTime = new ArrayList<>();
        int totalDuration = 0;
        int maxStops = 0;
        int minStopDuration = Integer.MAX_VALUE;
        int maxStopDuration = 0;
        for (Trip trip : trips) {
            List<Object> flights = new ArrayList<>();
            for (int i = 0; i < trip.legs.size(); i++) {
                int delay = delay(trip, i);
                if (i > 0) {
                    minStopDuration = Math.min(minStopDuration, delay);
                    maxStopDuration = Math.max(maxStopDuration, delay);
                }
                flights.add(flight(trip.legs.get(i), delay));
            }
            Leg first = trip.legs.get(0);
            Leg last = trip.legs.get(trip.legs.size() - 1);
            int duration = (int) ((arrival(last) - departure(first)) / 60);
            segments.add(Collections.singletonMap("flight", flights));
            segmentDurations.add(duration);
            segmentsAirports.add(Arrays.asList(first.from, last.to));
            segmentsTime.add(Arrays.asList(localDeparture(first), localArrival(last)));
            totalDuration += duration;
            maxStops = Math.max(maxStops, trip.legs.size() - 1);
        }
        Gate gate = data.gates.get(gateId);
        double price = price(search, trips, gateId);
        Map<String, Object> terms = new LinkedHashMap<>();
        terms.put("currency", gate.currency);
        terms.put("price", price);
        terms.put("unified_price", unifiedPrice(price, gate));
        terms.put("url", orderUrl(trips, gateId));

        Map<String, Object> proposal = new LinkedHashMap<>();
        proposal.put("segment", segments);
        proposal.put("segment_durations", segmentDurations);
        proposal.put("segments_airports", segmentsAirports);
        proposal.put("segments_time", segmentsTime);
        proposal.put("is_direct", maxStops == 0);
        proposal.put("max_stops", maxStops);
        proposal.put("max_stop_duration", maxStopDuration);
        proposal.put("min_stop_duration", maxStops == 0 ? 0 : minStopDuration);
        proposal.put("terms", Collections.singletonMap(gateId, terms));
        proposal.put("total_duration", totalDuration);
        proposal.put("validating_carrier", trips.get(0).legs.get(0).carrier);
        proposal.put("sign", "trips-" + tripIds(trips));
        return proposal;
    }

    private Map<String, Object> flight(Leg leg, int delay) {
        Airline airline = data.airlines.get(leg.carrier);
        Map<String, Object> flight = new LinkedHashMap<>();
        flight.put("departure", leg.from);
        flight.put("arrival", leg.to);
        flight.put("departure_date", format(localDeparture(leg), DATE));
        flight.put("departure_time", format(localDeparture(leg), TIME));
        flight.put("arrival_date", format(localArrival(leg), DATE));
        flight.put("arrival_time", format(localArrival(leg), TIME));
        flight.put("local_departure_timestamp", localDeparture(leg));
        flight.put("local_arrival_timestamp", localArrival(leg));
        flight.put("duration", leg.dur);
        flight.put("delay", delay);
        flight.put("number", String.valueOf(leg.number));
        flight.put("operating_carrier", leg.carrier);
        flight.put("baggage", airline.baggage);
        flight.put("handbags", airline.handbags);
        flight.put("relative", false);
        return flight;
    }

    /**
     * The legacy form search (one segment, or two for a return trip) answered as a
     * whole OldSearchData; no trips gives an empty ticket list.
     */
    private MockResponse legacySearch(Map<String, String> form) {
        Map<Integer, Segment> formSegments = new TreeMap<>();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            Matcher matcher = FORM_SEGMENT.matcher(entry.getKey());
            if (!matcher.matches()) {
                continue;
            }
            Integer number = Integer.valueOf(matcher.group(1));
            if (!formSegments.containsKey(number)) {
                formSegments.put(number, new Segment());
            }
            Segment segment = formSegments.get(number);
            if (matcher.group(2).equals("origin_iata")) {
                segment.origin = entry.getValue();
            } else if (matcher.group(2).equals("destination_iata")) {
                segment.destination = entry.getValue();
            } else {
                segment.date = entry.getValue();
            }
        }
        if (formSegments.isEmpty() || formSegments.size() > 2) {
            return answer(400, error("one or two segments expected"));
        }
        Passengers passengers = new Passengers();
        passengers.adults = formNumber(form, "[passengers][adults]", 1);
        passengers.children = formNumber(form, "[passengers][children]", 0);
        passengers.infants = formNumber(form, "[passengers][infants]", 0);
        Search search = newSearch(new ArrayList<>(formSegments.values()), passengers,
                form.get(FORM_PREFIX + "[trip_class]"));

        List<Object> tickets = new ArrayList<>();
        Map<String, Object> airports = new LinkedHashMap<>();
        Map<String, Object> airlines = new LinkedHashMap<>();
        for (List<Trip> trips : combinations(search.segments)) {
            Map<String, Double> nativePrices = new LinkedHashMap<>();
            Map<String, Integer> orderUrls = new LinkedHashMap<>();
            long total = Long.MAX_VALUE;
            for (String gateId : gateIds) {
                if (soldAt(trips, gateId)) {
                    double price = price(search, trips, gateId);
                    nativePrices.put(gateId, price);
                    orderUrls.put(gateId, (int) orderUrl(trips, gateId));
                    total = Math.min(total, unifiedPrice(price, data.gates.get(gateId)));
                }
            }
            if (nativePrices.isEmpty()) {
                continue;
            }
            Map<String, Object> ticket = new LinkedHashMap<>();
            ticket.put("total", (double) total);
            ticket.put("native_prices", nativePrices);
            ticket.put("order_urls", orderUrls);
            ticket.put("direct_flights", legacyFlights(trips.get(0)));
            if (trips.size() > 1) {
                ticket.put("return_flights", legacyFlights(trips.get(1)));
            }
            ticket.put("main_airline", trips.get(0).legs.get(0).carrier);
            tickets.add(ticket);
            for (Trip trip : trips) {
                for (Leg leg : trip.legs) {
                    airports.put(leg.from, airportData(leg.from));
                    airports.put(leg.to, airportData(leg.to));
                    airlines.put(leg.carrier, airlineData(leg.carrier));
                }
            }
        }
        List<Object> gatesInfo = new ArrayList<>();
        for (String gateId : gateIds) {
            Map<String, Object> gate = new LinkedHashMap<>();
            gate.put("id", gateId);
            gate.putAll(gateInfo(gateId));
            gatesInfo.add(gate);
        }
        Map<String, Object> paramsAttributes = new LinkedHashMap<>();
        paramsAttributes.put("origin_iata", search.segments.get(0).origin);
        paramsAttributes.put("destination_iata", search.segments.get(0).destination);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("search_id", search.id);
        answer.put("tickets", tickets);
        answer.put("airlines", airlines);
        answer.put("airports", airports);
        answer.put("gates_info", gatesInfo);
        answer.put("currency_rates", data.currencyRates);
        answer.put("params_attributes", paramsAttributes);
        return answer(200, answer);
    }

    private List<Object> legacyFlights(Trip trip) {
        List<Object> flights = new ArrayList<>();
        for (int i = 0; i < trip.legs.size(); i++) {
            Leg leg = trip.legs.get(i);
            Map<String, Object> flight = new LinkedHashMap<>();
            flight.put("number", leg.number);
            flight.put("airline", leg.carrier);
            flight.put("departure", localDeparture(leg));
            flight.put("arrival", localArrival(leg));
            flight.put("duration", leg.dur);
            flight.put("delay", delay(trip, i));
            flight.put("origin", leg.from);
            flight.put("destination", leg.to);
            flights.add(flight);
        }
        return flights;
    }

    /**
     * The link of an order url at its gate, from the gate's url (and params)
     * template; an unknown search id or order url gives {"error": ...}.
     */
    private MockResponse buy(String searchId, String orderUrl, String marker) {
        String digits = orderUrl.length() % 2 == 0 ? orderUrl : "0" + orderUrl;
        String gateId = digits.substring(digits.length() - 2);
        List<Trip> trips = new ArrayList<>();
        for (int i = 0; i + 2 < digits.length(); i += 2) {
            Trip trip = trip(Integer.parseInt(digits.substring(i, i + 2)));
            if (trip == null) {
                return answer(200, error("unknown order url " + orderUrl));
            }
            trips.add(trip);
        }
        Search search = searches.get(searchId);
        if (search == null) {
            return answer(200, error("unknown search " + searchId));
        }
        if (!combinations(search.segments).contains(trips) || !soldAt(trips, gateId)) {
            return answer(200, error("unknown order url " + orderUrl));
        }
        StringBuilder flights = new StringBuilder();
        for (Trip trip : trips) {
            for (Leg leg : trip.legs) {
                flights.append(flights.length() == 0 ? "" : "-").append(leg.carrier).append(leg.number);
            }
        }
        String markerValue = marker == null ? "" : marker;
        Gate gate = data.gates.get(gateId);
        Map<String, String> params = new LinkedHashMap<>();
        if (gate.params != null) {
            for (Map.Entry<String, String> param : gate.params.entrySet()) {
                params.put(param.getKey(), fill(param.getValue(), flights.toString(), markerValue));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("url", fill(gate.url, flights.toString(), encode(markerValue)));
        answer.put("method", gate.method);
        answer.put("params", params);
        answer.put("gate_id", gateId);
        return answer(200, answer);
    }

    /**
     * The airports whose code, city code, name or city starts with the term.
     */
    private MockResponse places(String term) {
        String prefix = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        List<Object> places = new ArrayList<>();
        for (Map.Entry<String, Airport> entry : data.airports.entrySet()) {
            Airport airport = entry.getValue();
            for (String text : Arrays.asList(entry.getKey(), airport.cityCode, airport.name, airport.city)) {
                if (text.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    Map<String, Object> place = new LinkedHashMap<>();
                    place.put("code", entry.getKey());
                    place.put("name", airport.city + ", " + airport.country);
                    place.put("coordinates", coordinates(airport.lat, airport.lon));
                    place.put("main_airport_name", airport.name);
                    place.put("country_name", airport.country);
                    place.put("city_name", airport.city);
                    place.put("index_strings", Arrays.asList(airport.city, airport.name, entry.getKey()));
                    places.add(place);
                    break;
                }
            }
        }
        return answer(200, places);
    }

    /**
     * The airports nearest to the data's user location, nearest first.
     */
    private MockResponse nearestPlaces() {
        List<String> codes = new ArrayList<>(data.airports.keySet());
        Collections.sort(codes, (a, b) -> Double.compare(distanceToUser(a), distanceToUser(b)));
        List<Object> places = new ArrayList<>();
        for (String code : codes.subList(0, Math.min(NEAREST_PLACES_COUNT, codes.size()))) {
            Airport airport = data.airports.get(code);
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("iata", code);
            place.put("name", airport.city + ", " + airport.country);
            place.put("coordinates", Arrays.asList(String.valueOf(airport.lat), String.valueOf(airport.lon)));
            place.put("index_strings", Arrays.asList(airport.city, airport.name, code));
            place.put("airport_name", airport.name);
            place.put("cityName", airport.city);
            place.put("country_iata", airport.countryCode);
            place.put("city_iata", airport.cityCode);
            place.put("countryName", airport.country);
            places.add(place);
        }
        return answer(200, places);
    }

    private Search newSearch(List<Segment> segments, Passengers passengers, String tripClass) {
        Search search = new Search();
        search.id = UUID.randomUUID().toString();
        search.segments = segments;
        search.passengers = passengers != null ? passengers : new Passengers();
        Double classFactor = tripClass == null ? null : data.tripClasses.get(tripClass);
        search.classFactor = classFactor != null ? classFactor : 1.0;
        searches.put(search.id, search);
        return search;
    }

    /**
     * Every choice of one matching trip per segment, in data order.
     */
    private List<List<Trip>> combinations(List<Segment> segments) {
        List<List<Trip>> result = Collections.singletonList(Collections.<Trip>emptyList());
        for (Segment segment : segments) {
            List<List<Trip>> next = new ArrayList<>();
            for (List<Trip> partial : result) {
                for (Trip trip : data.flights) {
                    if (matches(trip, segment)) {
                        List<Trip> combination = new ArrayList<>(partial);
                        combination.add(trip);
                        next.add(combination);
                    }
                }
            }
            result = next;
        }
        return result;
    }

    private boolean matches(Trip trip, Segment segment) {
        Leg first = trip.legs.get(0);
        Leg last = trip.legs.get(trip.legs.size() - 1);
        return isPlace(first.from, segment.origin) && isPlace(last.to, segment.destination)
                && first.dep.startsWith(String.valueOf(segment.date));
    }

    private boolean isPlace(String airportCode, String code) {
        return airportCode.equalsIgnoreCase(code) || data.airports.get(airportCode).cityCode.equalsIgnoreCase(code);
    }

    private boolean soldAt(List<Trip> trips, String gateId) {
        for (Trip trip : trips) {
            if (!trip.prices.containsKey(gateId)) {
                return false;
            }
        }
        return true;
    }

    private double price(Search search, List<Trip> trips, String gateId) {
        double perPassenger = 0;
        for (Trip trip : trips) {
            perPassenger += trip.prices.get(gateId);
        }
        Passengers passengers = search.passengers;
        double travellers = passengers.adults + 0.75 * passengers.children + 0.1 * passengers.infants;
        return Math.round(perPassenger * travellers * search.classFactor * 100) / 100.0;
    }

    private long unifiedPrice(double price, Gate gate) {
        return Math.round(price * data.currencyRates.get(gate.currency));
    }

    private long orderUrl(List<Trip> trips, String gateId) {
        return Long.parseLong(tripIds(trips) + gateId);
    }

    private String tripIds(List<Trip> trips) {
        StringBuilder ids = new StringBuilder();
        for (Trip trip : trips) {
            ids.append(String.format(Locale.ROOT, "%02d", trip.id));
        }
        return ids.toString();
    }

    private Trip trip(int id) {
        for (Trip trip : data.flights) {
            if (trip.id == id) {
                return trip;
            }
        }
        return null;
    }

    /**
     * Minutes between the previous leg's arrival and this leg's departure; 0 for the first leg.
     */
    private int delay(Trip trip, int leg) {
        return leg == 0 ? 0 : (int) ((departure(trip.legs.get(leg)) - arrival(trip.legs.get(leg - 1))) / 60);
    }

    /**
     * Local wall-clock departure in seconds, written as if it were UTC.
     */
    private long localDeparture(Leg leg) {
        return LocalDateTime.parse(leg.dep, DATA_TIME).toEpochSecond(ZoneOffset.UTC);
    }

    private long departure(Leg leg) {
        return localDeparture(leg) - data.airports.get(leg.from).tz * 3600L;
    }

    private long arrival(Leg leg) {
        return departure(leg) + leg.dur * 60L;
    }

    private long localArrival(Leg leg) {
        return arrival(leg) + data.airports.get(leg.to).tz * 3600L;
    }

    private static String format(long localSeconds, DateTimeFormatter formatter) {
        return LocalDateTime.ofEpochSecond(localSeconds, 0, ZoneOffset.UTC).format(formatter);
    }

    private String countryCode(String code) {
        for (Map.Entry<String, Airport> entry : data.airports.entrySet()) {
            if (isPlace(entry.getKey(), code)) {
                return entry.getValue().countryCode;
            }
        }
        return null;
    }

    private double distanceToUser(String code) {
        Airport airport = data.airports.get(code);
        double lat1 = Math.toRadians(data.user.lat);
        double lat2 = Math.toRadians(airport.lat);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(airport.lon - data.user.lon) / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }

    private Map<String, Object> airportData(String code) {
        Airport airport = data.airports.get(code);
        Map<String, Object> airportData = new LinkedHashMap<>();
        airportData.put("name", airport.name);
        airportData.put("city", airport.city);
        airportData.put("country", airport.country);
        return airportData;
    }

    private Map<String, Object> airlineData(String code) {
        Airline airline = data.airlines.get(code);
        Map<String, Object> airlineData = new LinkedHashMap<>();
        airlineData.put("id", airline.id);
        airlineData.put("name", airline.name);
        airlineData.put("lowcost", airline.lowcost);
        airlineData.put("average_rate", airline.rate);
        if (airline.alliance != null) {
            airlineData.put("alliance_name", airline.alliance);
        }
        return airlineData;
    }

    private Map<String, Object> airlineRules(String code) {
        Airline airline = data.airlines.get(code);
        Map<String, Object> rules = new LinkedHashMap<>();
        rules.put("baggage", airline.baggage);
        rules.put("handbags", airline.handbags);
        rules.put("relative", false);
        return rules;
    }

    private Map<String, Object> gateInfo(String gateId) {
        Gate gate = data.gates.get(gateId);
        Map<String, Object> gateInfo = new LinkedHashMap<>();
        gateInfo.put("label", gate.label);
        gateInfo.put("currency_code", gate.currency);
        gateInfo.put("rates", gate.rates);
        gateInfo.put("mobile_version", gate.mobile);
        gateInfo.put("payment_methods", gate.payment);
        gateInfo.put("is_trusted", gate.trusted);
        return gateInfo;
    }

    private static Map<String, Object> coordinates(double lat, double lon) {
        Map<String, Object> coordinates = new LinkedHashMap<>();
        coordinates.put("lat", lat);
        coordinates.put("lon", lon);
        return coordinates;
    }

    private static String fill(String template, String flights, String marker) {
        return template.replace("<FLIGHTS>", flights).replace("<MARKER>", marker);
    }

    private static int formNumber(Map<String, String> form, String name, int defaultValue) {
        String value = form.get(FORM_PREFIX + name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static Map<String, String> readForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> error(String message) {
        return Collections.singletonMap("error", message);
    }

    private MockResponse answer(int code, Object body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    /**
     * The exposed fields of SearchParams that the stand-in reads.
     */
    private static class SearchRequest {
        List<Segment> segments;
        Passengers passengers;
        @SerializedName("trip_class")
        String tripClass;
    }

    private static class Segment {
        String origin;
        String destination;
        String date;
    }

    private static class Passengers {
        int adults = 1;
        int children;
        int infants;
    }

    private static class Search {
        String id;
        List<Segment> segments;
        Passengers passengers;
        double classFactor;
        /** Index of the gate whose chunk the next results request gets. */
        int nextGate;
    }

    /** standin/data.json, read with snake_case names. */
    private static class Data {
        Location user;
        Map<String, Double> currencyRates;
        Map<String, Double> tripClasses;
        Map<String, Airport> airports;
        Map<String, Airline> airlines;
        /** Two-digit ids, in the order their chunks are answered. */
        Map<String, Gate> gates;
        List<Trip> flights;
    }

    private static class Location {
        double lat;
        double lon;
    }

    private static class Airport {
        String name;
        String city;
        String cityCode;
        String country;
        String countryCode;
        double lat;
        double lon;
        /** Hours from UTC on the data's dates. */
        int tz;
    }

    private static class Airline {
        String id;
        String name;
        boolean lowcost;
        String rate;
        String alliance;
        String baggage;
        String handbags;
    }

    private static class Gate {
        String label;
        String currency;
        int rates;
        boolean trusted;
        boolean mobile;
        List<String> payment;
        String method;
        /** Templates: <FLIGHTS> becomes the flight numbers, <MARKER> the buy request's marker. */
        String url;
        Map<String, String> params;
    }

    /** A "flight" of the data: one trip of one or more legs, with the price per passenger at each gate. */
    private static class Trip {
        int id;
        List<Leg> legs;
        Map<String, Double> prices;
    }

    private static class Leg {
        String carrier;
        int number;
        String from;
        String to;
        /** Local departure time, yyyy-MM-dd HH:mm. */
        String dep;
        int dur;
    }
}
