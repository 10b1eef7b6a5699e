/*
 * Holds one nearby place, parsed from JSON by Gson, and lets it pass between Android components as
 * a Parcelable. Gson fills fields by name, and SerializedName maps the snake_case keys. CREATOR
 * and the protected Parcel constructor rebuild an instance by reading in the same order that
 * writeToParcel writes. serialize turns the object back into JSON, while the static create parses
 * a JSON string into a PlaceData.
 */
package ru.cyvatix.core.search_airports.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearestPlaceData
		implements
		Parcelable {

    private String iata;

    private String name;

    private List<String> coordinates;

    @SerializedName("index_strings")
    private List<String> indexStrings;

    @SerializedName("airport_name")
    private String airportName;

    /**
     * Without SerializedName, Gson matches the JSON key cityName literally; the same holds for
     * countryName.
     */
    private String cityName;

    @SerializedName("country_iata")
    private String countryIata;

    @SerializedName("city_iata")
    private String cityIata;

    private String countryName;

    public NearestPlaceData() {
    }

    /**
     * Returns null when the string is not valid JSON, after printing the stack trace.
     */
    public static PlaceData create(String source) {
        Gson gson = new Gson();
        PlaceData data = null;
        try {
            data = gson.fromJson(source, PlaceData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getCoordinates() {
        return coordinates;
    }

    public List<String> getIndexStrings() {
        return indexStrings;
    }

    public void setIndexStrings(List<String> indexStrings) {
        this.indexStrings = indexStrings;
    }

    public String getCityName() {
        // When cityName is null, falls back to the text before the first comma of name, so
        // "Moscow, Russia" gives "Moscow". In that case name must not be null.
        return cityName == null ? name.split(",")[0] : cityName;
    }

    public String getCountry() {
        // The fallback takes the second comma-separated piece with its leading space, so "Moscow,
        // Russia" gives " Russia". A name with no comma throws ArrayIndexOutOfBoundsException.
        return countryName == null ? name.split(",")[1] : countryName;
    }

    public static final Parcelable.Creator<NearestPlaceData> CREATOR = new Parcelable.Creator<NearestPlaceData>() {
        @Override
        public NearestPlaceData createFromParcel(Parcel source) {
            return new NearestPlaceData(source);
        }

        @Override
        public NearestPlaceData[] newArray(int size) {
            return new NearestPlaceData[size];
        }
    };

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly. countryIata and
        // cityIata are not written, so they come back null after a parcel round trip.
        dest.writeString(this.iata);
        dest.writeString(this.name);
        dest.writeStringList(this.coordinates);
        dest.writeStringList(this.indexStrings);
        dest.writeString(this.airportName);
        dest.writeString(this.cityName);
        dest.writeString(this.countryName);
    }

    protected NearestPlaceData(Parcel in) {
        this.iata = in.readString();
        this.name = in.readString();
        // createStringArrayList returns null when a null list was written, so null lists survive
        // the round trip.
        this.coordinates = in.createStringArrayList();
		this.indexStrings = in.createStringArrayList();
		this.airportName = in.readString();
		this.cityName = in.readString();
		this.countryName = in.readString();
    }
}
