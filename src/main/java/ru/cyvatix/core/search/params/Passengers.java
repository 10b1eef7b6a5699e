/*
 * Passenger counts are fixed at construction in the order adults, children, infants. Gson writes
 * them under their field names, with no check on their values.
 */
package ru.cyvatix.core.search.params;

import com.google.gson.annotations.Expose;

/**
 * Number of travellers of each age group.
 */
public class Passengers {
    @Expose
    private int adults;
    @Expose
    private int children;
    @Expose
    private int infants;

    public Passengers(int adults, int children, int infants) {
        this.adults = adults;
        this.children = children;
        this.infants = infants;
    }

    public int getAdults() {
        return adults;
    }

    public int getChildren() {
        return children;
    }

    public int getInfants() {
        return infants;
    }
}
