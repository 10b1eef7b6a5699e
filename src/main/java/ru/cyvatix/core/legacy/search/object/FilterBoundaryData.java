/*
 * Holds five min/max ranges as MinMaxData values, one OldSearchData keeps one of them: the overall
 * total, outbound and return departure time, stop duration and flight duration. It only stores and
 * returns them. Nothing here fills, checks or orders the ranges, so any field stays null until its
 * setter is called.
 */
package ru.cyvatix.core.legacy.search.object;

@Deprecated
public class FilterBoundaryData {
    private MinMaxData total;
    private MinMaxData directFlightDepartureTime;
    private MinMaxData returnFlightDepartureTime;
    private MinMaxData stopDuration;
    private MinMaxData flightDuration;


    public MinMaxData getTotal() {
        return total;
    }

    public void setTotal(MinMaxData total) {
        this.total = total;
    }

    public MinMaxData getDirectFlightDepartureTime() {
        return directFlightDepartureTime;
    }

    public void setDirectFlightDepartureTime(MinMaxData directFlightDepartureTime) {
        this.directFlightDepartureTime = directFlightDepartureTime;
    }

    public MinMaxData getReturnFlightDepartureTime() {
        return returnFlightDepartureTime;
    }

    public void setReturnFlightDepartureTime(MinMaxData returnFlightDepartureTime) {
        this.returnFlightDepartureTime = returnFlightDepartureTime;
    }

    public MinMaxData getStopDuration() {
        return stopDuration;
    }

    public void setStopDuration(MinMaxData stopDuration) {
        this.stopDuration = stopDuration;
    }

    public MinMaxData getFlightDuration() {
        return flightDuration;
    }

    public void setFlightDuration(MinMaxData flightDuration) {
        this.flightDuration = flightDuration;
    }
}
