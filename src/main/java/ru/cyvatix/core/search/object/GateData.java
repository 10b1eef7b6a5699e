/*
 * Describes a booking gate: its label, currency, rating, payment methods and flags. Its identity
 * rests on id, which carries no @Expose and must be set with setId before instances are compared
 * or hashed.
 */
package ru.cyvatix.core.search.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GateData {
	@Expose private String  label;
	private String id;
	@Expose private String  currency_code;
	@Expose private Integer rates;
	@Expose @SerializedName("mobile_version") private boolean mobileVersion = false;
	@Expose @SerializedName("payment_methods") private List<String> paymentMethods;
	@Expose @SerializedName("is_trusted") private boolean isTrusted = false;

	/**
	 * Copy constructor.
	 *
	 *  @param gateData Object to copy.
	 */

	public GateData(GateData gateData) {
		this.id = gateData.id;
		this.label = gateData.label;
		this.currency_code = gateData.currency_code;
		this.mobileVersion = gateData.mobileVersion;
		// The payment list is copied so each object can change its own list; the other fields are
		// primitives or immutable values.
		if (gateData.paymentMethods != null) {
			this.paymentMethods = new ArrayList<String>(gateData.paymentMethods);
		}
		this.rates = gateData.rates;
		this.isTrusted = gateData.isTrusted;
	}

	public GateData() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label =label;
	}

	public String getCurrencyCode() {
		return currency_code;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currency_code = currencyCode;
	}

	public Integer getRates() {
		return rates;
	}

	/**
	 * Boxes the primitive flag, so the result is never null.
	 */
	public Boolean hasMobileVersion() {
		return mobileVersion;
	}

	/**
	 * A null argument throws NullPointerException when it is unboxed into the primitive field.
	 */
	public void setMobileVersion(Boolean mobileVersion) {
		this.mobileVersion = mobileVersion;
	}

	public List<String> getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(List<String> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public boolean isTrusted() {
		return isTrusted;
	}

	/**
	 * Gates compare and hash by id only; o must be a GateData and this id non-null, or an
	 * exception is thrown.
	 */
	@Override public boolean equals(Object o) {
		return id.equals(((GateData)o).getId());
	}

	/**
	 * Changing id after a gate is placed in a hash-based set or map leaves it filed under its old
	 * hash.
	 */
	@Override public int hashCode() {
		return id.hashCode();
	}
}
