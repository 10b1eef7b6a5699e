package ru.cyvatix.core.search.params;

import com.google.gson.annotations.Expose;

/**
 * One leg of a search: origin and destination IATA codes and the date in
 * SearchParams.SEARCH_PARAMS_DATE_FORMAT.
 */
public class Segment {
    @Expose
    protected String origin;
    @Expose
    protected String destination;
    /**
     * The date is kept as text, so it goes into the request JSON exactly as set; nothing here
     * parses or checks it.
     */
    @Expose
    protected String date;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
