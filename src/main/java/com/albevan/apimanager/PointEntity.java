/*
 * Holds a point's contact and offer fields as text, plus a nested Address whose latitude and
 * longitude are doubles. MapManagerGoogle builds each marker's LatLng from getAddress().getLat()
 * and getLon() and tags the marker with this entity. SendPriceDialog sends getId() as the point's
 * id.
 */
package com.albevan.apimanager;

import com.albevan.map.PointDistance;

/**
 * A service point (fuel station, car wash, car service...) with its address; stored by Gson in
 * DataBaseManager. lastDistance is the distance from the user found by the last search.
 */
public class PointEntity {

	private String id;
	private String pointType;
	private String title;
	private String email;
	private String phone;
	private String work;
	private String www;
	private String discount;
	private String posCredit;
	/**
	 * Set at construction, but a deserializer that writes null here leaves the field null until
	 * getAddress replaces it.
	 */
	private Address address = new Address();
	/**
	 * Null until a search sets it. Through PointDistance a distance of 1534 metres is labelled
	 * "1.53" (with a decimal point in the default locale).
	 */
	private PointDistance lastDistance;
	
	/**
	 * Street, house, city, region and coordinates of a point.
	 */
	public static class Address
	{
		private String street;
		private String houseNumber;
		private String city;
		private String region;
		/**
		 * Unset coordinates stay 0.0, so a point without them is placed at latitude 0, longitude 0
		 * rather than failing.
		 */
		private double lat;
		private double lon;

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}

		public String getHouseNumber() {
			return houseNumber;
		}

		public void setHouseNumber(String houseNumber) {
			this.houseNumber = houseNumber;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}
	}

	/**
	 * Never null; a point read from a JSON without an address gets an empty one.
	 */
	public Address getAddress() {
		// The new Address is stored in the field, so later calls return the same object and edits
		// made to it stay on the point.
		if (address == null)
		{
			address = new Address();
		}
		return address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPointType() {
		return pointType;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getWww() {
		return www;
	}

	public void setWww(String www) {
		this.www = www;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPosCredit() {
		return posCredit;
	}

	public void setPosCredit(String posCredit) {
		this.posCredit = posCredit;
	}

	public PointDistance getLastDistance() {
		return lastDistance;
	}

	public void setLastDistance(PointDistance lastDistance) {
		this.lastDistance = lastDistance;
	}
}
