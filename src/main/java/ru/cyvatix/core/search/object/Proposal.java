/*
 * Holds one flight offer: its segments, its per-agency terms and route summary values, which Gson
 * binds under the JSON names given by @SerializedName, plus client-side state such as best price,
 * favorites and ranking labels. Durations, stop airports, layover ranges and identifiers are
 * computed on demand from the segment flights, and getAllFlights caches the flattened flight list
 * on its first call. The derived getters treat segment 0 as the outbound leg and segment 1, or the
 * last segment, as the return, so they need a non-null, non-empty segment list. generateId caches
 * an MD5-based hash, and createSignFromEmail builds a key from flight dates, carriers, numbers and
 * the best price.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import ru.cyvatix.core.http.utils.MD5;
import ru.cyvatix.core.search.params.Passengers;

public class Proposal {
    /**
     * Type codes stored in bestProposalTypes through addBestProposalType; one proposal can hold
     * several of them at once.
     */
    public static final int KIDS_TICKET_TYPE = 0;
    public static final int CHEAPEST_TICKET_TYPE = 1;
    public static final int BEST_TICKET_TYPE = 2;
    public static final int FASTEST_TICKET_TYPE = 3;
    /**
     * Keys of the maps returned by the two stop-over duration methods.
     */
    public static final String MAX = "max";
    public static final String MIN = "min";
    @Expose
    @SerializedName("segment")
    private List<ProposalSegment> segments;
    @Expose
    @SerializedName("segment_durations")
    private List<Integer> segmentDurations;
    @Expose
    @SerializedName("segments_airports")
    private List<List<String>> segmentsAirports;
    @Expose
    @SerializedName("segments_time")
    private List<List<Long>> segmentsTime;
    @Expose
    @SerializedName("is_direct")
    private boolean isDirect;
    @Expose
    @SerializedName("max_stop_duration")
    private int maxStopDuration;
    @Expose
    @SerializedName("min_stop_duration")
    private int minStopDuration;
    @Expose
    @SerializedName("max_stops")
    private int maxStops;
    @Expose
    private Map<String, Terms> terms;
    @Expose
    @SerializedName("total_duration")
    private int totalDuration;
    @Expose
    @SerializedName("validating_carrier")
    private String validatingCarrier;
    @Expose
    private String sign;
    /**
     * Cache for generateId; once it is set, later calls ignore their Passengers argument.
     */
    private String proposalHash;
    private long bestPrice;
    private long oldPrice;
    private boolean inFavorites = false;
    private boolean magic         = false;
    private boolean isTrusted = false;
    /**
     * Flattened flights of all segments, built lazily by getAllFlights; setSegments does not clear
     * it, so a list built before a segment change stays as it was.
     */
    private List<Flight> allFlights;
    private long bestPriceWithFilters;
    /**
     * When non-null, getFiltredNativePrices returns this map in place of terms.
     */
    private Map<String, Terms> filteredTerms;
    private String proposalHashFromMail;
    /**
     * Null until a type is added; cleanBestProposalsTypes sets it back to null rather than
     * emptying it.
     */
    private List<Integer> bestProposalTypes;

    public Proposal() {
    }

    /**
     * создание копии
     *
     * @param other объект, копию которого нужно создать
     */
    public Proposal(Proposal other) {
        // Lists and filteredTerms are shared with the source, not copied; only the terms map gets
        // its own HashMap, so changes to its entries are not seen by the other object.
        // proposalHash, isTrusted, bestProposalTypes and proposalHashFromMail are not carried
        // over.
        this.inFavorites = other.inFavorites;
        this.isDirect = other.isDirect;
        this.maxStopDuration = other.maxStopDuration;
        this.minStopDuration = other.minStopDuration;
        this.maxStops = other.maxStops;
        this.segments = other.segments;
        this.segmentDurations = other.segmentDurations;
        this.segmentsAirports = other.segmentsAirports;
        this.segmentsTime = other.segmentsTime;
        if (other.terms != null) {
            this.terms = new HashMap<String, Terms>(other.terms);
        }
        this.totalDuration = other.totalDuration;
        this.validatingCarrier = other.validatingCarrier;
        this.sign = other.sign;
        this.bestPrice = other.bestPrice;
        this.oldPrice = other.oldPrice;
        this.allFlights = other.allFlights;
        this.bestPriceWithFilters = other.bestPriceWithFilters;
        this.filteredTerms = other.filteredTerms;
        this.magic = other.magic;
    }

    /**
     * @param flights список сегментиков билета
     * @return время в минутах, которое вы проведете в пути. Долгие пересадки при подсчете как если бы вы
     * находились во время них в самолете
     */
    public static int getRouteDurationInMinRt(List<Flight> flights) {
        // A null list counts as zero minutes.
        if (flights == null) {
            return 0;
        }
        int time = 0;
        for (int i = 0; i < flights.size(); i++) {
            time += flights.get(i).getDuration();
            // The first flight's delay is skipped, so only waits between flights are added; e.g.
            // flights of 90 and 60 minutes with a 45-minute delay on the second give 90 + 60 + 45
            // = 195.
            if (i > 0) {
                time += flights.get(i).getDelay();
            }
        }
        return time;
    }

    /**
     * Sums getRouteDurationInMinRt over every segment, so a round trip adds outbound and return
     * time; a null segment list throws.
     */
    public static int getTicketDuration(Proposal ticket) {
        int duration = 0;
        for (int i = 0; i < ticket.getSegments().size(); i++) {
            duration += getRouteDurationInMinRt(ticket.getSegmentFlights(i));
        }
        return duration;
    }

    public boolean isDirect() {
        return isDirect;
    }

    public void setIsDirect(boolean isDirect) {
        this.isDirect = isDirect;
    }

    public int getMaxStopDuration() {
        return maxStopDuration;
    }

    public void setMaxStopDuration(int maxStopDuration) {
        this.maxStopDuration = maxStopDuration;
    }

    public int getMaxStops() {
        return maxStops;
    }

    public void setMaxStops(int maxStops) {
        this.maxStops = maxStops;
    }

    public List<Integer> getSegmentDurations() {
        return segmentDurations;
    }

    public void setSegmentDurations(List<Integer> segmentDurations) {
        this.segmentDurations = segmentDurations;
    }

    /**
     * Collects the intermediate arrival airports of all segments into a set, so an airport used as
     * a stop on both legs appears once, and the list order follows HashSet iteration rather than
     * the route.
     */
    public List<String> getStopsAirports() {
        Set<String> result = new HashSet<String>();
        for (ProposalSegment segment : segments) {
            result.addAll(getStopsStringArray(segment.getFlights()));
        }

        List<String> resList = new ArrayList<String>();
        resList.addAll(result);
        return resList;
    }

    private List<String> getStopsStringArray(List<Flight> flights) {
        List<String> res = new ArrayList<String>();
        // A single-flight segment has no stops; the loop below would also yield an empty list for
        // it.
        if (flights.size() == 1) {
            return res;
        }
        for (int i = 0; i < flights.size(); i++) {
            // The last flight's arrival is the segment's destination, not a stop; e.g. A→B, B→C,
            // C→D yields B and C.
            if (i != flights.size() - 1) {
                res.add(flights.get(i).getArrival());
            }
        }
        return res;
    }

    public Map<String, Terms> getTerms() {
        return terms;
    }

    public void setTerms(Map<String, Terms> terms) {
        this.terms = terms;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getValidatingCarrier() {
        return validatingCarrier;
    }

    public void setValidatingCarrier(String validatingCarrier) {
        this.validatingCarrier = validatingCarrier;
    }

    public List<ProposalSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<ProposalSegment> segments) {
        this.segments = segments;
    }

    public List<List<String>> getSegmentsAirports() {
        return segmentsAirports;
    }

    public void setSegmentsAirports(List<List<String>> segmentsAirports) {
        this.segmentsAirports = segmentsAirports;
    }

    public List<List<Long>> getSegmentsTime() {
        return segmentsTime;
    }

    public void setSegmentsTime(List<List<Long>> segmentsTime) {
        this.segmentsTime = segmentsTime;
    }

    public boolean isMagic() {
        return magic;
    }

    public void setMagic(boolean magic) {
        this.magic = magic;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getBestPrice() {
        return bestPrice;
    }

    public void setBestPrice(long bestPrice) {
        this.bestPrice = bestPrice;
    }

    /**
     * Usable only with at least one segment and at least one terms entry.
     */
    public boolean isCorrect() {
        return segments != null && segments.size() != 0 && terms != null && terms.size() != 0;
    }

    /**
     * Equality and hash are by sign alone; a null sign throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Proposal && sign.equals(((Proposal) o).getSign());
    }

    @Override
    public int hashCode() {
        return sign.hashCode();
    }

    public List<Flight> getAllFlights() {
        // Built on the first call; the cached list itself is returned, so a caller that modifies
        // it changes later results.
        if (allFlights == null) {
            allFlights = new ArrayList<Flight>();
            for (ProposalSegment segment : segments) {
                allFlights.addAll(segment.getFlights());
            }
        }
        return allFlights;
    }

    public List<Flight> getSegmentFlights(int segmentNumber) {
        // Throws IndexOutOfBoundsException for a segment number outside the list.
        return segments.get(segmentNumber).getFlights();
    }

    public long getTotalWithFilters() {
        return bestPriceWithFilters;
    }

    public void setTotalWithFilters(long bestPriceWithFilters) {
        this.bestPriceWithFilters = bestPriceWithFilters;
    }

    /**
     * Falls back to the unfiltered terms when no filter prices have been set.
     */
    public Map<String, Terms> getFiltredNativePrices() {
        if (filteredTerms == null) {
            return getNativePrices();
        } else {
            return filteredTerms;
        }
    }

    public void setFilteredNativePrices(Map<String, Terms> filterPrices) {
        // Entries are copied into a new map, so later changes to the caller's map are not seen
        // here; a null argument throws from putAll.
        filteredTerms = new HashMap<String, Terms>();
        filteredTerms.putAll(filterPrices);
    }

    public Map<String, Terms> getNativePrices() {
        return terms;
    }

    /**
     * Layover length is the next flight's departure minus the previous flight's arrival, in
     * minutes; e.g. an arrival at 600 and a departure at 690 give 90. With one flight the loop
     * never runs, and MIN stays at Integer.MAX_VALUE and MAX at Integer.MIN_VALUE, meaning there
     * is no stop.
     */
    public Map<String, Integer> getDirectMinAndMaxStopOverDurationInMinutes() {
        Map<String, Integer> stopOverDuration = new HashMap<String, Integer>();
        stopOverDuration.put(MIN, Integer.MAX_VALUE);
        stopOverDuration.put(MAX, Integer.MIN_VALUE);

        List<Flight> flightList = this.getSegmentFlights(0);
        for (int i = 1; i < flightList.size(); i++) {
            int min = stopOverDuration.get(MIN);
            stopOverDuration.put(MIN, Math.min(min, flightList.get(i).getDepartureInMinutes().intValue() - flightList.get(i - 1).getArrivalInMinutes().intValue()));
            int max = stopOverDuration.get(MAX);
            stopOverDuration.put(MAX, Math.max(max, flightList.get(i).getDepartureInMinutes().intValue() - flightList.get(i - 1).getArrivalInMinutes().intValue()));
        }
        return stopOverDuration;
    }

    public Map<String, Integer> getReturnMinAndMaxStopOverDurationInMinutes() {
        // Returns null for a one-way proposal; otherwise it reads segment 1 only, so segments
        // after the second are ignored.
        if (segments.size() < 2) {
            return null;
        }
        Map<String, Integer> stopOverDuration = new HashMap<String, Integer>();
        stopOverDuration.put(MIN, Integer.MAX_VALUE);
        stopOverDuration.put(MAX, Integer.MIN_VALUE);

        List<Flight> flightList = this.getSegmentFlights(1);
        for (int i = 1; i < flightList.size(); i++) {
            int min = stopOverDuration.get(MIN);
            stopOverDuration.put(MIN, Math.min(min, flightList.get(i).getDepartureInMinutes().intValue() - flightList.get(i - 1).getArrivalInMinutes().intValue()));
            int max = stopOverDuration.get(MAX);
            stopOverDuration.put(MAX, Math.max(max, flightList.get(i).getDepartureInMinutes().intValue() - flightList.get(i - 1).getArrivalInMinutes().intValue()));
        }
        return stopOverDuration;
    }

    /**
     * Unlike getRouteDurationInMinRt, the layover time here comes from timestamps rather than
     * getDelay; e.g. flights of 120 and 80 minutes with an arrival at 700 and a next departure at
     * 760 give 120 + 80 + 60 = 260.
     */
    public int getDirectDurationInMinutes() {
        List<Flight> flightList = this.getSegmentFlights(0);
        int duration = 0;
        for (int i = 0; i < flightList.size(); i++) {
            duration += flightList.get(i).getDuration();
            if (i != 0) {
                duration += flightList.get(i).getDepartureInMinutes() - flightList.get(i - 1).getArrivalInMinutes();
            }
        }
        return duration;
    }

    /**
     * Returns the deserialized total_duration as it is; nothing here recomputes it from the
     * flights.
     */
    public int getDurationInMinutes() {
        return totalDuration;
    }

    public int getReturnDurationInMinutes() {
        int duration = 0;
        // Only exactly two segments count as a round trip; one segment, or three or more, give 0.
        if (segments.size() == 2) {
            List<Flight> flightList = this.getSegmentFlights(1);
            for (int i = 0; i < flightList.size(); i++) {
                duration += flightList.get(i).getDuration();
                if (i != 0) {
                    duration += flightList.get(i).getDepartureInMinutes() - flightList.get(i - 1).getArrivalInMinutes();
                }
            }
        }
        return duration;
    }

    /**
     * Adds every departure and arrival code that airportsList lacks, with the value looked up in
     * allAirports; the given map is changed in place and also returned.
     */
    public Map<String, AirportData> addMissingAirportsToHashMap(Map<String, AirportData> airportsList, Map<String, AirportData> allAirports) {
        for (Flight flight : getAllFlights()) {
            if (flight.getDeparture() != null && !airportsList.containsKey(flight.getDeparture())) {
                airportsList.put(flight.getDeparture(), allAirports.get(flight.getDeparture()));
            }
            if (flight.getArrival() != null && !airportsList.containsKey(flight.getArrival())) {
                airportsList.put(flight.getArrival(), allAirports.get(flight.getArrival()));
            }
        }
        return airportsList;
    }

    /**
     * Adds only the validating carrier, not the operating carriers of the individual flights.
     */
    public Map<String, AirlineData> addMissingAirlinesToHashMap(Map<String, AirlineData> airlinesList, Map<String, AirlineData> allAirlines) {
        if (validatingCarrier != null && !airlinesList.containsKey(validatingCarrier)) {
            airlinesList.put(validatingCarrier, allAirlines.get(validatingCarrier));
        }
        return airlinesList;
    }

    /**
     * Local timestamp of the first flight of segment 0.
     */
    public Long getDeparture() {
        return getSegmentFlights(0).get(0).getLocalDepartureTimestamp();
    }

    public Long getArrival() {
        return getSegmentFlights(0).get(getSegmentFlights(0).size() - 1).getLocalArrivalTimestamp();
    }

    /**
     * Uses the last segment, so on a one-way proposal this equals getDeparture.
     */
    public Long getReturnDeparture() {
        return getSegmentFlights(segments.size() - 1).get(0).getLocalDepartureTimestamp();
    }

    /**
     * Last flight of the last segment; on a one-way proposal this equals getArrival.
     */
    public Long getReturnArrival() {
        return getSegmentFlights(segments.size() - 1).get(getSegmentFlights(segments.size() - 1).size() - 1).getLocalArrivalTimestamp();
    }

    /**
     * A delay of 0 is taken as no layover; any other delay below 60 minutes counts as a short
     * stop.
     */
    private boolean ticketHasShortStops() {
        for (Flight flight : getAllFlights()) {
            if (flight.getDelay() != 0 && flight.getDelay() < 60) {
                return true;
            }
        }
        return false;
    }

    public double getRating(Proposal anotherTicket) {
        // Duration ratio times price ratio against anotherTicket, so lower values mean relatively
        // faster and cheaper; e.g. 300 vs 400 minutes and 8000 vs 10000 give 0.75 * 0.8 = 0.6, and
        // short stops on this ticket add 2.
        double rating = (float)getTicketDuration(this) / getTicketDuration(anotherTicket) * this.getBestPrice() / anotherTicket.getBestPrice();
        if (ticketHasShortStops()) {
            rating += 2;
        }
        return rating;
    }

    /**
     * Hashes the first flight's operating carrier, the adult, child and infant counts, each
     * flight's carrier, number and local arrival and departure timestamps, and the operating
     * carrier of the last flight of segment 0.
     */
    public String generateId(Passengers passengers) {
        // Computed only once, so a later call with different passengers still returns the first
        // hash.
        if (proposalHash == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(getAllFlights().get(0).getOperatingCarrier());
            sb.append(Integer.toString(passengers.getAdults()));
            sb.append(Integer.toString(passengers.getChildren()));
            sb.append(Integer.toString(passengers.getInfants()));
            for (Flight flight : getAllFlights()) {
                sb.append(flight.getOperatingCarrier());
                sb.append(flight.getNumber());
                sb.append(Long.toString(flight.getLocalArrivalTimestamp()));
                sb.append(Long.toString(flight.getLocalDepartureTimestamp()));
            }
            sb.append(segments.get(0).getFlights().get(segments.get(0).getFlights().size() - 1).getOperatingCarrier());
            proposalHash = MD5.getInstance().hash(sb.toString());
        }

        return proposalHash;
    }

    public boolean isInFavorites() {
        return inFavorites;
    }

    public void setInFavorites(boolean inFavorites) {
        this.inFavorites = inFavorites;
    }

    public long getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(long oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getProposalHashFromMail() {
        return proposalHashFromMail;
    }

    public void setProposalHashFromMail(String proposalHashFromMail) {
        this.proposalHashFromMail = proposalHashFromMail;
    }

    /**
     * Every flight's id is its departure day and month plus its carrier and number; the ids are
     * sorted so that flight and segment order do not matter, then joined and followed by an
     * underscore and the best price. E.g. 0512SU100 and 0312SU200 with price 15000 give
     * 0312SU2000512SU100_15000.
     */
    public void createSignFromEmail() {
        List<String> flightsDirectionIds = new LinkedList();
        for (int i = 0; i < getSegments().size(); ++i) {
            flightsDirectionIds.addAll(getFlightDirectionIds(this.getSegmentFlights(i)));
        }

        Collections.sort(flightsDirectionIds);

        StringBuilder sb = new StringBuilder();

        for (String id : flightsDirectionIds) {
            sb.append(id);
        }

        proposalHashFromMail = sb.toString() + "_" + getBestPrice();
    }

    private List<String> getFlightDirectionIds(List<Flight> flights) {
        // Day and month only, formatted in UTC; the year and time of day are not part of the id.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMM");
        TimeZone timeZone = TimeZone.getTimeZone("Etc/UTC");
        sdf.setTimeZone(timeZone);

        List<String> flightIds = new ArrayList<>();
        for (int j = 0; j < flights.size(); ++j) {
            flightIds.add(getFlightId(flights.get(j), sdf, timeZone));
        }

        return flightIds;
    }

    private String getFlightId(Flight flight, SimpleDateFormat sdf, TimeZone timeZone) {
        Calendar c = Calendar.getInstance(timeZone);
        // Timestamps are in seconds, so they are multiplied by 1000 to get milliseconds.
        c.setTimeInMillis(flight.getLocalDepartureTimestamp() * 1000);
        return sdf.format(c.getTime()) + flight.getOperatingCarrier() + flight.getNumber();
    }

    /**
     * Takes the route data and sign from the given proposal while keeping this object's terms,
     * prices, favorites and flags; allFlights is taken too, so it matches the new segments.
     */
    public void setTrustedProposalData(Proposal trustedProposal) {
        this.isDirect = trustedProposal.isDirect;
        this.maxStopDuration = trustedProposal.maxStopDuration;
        this.minStopDuration = trustedProposal.minStopDuration;
        this.maxStops = trustedProposal.maxStops;
        this.segments = trustedProposal.segments;
        this.segmentDurations = trustedProposal.segmentDurations;
        this.segmentsAirports = trustedProposal.segmentsAirports;
        this.segmentsTime = trustedProposal.segmentsTime;
        this.totalDuration = trustedProposal.totalDuration;
        this.validatingCarrier = trustedProposal.validatingCarrier;
        this.sign = trustedProposal.sign;
        this.allFlights = trustedProposal.allFlights;
    }

    public boolean isTrusted() {
        return isTrusted;
    }

    public void setTrusted(boolean trusted) {
        isTrusted = trusted;
    }

    public List<Integer> getBestProposalTypes() {
        return bestProposalTypes;
    }

    public void setBestProposalTypes(List<Integer> bestProposalTypes) {
        this.bestProposalTypes = bestProposalTypes;
    }

    /**
     * Creates the list lazily; duplicates are not checked, so adding the same type twice stores it
     * twice.
     */
    public void addBestProposalType(int type) {
        if(bestProposalTypes == null){
            bestProposalTypes = new ArrayList<>();
        }
        bestProposalTypes.add(type);
    }

    public void addBestProposalTypes(List<Integer> types) {
        if(bestProposalTypes == null){
            bestProposalTypes = new ArrayList<>();
        }
        bestProposalTypes.addAll(types);
    }

    public void cleanBestProposalsTypes(){
        bestProposalTypes = null;
    }

    public int getMinStopDuration() {
        return minStopDuration;
    }

}
