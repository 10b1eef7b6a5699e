/*
 * Holds one flight-search result read by Gson (the fields marked @Expose) and folds later result
 * batches into itself. mergeSearchData combines airports, airlines, rules, gates, segments and
 * proposals, and lets a "trusted" batch overwrite entries already held.
 * mergeMagicFareWithGatesCopy merges the same kinds of data but copies the gates and any new
 * proposals instead of sharing them. Both merges end by recomputing the complex-search flag from
 * the segments. The merges write into this instance's maps and list, so those must be non-null
 * first, for example through initEmptyCollections or deserialization.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.cyvatix.core.search.parsing.AirlineRulesParser;

public class SearchData {
    @Expose
    @SerializedName("search_id")
    private String searchId;
    @Expose
    @SerializedName("open_jaw")
    private boolean openJaw;
    @Expose
    @SerializedName("gates_info")
    private Map<String, GateData> gatesInfo;
    @Expose
    private Map<String, AirlineData> airlines;
    @Expose
    private Map<String, AirportData> airports;
    @Expose
    private Map<String, AirlineRules> airlineRules;
    @Expose
    private String status;
    @Expose
    private List<Proposal> proposals;
    @Expose
    private Map<String, Double> currencies;
    @Expose
    private List<ResultsSegment> segments;
    @Expose
    @SerializedName("credit_partner")
    private CreditPartner creditPartner;
    private Integer minPrice;
    private Integer minPriceWithoutMagic;
    private Integer magicFareMinPrice;
    /**
     * Cache for getCheapestProposal; nothing in this class clears it, so it keeps the proposal
     * chosen on the first successful call.
     */
    private Proposal cheapestTicket;
    /**
     * Zero means not yet known: each merge copies the incoming value only while this is still
     * zero.
     */
    private long searchCompletionTime;

    /**
     * Stays false until computeIsComplexSearch runs with non-null segments.
     */
    private boolean isComplexSearch;

    public SearchData() {

    }

    /**
     * Leaves airlineRules null, so airlineRules must be set before a merge that brings airline
     * rules.
     */
    public SearchData(List<Proposal> proposals, Map<String, GateData> gatesInfo, Map<String, AirlineData> airlines,
                      Map<String, AirportData> airports) {
        this.gatesInfo = gatesInfo;
        this.airlines = airlines;
        this.airports = airports;
        this.proposals = proposals;

    }

    /**
     * Replaces the gates, airlines, airports, rules and proposals with new empty containers,
     * discarding their contents; segments, currencies and credit partner are left as they are.
     */
    public void initEmptyCollections() {
        gatesInfo = new HashMap<>();
        airlines = new HashMap<>();
        airports = new HashMap<>();
        airlineRules = new HashMap<>();
        proposals = new ArrayList<>();
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public boolean isOpenJaw() {
        return openJaw;
    }

    public void setOpenJaw(boolean openJaw) {
        this.openJaw = openJaw;
    }

    public Map<String, GateData> getGatesInfo() {
        return gatesInfo;
    }

    public void setGatesInfo(Map<String, GateData> gatesInfo) {
        this.gatesInfo = gatesInfo;
    }

    public Map<String, AirlineData> getAirlines() {
        return airlines;
    }

    public void setAirlines(Map<String, AirlineData> airlines) {
        this.airlines = airlines;
    }

    public Map<String, AirportData> getAirports() {
        return airports;
    }

    public void setAirports(Map<String, AirportData> airports) {
        this.airports = airports;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Proposal> getProposals() {
        return proposals;
    }

    public void setProposals(List<Proposal> proposals) {
        this.proposals = proposals;
    }

    /**
     * Linear scan using Proposal.equals that returns the first match or null, so merging m
     * proposals into n costs about n·m comparisons.
     */
    private Proposal getEqualsProposal(Proposal newProposal) {
        for (Proposal proposal : proposals) {
            if (newProposal.equals(proposal)) {
                return proposal;
            }
        }
        return null;
    }

    /**
     * Trust is read from the incoming batch, not from this one. Gates are merged after airports
     * and airlines, and segments are replaced only when the batch brings a non-empty list and
     * either none are held yet or the batch is trusted.
     */
    public void mergeSearchData(SearchData searchData) {
        if (searchId == null && searchData.getSearchId() != null) {
            searchId = searchData.getSearchId();
        }
        // Airports and airlines are taken only from a batch that also carries gate info.
        if (searchData.getAirports() != null && searchData.getGatesInfo() != null) {
            mergeAirports(searchData.getAirports(), searchData.isTrustedSearchData());
        }
        if (searchData.getAirlines() != null && searchData.getGatesInfo() != null) {
            mergeAirlines(searchData.getAirlines(), searchData.isTrustedSearchData());
        }
        if (searchData.getAirlineRules() != null) {
            airlineRules.putAll(searchData.getAirlineRules());
        }
        // putAll lets an incoming gate replace an existing one with the same id.
        if (searchData.getGatesInfo() != null) {
            gatesInfo.putAll(searchData.getGatesInfo());
        }
        if (searchData.getSegments() != null && !searchData.getSegments().isEmpty() && (segments == null || searchData.isTrustedSearchData())) {
            segments = searchData.getSegments();
        }
        if (searchData.getProposals() != null) {
            mergeProposals(searchData.getProposals(), searchData.isTrustedSearchData());
        }
        if (searchData.getCreditPartner() != null) {
            creditPartner = searchData.getCreditPartner();
        }
        if (searchCompletionTime == 0) {
            searchCompletionTime = searchData.getSearchCompletionTime();
        }
        computeIsComplexSearch();
    }

    /**
     * A matching proposal gets the incoming terms (incoming wins on equal keys) and merged baggage
     * rules, and takes the trusted data once if the batch is trusted and it was not. An unmatched
     * proposal is appended as is, so later duplicates in the same batch fold into it.
     */
    private void mergeProposals(List<Proposal> proposals, boolean isTrustedSearchData) {
        for (Proposal proposal : proposals) {
            Proposal equalsProposal = getEqualsProposal(proposal);
            if (equalsProposal != null) {
                if (isTrustedSearchData && !equalsProposal.isTrusted()) {
                    equalsProposal.setTrustedProposalData(proposal);
                    equalsProposal.setTrusted(true);
                }
                equalsProposal.getTerms().putAll(proposal.getTerms());
                mergeProposalFlights(equalsProposal, proposal);
            } else {
                this.proposals.add(proposal);
            }
        }
    }

    /**
     * Every flight of the new proposal is compared against every old flight, whatever its
     * position; each old flight's parsed rules absorb all of them and are then stored back on that
     * flight.
     */
    private void mergeProposalFlights(Proposal oldProposal, Proposal newProposal) {
        for (Flight oldFlight : oldProposal.getAllFlights()) {
            AirlineRules airlineRulesSet1 = new AirlineRules(
                    oldFlight.getBaggage(),
                    oldFlight.getHandbags(),
                    oldFlight.isRelative());
            airlineRulesSet1 = AirlineRulesParser.parseBaggageData(airlineRulesSet1);
            for (Flight newFlight : newProposal.getAllFlights()) {
                AirlineRules airlineRulesSet2 = new AirlineRules(
                        newFlight.getBaggage(),
                        newFlight.getHandbags(),
                        newFlight.isRelative());
                airlineRulesSet2 = AirlineRulesParser.parseBaggageData(airlineRulesSet2);
                mergeAirlineRules(airlineRulesSet1, airlineRulesSet2);
            }
            oldFlight.setAirlineRules(airlineRulesSet1);
        }
    }

    /**
     * Rules2 only ever narrows rules1: an explicit "not included" (a non-null false) turns
     * inclusion off, and a smaller known allowance replaces the whole baggage and handbag set.
     */
    private void mergeAirlineRules(AirlineRules rules1, AirlineRules rules2) {
        if (rules2.hasBaggageInfo()) {
            if (rules2.isBaggageIncluded() != null && !rules2.isBaggageIncluded()) {
                rules1.setBaggageIncluded(false);
            }
        }
        if (rules2.hasHandbagsInfo()) {
            if (rules2.isHandbagsIncluded() != null && !rules2.isHandbagsIncluded()) {
                rules1.setHandbagsIncluded(false);
            }
        }
        // A relative rule is sized by maxBagsKg alone, otherwise by bags plus handbags. Example:
        // rules1 absolute 20+10=30, rules2 absolute 15+5=20; 20<30, so rules1 takes 15 kg and 5
        // kg. A rules2 total of 0 is treated as unknown and ignored.
        if (rules2.hasBaggageInfo() || rules2.hasHandbagsInfo()) {
            int bagsSum1 = rules1.isRelative() ? rules1.getMaxBagsKg() : rules1.getMaxBagsKg() + rules1.getMaxHandbagsKg();
            int bagsSum2 = rules2.isRelative() ? rules2.getMaxBagsKg() : rules2.getMaxBagsKg() + rules2.getMaxHandbagsKg();
            if (bagsSum2 != 0 && bagsSum2 < bagsSum1) {
                rules1.setMaxBagsKg(rules2.getMaxBagsKg());
                rules1.setMaxBags(rules2.getMaxBags());
                rules1.setBaggage(rules2.getBaggage());

                rules1.setMaxHandbagsKg(rules2.getMaxHandbagsKg());
                rules1.setMaxHandbags(rules2.getMaxHandbags());
                rules1.setHandbags(rules2.getHandbags());

                rules1.setRelative(rules2.isRelative());
            }
        }
    }

    /**
     * New codes are always added; an existing code is overwritten only when the batch is trusted.
     */
    private void mergeAirlines(Map<String, AirlineData> newAirlines, boolean isTrustedSearchData) {
        for (String airlineKey : newAirlines.keySet()) {
            if (airlines.containsKey(airlineKey) && isTrustedSearchData) {
                airlines.put(airlineKey, newAirlines.get(airlineKey));
            } else if (!airlines.containsKey(airlineKey)) {
                airlines.put(airlineKey, newAirlines.get(airlineKey));
            }
        }
    }

    /**
     * Same rule as mergeAirlines: add new codes, overwrite existing ones only for a trusted batch.
     */
    private void mergeAirports(Map<String, AirportData> newAirports, boolean isTrustedSearchData) {
        for (String airportKey : newAirports.keySet()) {
            if (airports.containsKey(airportKey) && isTrustedSearchData) {
                airports.put(airportKey, newAirports.get(airportKey));
            } else if (!airports.containsKey(airportKey)) {
                airports.put(airportKey, newAirports.get(airportKey));
            }
        }
    }

    /**
     * Only the first entry from the map's iterator is checked, so a batch counts as trusted when
     * that one gate is trusted; an empty or null gate map is untrusted.
     */
    private boolean isTrustedSearchData() {
        return gatesInfo != null && !gatesInfo.isEmpty() && gatesInfo.entrySet().iterator().next().getValue().isTrusted();
    }

    /**
     * Returns null for an unknown id.
     */
    public GateData getGateById(String id) {
        return gatesInfo.containsKey(id) ? gatesInfo.get(id) : null;
    }

    @SuppressWarnings("unused")
    public Map<String, Double> getCurrencies() {
        return currencies;
    }

    @SuppressWarnings("unused")
    public void setCurrencies(Map<String, Double> currencies) {
        this.currencies = currencies;
    }

    public List<ResultsSegment> getSegments() {
        return segments;
    }

    @SuppressWarnings("unused")
    public void setSegments(List<ResultsSegment> segments) {
        this.segments = segments;
    }

    public boolean isComplexSearch() {
        return isComplexSearch;
    }

    @SuppressWarnings("unused")
    public Integer getMinPrice() {
        return minPrice;
    }

    @SuppressWarnings("unused")
    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    @SuppressWarnings("unused")
    public Integer getMinPriceWithoutMagic() {
        return minPriceWithoutMagic;
    }


    @SuppressWarnings("unused")
    public void setMinPriceWithoutMagic(Integer minPriceWithoutMagic) {
        this.minPriceWithoutMagic = minPriceWithoutMagic;
    }

    /**
     * A null list leaves the flag unchanged. More than two segments means complex and one means
     * simple. With two, an exact return trip (A→B then B→A) is simple and anything else, such as
     * A→B then B→C, is complex.
     */
    private void computeIsComplexSearch() {
        if (segments == null) return;
        if (segments.size() > 2) {
            isComplexSearch = true;
        } else if (segments.size() == 1) {
            isComplexSearch = false;
        } else if (segments.get(0).getOrigin().equals(segments.get(1).getDestination()) && segments.get(0).getDestination().equals(segments.get(1).getOrigin())) {
            isComplexSearch = false;
        } else {
            isComplexSearch = true;
        }
    }

    /**
     * Strict < keeps the first of equally priced proposals. With no proposals the result is null
     * and nothing is cached, so the next call scans again.
     */
    public Proposal getCheapestProposal() {
        if (cheapestTicket == null) {
            long minPrice = Long.MAX_VALUE;
            for (Proposal item : proposals) {
                if (item.getBestPrice() < minPrice) {
                    cheapestTicket = item;
                    minPrice = item.getBestPrice();
                }
            }
        }
        return cheapestTicket;
    }

    /**
     * Airports, airlines and rules are overwritten per key without any trust check. The gate map
     * is replaced wholesale by per-gate copies, and segments are taken only when none are held.
     */
    public void mergeMagicFareWithGatesCopy(SearchData searchData) {
        if (searchId == null && searchData.getSearchId() != null) {
            searchId = searchData.getSearchId();
        }
        if (searchData.getAirports() != null) {
            airports.putAll(searchData.getAirports());
        }
        if (searchData.getAirlines() != null) {
            airlines.putAll(searchData.getAirlines());
        }
        if (searchData.getAirlineRules() != null) {
            airlineRules.putAll(searchData.getAirlineRules());
        }
        if (searchData.getGatesInfo() != null) {
            gatesInfo = new HashMap<>(searchData.getGatesInfo().size());
            for (Map.Entry<String, GateData> gateDataEntry : searchData.getGatesInfo().entrySet()) {
                gatesInfo.put(gateDataEntry.getKey(), new GateData(gateDataEntry.getValue()));
            }
        }
        if (searchData.getSegments() != null && !searchData.getSegments().isEmpty() && segments == null) {
            segments = searchData.getSegments();
        }
        // A batch without proposals stops here, so the credit partner, completion time and complex
        // flag keep their values.
        if (searchData.getProposals() == null) {
            return;
        }
        for (Proposal proposal : searchData.getProposals()) {
            Proposal equalsProposal = getEqualsProposal(proposal);
            if (equalsProposal != null) {
                equalsProposal.getTerms().putAll(new HashMap<>(proposal.getTerms()));
            } else {
                // New proposals are added as copies, and each copy records its best price at merge
                // time as the old price.
                Proposal proposalCopy = new Proposal(proposal);
                proposalCopy.setOldPrice(proposal.getBestPrice());
                proposals.add(proposalCopy);
            }
        }
        if (searchData.getCreditPartner() != null) {
            creditPartner = searchData.getCreditPartner();
        }
        if (searchCompletionTime == 0) {
            searchCompletionTime = searchData.getSearchCompletionTime();
        }
        computeIsComplexSearch();
    }

    public void setMagicFareMinPrice(Integer minPrice) {
        magicFareMinPrice = minPrice;
    }

    /**
     * Linear scan that returns the first proposal whose mail hash equals the given one, or null.
     */
    public Proposal getProposalByMailUrlHash(String hash) {
        for (Proposal proposal : proposals) {
            if (proposal.getProposalHashFromMail().equals(hash)) {
                return proposal;
            }
        }
        return null;
    }

    public long getSearchCompletionTime() {
        return searchCompletionTime;
    }

    public void setSearchCompletionTime(long searchCompletionTime) {
        this.searchCompletionTime = searchCompletionTime;
    }

    public CreditPartner getCreditPartner() {
        return creditPartner;
    }

    public void setCreditPartner(CreditPartner creditPartner) {
        this.creditPartner = creditPartner;
    }

    public void setAirlineRules(Map<String, AirlineRules> airlineRules) {
        this.airlineRules = airlineRules;
    }

    public Map<String, AirlineRules> getAirlineRules() {
        return airlineRules;
    }
}
