/*
 * Extends the search segment with the original origin and destination codes and the origin and
 * destination countries, which Gson binds from JSON. It gives the class value equality over these
 * four fields plus the inherited origin, destination and date.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.cyvatix.core.search.params.Segment;

public class ResultsSegment extends Segment {
    @Expose
    @SerializedName("original_origin")
    private String originalOrigin;
    @Expose
    @SerializedName("original_destination")
    private String originalDestination;
    @Expose
    @SerializedName("origin_country")
    private String originCountry;
    @Expose
    @SerializedName("destination_country")
    private String destinationCountry;


    public String getOriginalOrigin() {
        return originalOrigin;
    }

    public void setOriginalOrigin(String originalOrigin) {
        this.originalOrigin = originalOrigin;
    }

    public String getOriginalDestination() {
        return originalDestination;
    }

    public void setOriginalDestination(String originalDestination) {
        this.originalDestination = originalDestination;
    }

    public String getOriginCountry() {
        return originCountry;
    }

    public void setOriginCountry(String originCountry) {
        this.originCountry = originCountry;
    }

    public String getDestinationCountry() {
        return destinationCountry;
    }

    public void setDestinationCountry(String destinationCountry) {
        this.destinationCountry = destinationCountry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a ResultsSegment never equals a plain Segment
        // or a subclass instance even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        ResultsSegment that = (ResultsSegment) o;

        // Each of the seven fields is compared in turn, with two nulls counting as equal; the
        // first mismatch returns false.
        if (origin != null ? !origin.equals(that.origin) : that.origin != null) return false;
        if (destination != null ? !destination.equals(that.destination) : that.destination != null)
            return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (originalOrigin != null ? !originalOrigin.equals(that.originalOrigin) : that.originalOrigin != null)
            return false;
        if (originalDestination != null ? !originalDestination.equals(that.originalDestination) : that.originalDestination != null)
            return false;
        if (originCountry != null ? !originCountry.equals(that.originCountry) : that.originCountry != null)
            return false;
        return !(destinationCountry != null ? !destinationCountry.equals(that.destinationCountry) : that.destinationCountry != null);

    }

    @Override
    public int hashCode() {
        // Combines the same seven fields that equals compares, using the usual multiplier of 31
        // with null counting as 0, so equal segments always get equal hashes.
        int result = origin != null ? origin.hashCode() : 0;
        result = 31 * result + (destination != null ? destination.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (originalOrigin != null ? originalOrigin.hashCode() : 0);
        result = 31 * result + (originalDestination != null ? originalDestination.hashCode() : 0);
        result = 31 * result + (originCountry != null ? originCountry.hashCode() : 0);
        result = 31 * result + (destinationCountry != null ? destinationCountry.hashCode() : 0);
        return result;
    }
}
