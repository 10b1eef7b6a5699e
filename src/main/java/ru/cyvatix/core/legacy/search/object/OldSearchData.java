/*
 * Holds the result of one search: its id, tickets, lookup maps for airlines, airports and currency
 * rates, the gate list, filter ranges and route attributes. Beyond plain accessors it supplies a
 * default cache time and helpers that find a gate by id or an airport by IATA code in the stored
 * collections.
 */
package ru.cyvatix.core.legacy.search.object;

import java.util.List;
import java.util.Map;

import ru.cyvatix.core.search.object.AirlineData;
import ru.cyvatix.core.search.object.AirportData;
import ru.cyvatix.core.search.object.GateData;

@Deprecated
public class OldSearchData {
	private String searchId;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private long lastSearchFinishTime;
	private Integer searchCacheTime;
	private List<TicketData> tickets;
	private Map<String, AirlineData> airlines;
	private FilterBoundaryData filtersBoundary;
	private SearchParamsAttributesData paramsAttributes;
	private List<GateData> gatesInfo;
	private Map<String, AirportData> airports;
	private Map<String, Double> currencyRates;

	public SearchParamsAttributesData getParamsAttributes() {
		return paramsAttributes;
	}

	public void setParamsAttributes(SearchParamsAttributesData paramsAttributes) {
		this.paramsAttributes = paramsAttributes;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	/**
	 * Falls back to 15 when no cache time was set; an explicit value, including 0, is returned as
	 * is.
	 */
	public Integer getSearchCacheTime() {
		if (searchCacheTime == null)
			return 15;
		return searchCacheTime;
	}

	public void setSearchCacheTime(Integer searchCacheTime) {
		this.searchCacheTime = searchCacheTime;
	}

	public List<TicketData> getTickets() {
		return tickets;
	}

	public void setTickets(List<TicketData> tickets) {
		this.tickets = tickets;
	}

	public List<GateData> getGatesInfo() {
		return gatesInfo;
	}

	public void setGatesInfo(List<GateData> gatesInfo) {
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

	public Map<String, Double> getCurrencyRates() {
		return currencyRates;
	}

	public void setCurrencyRates(Map<String, Double> currencyRates) {
		this.currencyRates = currencyRates;
	}

	public FilterBoundaryData getFiltersBoundary() {
		return filtersBoundary;
	}

	public void setFiltersBoundary(FilterBoundaryData filtersBoundary) {
		this.filtersBoundary = filtersBoundary;
	}

	/**
	 * Linear scan returning the first gate whose id equals gateId, or null when none match;
	 * gatesInfo must be set, or the loop throws.
	 */
	public GateData getGateById(String gateId) {
		for (GateData gateData : gatesInfo) {
			if (gateData.getId().equals(gateId)) {
				return gateData;
			}
		}
		return null;
	}

	public long getLastSearchFinishTime() {
		return lastSearchFinishTime;
	}

	public void setLastSearchFinishTime(long lastSearchFinishTime) {
		this.lastSearchFinishTime = lastSearchFinishTime;
	}

	/**
	 * The code must be a key in airports: get returns null for a missing key and the chained call
	 * then throws NullPointerException. getCityNameByIata behaves the same way.
	 */
	public String getAirportNameByIata(String iata) {
		return airports.get(iata).getName();
	}

	public String getCityNameByIata(String iata) {
		return airports.get(iata).getCity();
	}

	/**
	 * Unlike the name and city helpers, returns null for an unknown code instead of throwing.
	 */
	public AirportData getAirportByIata(String iata) {
		return airports.get(iata);
	}
}
