// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): one location result
// as handed out by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {

	private String time;
	private double longitude;
	private double latitude;
	private String city;
	private String cityCode;

	BDLocation(String time, double longitude, double latitude, String city, String cityCode) {
		this.time = time;
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		this.cityCode = cityCode;
	}

	/** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/** City name, null unless the option's address type is "all". */
	public String getCity() {
		return city;
	}

	/** Location-service city code, null unless the option's address type is "all". */
	public String getCityCode() {
		return cityCode;
	}
}
