/*
 * Describes one flight leg whose departure and arrival are epoch seconds, and converts it both to
 * an Android Parcel and to the newer Flight type. writeToParcel and the Parcel constructor move
 * the nine fields in one fixed order, and CREATOR lets Android rebuild an instance through that
 * constructor. The time helpers derive minutes and time of day from the same second values that
 * convertToNewFlight formats as UTC date and time strings.
 */
package ru.cyvatix.core.legacy.search.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import ru.cyvatix.core.search.object.Flight;

@Deprecated
public class OldFlightData implements Parcelable {
	private Integer number;
	private String airline;
	/**
	 * Departure and arrival are epoch seconds; convertToNewFlight multiplies them by 1000 to get
	 * milliseconds.
	 */
	private Long departure;
	private Long arrival;
	private Integer duration;
	private Integer delay;
	private String origin;
	private String destination;
	private String aircraft;

	public OldFlightData() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value.
	 */
	public OldFlightData(Parcel in) {
		number = in.readInt();
		airline = in.readString();
		departure = in.readLong();
		arrival = in.readLong();
		duration = in.readInt();
		delay = in.readInt();
		origin = in.readString();
		destination = in.readString();
		aircraft = in.readString();
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getAirline() {
		return airline;
	}

	public void setAirline(String airline) {
		this.airline = airline;
	}

	public Long getDeparture() {
		return departure;
	}

	public void setDeparture(Long departure) {
		this.departure = departure;
	}

	/**
	 * Whole minutes since the epoch by integer division, e.g. 3599 seconds gives 59.
	 */
	public Long getDepartureInMinutes() {
		return departure / 60;
	}

	/**
	 * Minute of the UTC day: 90000 seconds is 1500 minutes, and 1500 % 1440 leaves 60, i.e. 01:00.
	 */
	public int getDepartureInMinutesFromDayBeginning() {
		return ((departure.intValue() / 60) % (60 * 24));
	}

	public Long getArrival() {
		return arrival;
	}

	public void setArrival(Long arrival) {
		this.arrival = arrival;
	}

	public Long getArrivalInMinutes() {
		return arrival / 60;
	}

	/**
	 * Hour of the UTC day: 90000 / 3600 = 25, and 25 % 24 = 1.
	 */
	public Long getArrivalInHoursFromDayBeginning() {
		return (arrival / (60 * 60)) % 24;
	}

	public int getArrivaInMinutesFromDayBeginning() {
		return ((arrival.intValue() / 60) % (60 * 24));
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getDelay() {
		return delay;
	}

	public void setDelay(Integer delay) {
		this.delay = delay;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getAircraft() {
		return aircraft;
	}

	public void setAircraft(String aircraft) {
		this.aircraft = aircraft;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// writeInt and writeLong unbox their arguments, so number, departure, arrival, duration
		// and delay must be non-null before parcelling.
		dest.writeInt(number);
		dest.writeString(airline);
		dest.writeLong(departure);
		dest.writeLong(arrival);
		dest.writeInt(duration);
		dest.writeInt(delay);
		dest.writeString(origin);
		dest.writeString(destination);
		dest.writeString(aircraft);
	}

	public static final Parcelable.Creator<OldFlightData> CREATOR = new Parcelable.Creator<OldFlightData>() {

		@Override
		public OldFlightData[] newArray(int size) {
			return new OldFlightData[size];
		}

		@Override
		public OldFlightData createFromParcel(Parcel in) {
			return new OldFlightData(in);
		}
	};

	/**
	 * Passes the raw second timestamps through, maps origin and destination onto Flight's
	 * departure and arrival, and splits each timestamp into separate date and time strings.
	 */
	public Flight convertToNewFlight() {
		Flight result = new Flight();
		result.setLocalArrivalTimestamp(arrival);
		result.setLocalDepartureTimestamp(departure);
		result.setDelay(delay);

		// Both formatters are pinned to UTC, so the strings show UTC wall time whatever the device
		// zone; the Calendar's own zone does not matter because only its instant is formatted.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		dateFormatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
		timeFormatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

		Calendar departureCal = Calendar.getInstance();
		departureCal.setTimeInMillis(departure * 1000);

		Calendar arrivalCal = Calendar.getInstance();
		arrivalCal.setTimeInMillis(arrival * 1000);

		result.setArrivalDate(dateFormatter.format(arrivalCal.getTime()));
		result.setDepartureDate(dateFormatter.format(departureCal.getTime()));
		result.setArrivalTime(timeFormatter.format(arrivalCal.getTime()));
		result.setDepartureTime(timeFormatter.format(departureCal.getTime()));
		result.setArrival(destination);
		result.setDeparture(origin);
		// String.valueOf on a null Integer yields the text null rather than throwing.
		result.setNumber(String.valueOf(number));
		result.setDuration(duration);
		result.setOperatingCarrier(airline);
		return result;
	}
}
