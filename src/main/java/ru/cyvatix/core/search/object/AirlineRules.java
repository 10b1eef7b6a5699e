/*
 * Carries an airline's rules for checked baggage and hand luggage. The text fields and the
 * relative flag carry @Expose. The numeric limits and the included flags are set only through
 * setters, and no code here derives one group from the other.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;

/**
 * AirlineRules describes rules of baggage transportation.
 * <p>
 *     Can has baggageIncluded = true or baggageIncluded = false or baggageIncluded = null (unknown).
 * </p>
 */

public class AirlineRules {
	/**
	 * Weights and counts default to 0 until set, so 0 can mean either no allowance or not yet
	 * filled in.
	 */
	private int maxHandbagsKg;
	private int maxBagsKg;
	private int maxHandbags;
	private int maxBags;
	@Expose private String baggage;
	@Expose private String handbags;
	@Expose private boolean relative;
	private Boolean baggageIncluded;
	private Boolean handbagsIncluded;

	public AirlineRules() {}


	/**
	 * Passing a null relative throws NullPointerException, since it is unboxed into the primitive
	 * field.
	 */
	public AirlineRules(String baggage, String handbags, Boolean relative) {
		this.baggage = baggage;
		this.handbags = handbags;
		this.relative = relative;
	}

	/**
	 * Any non-empty text counts, even text made only of spaces; hasHandbagsInfo applies the same
	 * test to handbags.
	 */
	public boolean hasBaggageInfo() {
		return this.baggage != null && !this.baggage.isEmpty();
	}

	public boolean hasHandbagsInfo() {
		return this.handbags != null && !this.handbags.isEmpty();
	}

	public int getMaxHandbagsKg() {
		return maxHandbagsKg;
	}

	public int getMaxBagsKg() {
		return maxBagsKg;
	}

	public int getMaxHandbags() {
		return maxHandbags;
	}

	public int getMaxBags() {
		return maxBags;
	}

	public boolean isRelative() {
		return relative;
	}

	public void setMaxHandbagsKg(final int maxHandbagsKg) {
		this.maxHandbagsKg = maxHandbagsKg;
	}

	public void setMaxBagsKg(final int maxBagsKg) {
		this.maxBagsKg = maxBagsKg;
	}

	public void setMaxHandbags(final int maxHandbags) {
		this.maxHandbags = maxHandbags;
	}

	public void setMaxBags(final int maxBags) {
		this.maxBags = maxBags;
	}

	public String getBaggage() {
		return baggage;
	}

	public String getHandbags() {
		return handbags;
	}

	/**
	 * Returns null when unknown, so callers that unbox the result must check for null first.
	 */
	public Boolean isBaggageIncluded() {
		return baggageIncluded;
	}

	public void setBaggageIncluded(Boolean baggageIncluded) {
		this.baggageIncluded = baggageIncluded;
	}

	public Boolean isHandbagsIncluded() {
		return handbagsIncluded;
	}

	public void setHandbagsIncluded(Boolean handbagsIncluded) {
		this.handbagsIncluded = handbagsIncluded;
	}

	public void setBaggage(String baggage) {
		this.baggage = baggage;
	}

	public void setHandbags(String handbags) {
		this.handbags = handbags;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}
}
