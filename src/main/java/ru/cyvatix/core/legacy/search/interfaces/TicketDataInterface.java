package ru.cyvatix.core.legacy.search.interfaces;

/**
 * Read-only view of a legacy ticket: its route ends, times, transfers, duration and price.
 */
@Deprecated
public interface TicketDataInterface {

    boolean isInFavorites();

    boolean withoutReturn();

    String getOriginIata();

    String getDestinationIata();

    String getReturnOriginIata();

    String getReturnDestinationIata();

    /**
     * Times are boxed Long and may be null. Counts, durations and the price are plain int values
     * and never null.
     */
    Long getDeparture();

    Long getArrival();

    Long getReturnDeparture();

    Long getReturnArrival();

    int getTransferCount();

    int getReturnTransferCount();

    int getDurationInMinutes();

    int getReturnDurationInMinutes();

    int getPrice();

    String getMainAirline();
}
