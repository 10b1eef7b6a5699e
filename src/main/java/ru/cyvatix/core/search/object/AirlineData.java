/*
 * Holds one airline's data as read from JSON by Gson. The id and average rate are stored as text
 * and converted on each get, with null or empty text read as zero, while the setters turn numbers
 * back into text.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirlineData {
	@Expose private String		id;
	@Expose private String		name;
	@Expose private boolean		lowcost;
	@Expose @SerializedName("average_rate") private String	averageRate;
	@Expose @SerializedName("alliance_name") private String allianceName;

	public String getAllianceName() {
		return allianceName;
	}

	public void setAllianceName(String allianceName) {
		this.allianceName = allianceName;
	}

	/**
	 * Text that is not a number, such as "n/a", throws NumberFormatException instead of returning
	 * 0.0.
	 */
	public Double getAverageRate() {
		if (averageRate == null || averageRate.length() == 0) {
			return 0.0;
		}
		return Double.parseDouble(averageRate);
	}

	public void setAverageRate(Double averageRate) {
		this.averageRate = Double.toString(averageRate);
	}

	public Integer getId() {
		if (id == null || id.length() == 0) {
			return 0;
		}
		return Integer.parseInt(id);
	}

	/**
	 * A null argument throws NullPointerException when it is unboxed.
	 */
	public void setId(Integer id) {
		this.id = Integer.toString(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLowcost() {
		return lowcost;
	}

	public void setLowcost(boolean lowcost) {
		this.lowcost = lowcost;
	}
}
