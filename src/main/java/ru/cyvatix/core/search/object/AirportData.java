/*
 * Holds an airport's name, city, country, rating and rail-station flag from JSON, plus a map of
 * alternative name forms keyed by the *_CASE constants. A lookup by case falls back to the plain
 * name when no form is stored for it.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class AirportData {

	@Expose private String name;
	@Expose private String city;
	@Expose private String country;
	@Expose private Map<String, String> cases;
	@Expose @SerializedName("average_rate") private String averageRate;
	@Expose @SerializedName("railway_station") private boolean railStation;

	public static final String PR_CASE = "pr";
	public static final String RO_CASE = "ro";
	public static final String DA_CASE = "da";
	public static final String VI_CASE = "vi";
	public static final String TV_CASE = "tv";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * A missing or empty rate reads as 0.0, while text that is not a number throws
	 * NumberFormatException.
	 */
	public Double getAverageRate() {
		if (averageRate == null || averageRate.length() == 0) {
			return 0.0;
		}
		return Double.parseDouble(averageRate);
	}

	public void setAverageRate(String rate) {
		this.averageRate = rate;
	}

	public boolean isRailStation() {
		return railStation;
	}

	/**
	 * For example, with cases holding only "pr", asking for "ro" returns name. The annotation is
	 * kept only in source, so any string is accepted at runtime.
	 */
	public String getAirportNameInSpecificCase(@NounCase String noun) {
		if (cases != null) {
			String specificCaseName = cases.get(noun);
			if (specificCaseName != null) {
				return specificCaseName;
			}
		}
		return name;
	}

	public Map<String, String> getCases() {
		return cases;
	}

	// One of the *_CASE keys of the cases map
	@Retention(RetentionPolicy.SOURCE)
	public @interface NounCase {}
}
