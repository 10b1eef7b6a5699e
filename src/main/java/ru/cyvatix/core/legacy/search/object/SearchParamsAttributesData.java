/*
 * Carries the origin and destination IATA codes of a search as plain strings, stored without any
 * check.
 */
package ru.cyvatix.core.legacy.search.object;

@Deprecated
public class SearchParamsAttributesData {
	private String originIata;
	private String destinationIata;

	public String getOriginIata() {
		return originIata;
	}

	public void setOriginIata(String originIata) {
		this.originIata = originIata;
	}

	public String getDestinationIata() {
		return destinationIata;
	}

	public void setDestinationIata(String destinationIata) {
		this.destinationIata = destinationIata;
	}
}
