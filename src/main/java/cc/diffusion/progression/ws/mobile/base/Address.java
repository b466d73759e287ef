/*
 * Holds a postal address as five strings set once by the constructor; with getters only and no
 * setters, an instance keeps the values it was built with, and being Serializable it can be
 * written out whole.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;

public class Address implements Serializable {
	private String street;
	private String city;
	private String province;
	private String postalCode;
	private String country;

	public Address(String street, String city, String province, String postalCode, String country) {
		this.street = street;
		this.city = city;
		this.province = province;
		this.postalCode = postalCode;
		this.country = country;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCountry() {
		return country;
	}
}
