/*
 * Describes one place returned by name search: code, name, coordinates, airport, city and country
 * names, and index strings. Gson fills it from JSON through create and writes it back through
 * serialize, with SerializedName mapping the snake_case keys. As a Parcelable it carries only
 * code, name and the two coordinates, so every other field is null after unparceling.
 */
package ru.cyvatix.core.search_airports.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaceData implements Parcelable {

    private String code;

    private String name;

    private PlaceCoordinates coordinates;

    @SerializedName("main_airport_name")
    private String mainAirportName;

    @SerializedName("country_name")
    private String countryName;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("index_strings")
    private List<String> indexStrings;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PlaceCoordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(PlaceCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Backed by mainAirportName, which Gson fills from the main_airport_name key.
     */
    public String getAirportName() {
        return mainAirportName;
    }

    public void setAirportName(String airportName) {
        this.mainAirportName = airportName;
    }

    public List<String> getIndexStrings() {
        return indexStrings;
    }

    public void setIndexStrings(List<String> indexStrings) {
        this.indexStrings = indexStrings;
    }

    public String getCityName() {
        // When city_name was absent, returns the text before the first comma of name, so "Paris,
        // France" gives "Paris". In that case name must not be null.
        return cityName == null ? name.split(",")[0] : cityName;
    }

    public String getCountry() {
        // The fallback returns the second comma-separated piece with its leading space, so "Paris,
        // France" gives " France". A name with no comma throws ArrayIndexOutOfBoundsException.
        return countryName == null ? name.split(",")[1] : countryName;
    }

    public static final Creator<PlaceData> CREATOR = new Creator<PlaceData>() {
        @Override
        public PlaceData createFromParcel(Parcel source) {
            return new PlaceData(source);
        }

        @Override
        public PlaceData[] newArray(int size) {
            return new PlaceData[size];
        }
    };

    public PlaceData() {
    }

    public PlaceData(Parcel source) {
        this.code = source.readString();
        this.name = source.readString();
        // Java evaluates arguments left to right, so the first double read is latitude and the
        // second is longitude, matching writeToParcel.
        this.coordinates = new PlaceCoordinates(source.readDouble(), source.readDouble());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        // coordinates must be non-null here, or writing throws NullPointerException.
        dest.writeDouble(this.coordinates.getLat());
        dest.writeDouble(this.coordinates.getLon());
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
