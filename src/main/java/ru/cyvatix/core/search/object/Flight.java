/*
 * Gson model of one flight: the annotated fields map from the JSON names given, while airlineRules
 * has no annotation and is filled through its setter. Timestamps are held as primitive longs and
 * their getters box them to Long, so those getters never return null. The minute getters derive
 * their values from the same timestamps, and most fields also have setters so a flight can be
 * built or adjusted in code.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One flight of a proposal segment. Timestamps are local wall-clock times in seconds; duration
 * and delay (the layover before this flight) are in minutes.
 */
public class Flight {
    @Expose
    private String departure;
    @Expose
    private String arrival;
    /**
     * Date and time arrive as separate strings beside the timestamps and are kept as sent.
     */
    @Expose
    @SerializedName("departure_date")
    private String departureDate;
    @Expose
    @SerializedName("departure_time")
    private String departureTime;
    @Expose
    @SerializedName("arrival_date")
    private String arrivalDate;
    @Expose
    @SerializedName("arrival_time")
    private String arrivalTime;
    /**
     * A primitive, so a missing JSON key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("local_departure_timestamp")
    private long localDepartureTimestamp;
    @Expose
    @SerializedName("local_arrival_timestamp")
    private long localArrivalTimestamp;
    /**
     * Duration and delay likewise default to 0 when absent.
     */
    @Expose
    private int duration;
    @Expose
    private int delay;
    @Expose
    private String number;
    @Expose
    @SerializedName("operating_carrier")
    private String operatingCarrier;
    /**
     * Baggage and handbags stay as the raw strings sent; they have getters but no setters.
     */
    @Expose
    private String baggage;
    @Expose
    private String handbags;
    @Expose
    private boolean relative;
    /**
     * Baggage rules merged over the chunks that carried this flight.
     */
    private AirlineRules airlineRules;

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /**
     * Returns the boxed value; 0 when the field was never set.
     */
    public Long getLocalDepartureTimestamp() {
        return localDepartureTimestamp;
    }

    public void setLocalDepartureTimestamp(long localDepartureTimestamp) {
        this.localDepartureTimestamp = localDepartureTimestamp;
    }

    public Long getLocalArrivalTimestamp() {
        return localArrivalTimestamp;
    }

    public void setLocalArrivalTimestamp(long localArrivalTimestamp) {
        this.localArrivalTimestamp = localArrivalTimestamp;
    }

    /**
     * Integer division drops the leftover seconds: 1500000059 gives 25000000.
     */
    public Long getDepartureInMinutes() {
        return localDepartureTimestamp / 60;
    }

    /**
     * Same truncation as getDepartureInMinutes, so both values sit on the same minute scale.
     */
    public Long getArrivalInMinutes() {
        return localArrivalTimestamp / 60;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperatingCarrier() {
        return operatingCarrier;
    }

    public void setOperatingCarrier(String operatingCarrier) {
        this.operatingCarrier = operatingCarrier;
    }

    public String getBaggage() {
        return baggage;
    }

    public String getHandbags() {
        return handbags;
    }

    public boolean isRelative() {
        return relative;
    }

    public AirlineRules getAirlineRules() {
        return airlineRules;
    }

    public void setAirlineRules(AirlineRules airlineRules) {
        this.airlineRules = airlineRules;
    }
}
