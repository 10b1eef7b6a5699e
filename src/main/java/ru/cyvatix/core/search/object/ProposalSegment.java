package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The flights of one segment of a proposal, in travel order.
 */
public class ProposalSegment {
    /**
     * The JSON key is the singular "flight", even though it holds a list.
     */
    @Expose
    @SerializedName("flight")
    private List<Flight> flights;

    public List<Flight> getFlights() {
        return flights;
    }
}
