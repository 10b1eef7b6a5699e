package ru.cyvatix.core.search_airports.object;

/**
 * Latitude and longitude of a place, in degrees.
 */
public class PlaceCoordinates {

    private double lat;

    private double lon;

    /**
     * The values are stored as given, with no range check or normalisation.
     */
    public PlaceCoordinates(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
