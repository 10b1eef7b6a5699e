/*
 * Models one ticket offer made of outbound legs in directFlights and optional return legs in
 * returnFlights, plus its totals, per-key native prices and order URL values. A null returnFlights
 * marks a one-way ticket, and the Parcel constructor turns an empty restored return list into null
 * to keep that rule. Durations, stopovers, the hashed id and the rating are all computed from the
 * OldFlightData legs. Parcel support writes and reads fields in one fixed order, leaving the
 * favourite and agency flags and the filtered prices out.
 */
package ru.cyvatix.core.legacy.search.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.cyvatix.core.http.utils.MD5;
import ru.cyvatix.core.legacy.search.interfaces.TicketDataInterface;
import ru.cyvatix.core.search.object.AirlineData;
import ru.cyvatix.core.search.object.AirportData;

@Deprecated
public class TicketData implements Parcelable, TicketDataInterface {
	public static final Parcelable.Creator<TicketData> CREATOR = new Parcelable.Creator<TicketData>() {

		@Override
		public TicketData[] newArray(int size) {
			return new TicketData[size];
		}

		@Override
		public TicketData createFromParcel(Parcel in) {
			return new TicketData(in);
		}
	};

	/**
	 * Sums both routes; a null return route adds 0.
	 */
	public static int getTicketDuration(TicketData ticket) {
		return getRouteDurationInMin(ticket.getDirectFlights())
				+ getRouteDurationInMin(ticket.getReturnFlights());
	}

	/**
	 * Adds each leg's duration plus the delay of every leg after the first. Legs of 120 and 90
	 * minutes, the second with delay 45, give 120 + 90 + 45 = 255. Duration and delay are unboxed,
	 * so they must be non-null.
	 */
	public static int getRouteDurationInMin(List<OldFlightData> route) {
		if (route == null)
			return 0;
		int duration = 0;
		for (int i = 0; i < route.size(); i++) {
			duration += route.get(i).getDuration();
			if (i > 0) {
				duration += route.get(i).getDelay();
			}
		}
		return duration;
	}

	/**
	 * Keys of the maps returned by the two stopover methods.
	 */
	public static final String MIN = "min";

	public static final String MAX = "max";

	/**
	 * Stored as doubles; getTotal and getTotalWithFilters round them, while getPrice truncates.
	 */
	private Double total;
	private Double totalWithFilters;
	private Map<String, Double> nativePrices;
	/**
	 * Not parcelled; null until setFilteredNativePrices, and getFiltredNativePrices falls back to
	 * nativePrices meanwhile.
	 */
	private Map<String, Double> filteredNativePrices;
	private Map<String, Integer> orderUrls;
	private List<OldFlightData> directFlights;
	private List<OldFlightData> returnFlights;
	private String mainAirline;
	/**
	 * Not parcelled, so a restored ticket starts with both flags false.
	 */
	private boolean inFavorites = false;
	private boolean onlyAgenciesWithMobileInterface = false;

	/**
	 * Concatenates the first outbound airline, the three arguments, airline, number, arrival and
	 * departure of every outbound and then every return leg, and the last outbound airline, then
	 * returns the MD5 hash. Equal legs and arguments give equal ids; directFlights must be
	 * non-empty with non-null timestamps.
	 */
	public String generateId(int price, int withBaggagePrice, int agentsCount) {

		StringBuilder sb = new StringBuilder();
		sb.append(getDirectFlights().get(0).getAirline());
		sb.append(Integer.toString(price));
		sb.append(Integer.toString(withBaggagePrice));
		sb.append(Integer.toString(agentsCount));

		for (OldFlightData item : getDirectFlights()) {
			sb.append(item.getAirline());
			sb.append(item.getNumber());
			sb.append(Long.toString(item.getArrival()));
			sb.append(Long.toString(item.getDeparture()));
		}
		if (getReturnFlights() != null) {
			for (OldFlightData item : getReturnFlights()) {

				sb.append(item.getAirline());
				sb.append(item.getNumber());
				sb.append(Long.toString(item.getArrival()));
				sb.append(Long.toString(item.getDeparture()));
			}
		}
		sb.append(getDirectFlights().get(getDirectFlights().size() - 1).getAirline());
		return MD5.getInstance().hash(sb.toString());
	}

	/**
	 * Reads in writeToParcel's order: two doubles, a counted run of name and price pairs, a
	 * counted run of name and integer pairs, the two leg lists, then the main airline.
	 */
	public TicketData(Parcel in) {
		total = in.readDouble();
		totalWithFilters = in.readDouble();
		if (nativePrices == null)
			nativePrices = new HashMap<String, Double>();
		int nativePricesLength = in.readInt();
		for (int i = 0; i < nativePricesLength; i++) {
			nativePrices.put(in.readString(), in.readDouble());
		}
		if (orderUrls == null)
			orderUrls = new HashMap<String, Integer>();
		int orderUrlsLength = in.readInt();
		for (int i = 0; i < orderUrlsLength; i++) {
			orderUrls.put(in.readString(), in.readInt());
		}
		if (directFlights == null)
			directFlights = new ArrayList<OldFlightData>();
		if (returnFlights == null)
			returnFlights = new ArrayList<OldFlightData>();
		in.readTypedList(directFlights, OldFlightData.CREATOR);
		in.readTypedList(returnFlights, OldFlightData.CREATOR);
		// An empty return list means one-way, so it becomes null, which withoutReturn and the null
		// checks elsewhere expect.
		if (returnFlights.size() == 0) {
			returnFlights = null;
		}
		mainAirline = in.readString();

	}

	public TicketData() {

	}

	@Override
	public boolean isInFavorites() {
		return inFavorites;
	}

	public void setInFavorites(boolean inFavorites) {
		this.inFavorites = inFavorites;
	}

	@Override
	public boolean withoutReturn() {
		return returnFlights == null;
	}

	@Override
	public String getOriginIata() {
		// Origin of the first outbound leg; directFlights must be non-empty.
		return directFlights.get(0).getOrigin();
	}

	@Override
	public String getDestinationIata() {
		return directFlights.get(directFlights.size() - 1).getDestination();
	}

	/**
	 * The return getters require a non-null, non-empty returnFlights; check withoutReturn first.
	 */
	@Override
	public String getReturnOriginIata() {
		return returnFlights.get(0).getOrigin();
	}

	@Override
	public String getReturnDestinationIata() {
		return returnFlights.get(returnFlights.size() - 1).getDestination();
	}

	@Override
	public Long getDeparture() {
		return directFlights.get(0).getDeparture();
	}

	@Override
	public Long getArrival() {
		return directFlights.get(directFlights.size() - 1).getArrival();
	}

	@Override
	public Long getReturnDeparture() {
		return returnFlights.get(0).getDeparture();
	}

	@Override
	public Long getReturnArrival() {
		return returnFlights.get(returnFlights.size() - 1).getArrival();
	}

	@Override
	public int getTransferCount() {
		// Transfers are legs minus one: three legs give 2.
		return directFlights.size() - 1;
	}

	@Override
	public int getReturnTransferCount() {
		return returnFlights.size() - 1;
	}

	@Override
	public int getDurationInMinutes() {
		if (returnFlights == null) {
			return getDirectDurationInMinutes();
		} else {
			return getDirectDurationInMinutes() + getReturnDurationInMinutes();
		}
	}

	public List<OldFlightData> getDirectFlights() {
		return directFlights;
	}

	public void setDirectFlights(List<OldFlightData> directFlights) {
		this.directFlights = directFlights;
	}

	public List<OldFlightData> getReturnFlights() {
		return returnFlights;
	}

	public void setReturnFlights(List<OldFlightData> returnFlights) {
		this.returnFlights = returnFlights;
	}

	/**
	 * Returns a new list, outbound legs then return legs; adding or removing items leaves the
	 * ticket's own lists unchanged.
	 */
	public List<OldFlightData> getAllFlights() {
		List<OldFlightData> list = new ArrayList<>();
		list.addAll(directFlights);
		if (returnFlights != null) {
			list.addAll(returnFlights);
		}
		return list;
	}

	public boolean isOnlyAgenciesWithMobileInterface() {
		return onlyAgenciesWithMobileInterface;
	}

	public void setOnlyAgenciesWithMobileInterface(boolean onlyAgenciesWithMobileInterface) {
		this.onlyAgenciesWithMobileInterface = onlyAgenciesWithMobileInterface;
	}

	public Integer getTotal() {
		// Rounds to the nearest whole: 1234.5 becomes 1235. A null total throws when unboxed.
		return Long.valueOf(Math.round(total)).intValue();
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Map<String, Double> getFiltredNativePrices() {
		if (filteredNativePrices == null) {
			return getNativePrices();
		}
		return filteredNativePrices;
	}

	public void setFilteredNativePrices(Map<String, Double> filteredNativePrices) {
		// Copies entries into a new map, so later changes to the caller's map do not reach this
		// ticket; a null argument throws in putAll.
		this.filteredNativePrices = new HashMap<>();
		this.filteredNativePrices.putAll(filteredNativePrices);
	}

	public Integer getTotalWithFilters() {
		return Long.valueOf(Math.round(totalWithFilters)).intValue();
	}

	public void setTotalWithFilters(Double totalWithFilters) {
		this.totalWithFilters = totalWithFilters;
	}

	public Map<String, Double> getNativePrices() {
		return nativePrices;
	}

	public void setNativePrices(Map<String, Double> nativePrices) {
		this.nativePrices = nativePrices;
	}

	public Map<String, Integer> getOrderUrls() {
		return orderUrls;
	}

	public void setOrderUrls(Map<String, Integer> orderUrls) {
		this.orderUrls = orderUrls;
	}

	/*
	 * если стоп-овер для перелета только 1, то возвращает min и max для
	 * стоп-овера, если стоп-оверов больше 1 (пересадок to-> here ->here2-> to)
	 * то min - самый маленький из стоп-оверов, а max - самый большой из
	 * стоп-оверов
	 */
	public Map<String, Integer> getDirectMinAndMaxStopOverDurationInMinutes() {
		// Starts from sentinels, so with a single leg the loop never runs and MIN stays
		// Integer.MAX_VALUE while MAX stays Integer.MIN_VALUE. Arrival at minute 600 and next
		// departure at minute 690 give a stopover of 90.
		Map<String, Integer> result = new HashMap<String, Integer>();
		result.put(MIN, Integer.MAX_VALUE);
		result.put(MAX, Integer.MIN_VALUE);
		for (int i = 1; i < directFlights.size(); i++) {
			result.put(MIN, Math.min(result.get(MIN),
					directFlights.get(i).getDepartureInMinutes().intValue()
							- directFlights.get(i - 1).getArrivalInMinutes().intValue()));
			result.put(MAX, Math.max(result.get(MAX),
					directFlights.get(i).getDepartureInMinutes().intValue()
							- directFlights.get(i - 1).getArrivalInMinutes().intValue()));

		}
		return result;
	}

	public Map<String, Integer> getReturnMinAndMaxStopOverDurationInMinutes() {
		// Null for a one-way ticket; otherwise works like the outbound version.
		if (returnFlights == null)
			return null;
		Map<String, Integer> result = new HashMap<String, Integer>();
		result.put(MIN, Integer.MAX_VALUE);
		result.put(MAX, Integer.MIN_VALUE);
		for (int i = 1; i < returnFlights.size(); i++) {
			result.put(MIN, Math.min(result.get(MIN),
					returnFlights.get(i).getDepartureInMinutes().intValue()
							- returnFlights.get(i - 1).getArrivalInMinutes().intValue()));
			result.put(MAX, Math.max(result.get(MAX),
					returnFlights.get(i).getDepartureInMinutes().intValue()
							- returnFlights.get(i - 1).getArrivalInMinutes().intValue()));

		}
		return result;
	}

	/**
	 * Unlike getRouteDurationInMin, counts the gap between timestamps rather than the delay field.
	 * Legs of 120 and 90 minutes, arriving at minute 600 and next departing at 690, give 120 + 90
	 * + 90 = 300. The compound assignment narrows the long gap to int.
	 */
	public int getDirectDurationInMinutes() {
		int result = 0;
		for (int i = 0; i < directFlights.size(); i++) {
			result += directFlights.get(i).getDuration();
			if (i != 0) {
				result += directFlights.get(i).getDepartureInMinutes()
						- directFlights.get(i - 1).getArrivalInMinutes();
			}
		}
		return result;
	}

	@Override
	public int getReturnDurationInMinutes() {
		int result = 0;
		if (returnFlights != null) {
			for (int i = 0; i < returnFlights.size(); i++) {
				result += returnFlights.get(i).getDuration();
				if (i != 0) {
					result += returnFlights.get(i).getDepartureInMinutes()
							- returnFlights.get(i - 1).getArrivalInMinutes();
				}
			}
		}
		return result;
	}

	/**
	 * Mutates and returns the given airports map: each origin or destination code not yet a key is
	 * added with its value from airportModel, which is null if the model lacks it. Existing
	 * entries are never replaced.
	 */
	public Map<String, AirportData> addMissingAirportsToHashMap(Map<String, AirportData> airports,
			Map<String, AirportData> airportModel) {
		List<OldFlightData> flights = getAllFlights();

		for (OldFlightData flight : flights) {
			if (flight.getOrigin() != null && !airports.containsKey(flight.getOrigin())) {
				airports.put(flight.getOrigin(), airportModel.get(flight.getOrigin()));
			}
			if (flight.getDestination() != null
					&& !airports.containsKey(flight.getDestination())) {
				airports.put(flight.getDestination(), airportModel.get(flight.getDestination()));
			}
		}
		return airports;
	}

	/**
	 * Only mainAirline is considered; airlines of individual legs are not added.
	 */
	public Map<String, AirlineData> addMissingAirlinesToHashMap(Map<String, AirlineData> airlines,
			Map<String, AirlineData> airlineModel) {
		if (mainAirline != null && !airlines.containsKey(mainAirline)) {
			airlines.put(mainAirline, airlineModel.get(mainAirline));
		}
		return airlines;
	}

	/**
	 * Requires a total, at least one native price, one order URL entry and one outbound leg; with
	 * needBackTicket true, at least one return leg too.
	 */
	public boolean isCorrect(boolean needBackTicket) {
		boolean result = true;

		if (total == null
				|| (nativePrices == null || nativePrices.size() == 0
				|| orderUrls == null || orderUrls.size() == 0
				|| directFlights == null || directFlights.size() == 0)) {
			result = false;

		} else if (needBackTicket && (returnFlights == null || returnFlights.size() == 0)) {
			result = false;
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getPrice() {
		// Truncates instead of rounding: 1234.9 gives 1234 here but 1235 from getTotal.
		return total.intValue();
	}

	@Override
	public String getMainAirline() {
		return mainAirline;
	}

	public void setMainAirline(String mainAirline) {
		this.mainAirline = mainAirline;
	}

	/**
	 * Order must match the Parcel constructor; totalWithFilters, nativePrices and orderUrls must
	 * be non-null because they are unboxed or sized.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(total);
		dest.writeDouble(totalWithFilters);
		dest.writeInt(nativePrices.size());
		for (String key : nativePrices.keySet()) {
			dest.writeString(key);
			dest.writeDouble(nativePrices.get(key));
		}
		dest.writeInt(orderUrls.size());
		for (String key : orderUrls.keySet()) {
			dest.writeString(key);
			dest.writeInt(orderUrls.get(key));
		}
		dest.writeTypedList(directFlights);
		dest.writeTypedList(returnFlights);
		dest.writeString(mainAirline);
	}

	public double getRating(TicketData lowest) {
		// Duration ratio times price ratio against the lowest ticket; the float cast keeps the
		// first division from truncating. Durations 300 and 200 with totals 150 and 100 give 1.5 *
		// 150 / 100 = 2.25, or 4.25 with a short delay.
		double rating = (float) getTicketDuration(this) / getTicketDuration(lowest) * getTotal().intValue()
				/ lowest.getTotal().intValue();
		if (hasShortDelay())
			rating += 2.0;
		return rating;
	}

	/**
	 * True when any leg, outbound or return, has a non-null delay that is nonzero and below 60.
	 */
	private boolean hasShortDelay() {
		for (OldFlightData data : this.getAllFlights()) {
			if (data.getDelay() != null && data.getDelay() != 0 && data.getDelay() < 60)
				return true;
		}
		return false;
	}
}
