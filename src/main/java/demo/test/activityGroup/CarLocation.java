/*
 * Holds one car's last reported state: id, online flag, a GeoPoint position and a timestamp that
 * callers set separately.
 */
package demo.test.activityGroup;

import com.baidu.mapapi.GeoPoint;

public class CarLocation {
	public CarLocation(ServiceThread parent, String id, boolean online, 
			int longitudeE6, int latitudeE6) {
		owner = parent;
		carId = id;
		this.online = online;
		position = new GeoPoint(latitudeE6, longitudeE6);
	}
	
	/**
	 * Reuses the existing GeoPoint, so holders of position see the new values; timestamp is left
	 * unchanged.
	 */
	public void update(String id, boolean online, int longitudeE6, int latitudeE6) {
		carId = id;
		this.online = online;
		position.setLatitudeE6(latitudeE6);
		position.setLongitudeE6(longitudeE6);
	}
	
	public int timestamp;
	public String carId;
	public boolean online;
	public GeoPoint position;
	final ServiceThread owner;
}
