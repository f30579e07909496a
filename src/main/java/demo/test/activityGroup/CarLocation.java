package demo.test.activityGroup;

import com.baidu.mapapi.GeoPoint;

public class CarLocation {
	public CarLocation(ServiceThread parent, String id, boolean state, 
			int longNumber, int widthNumber) {
		owner = parent;
		carId = id;
		online = state;
		position = new GeoPoint(widthNumber, longNumber);
	}
	
	public void update(String id, boolean state, int longNumber, int widthNumber) {
		carId = id;
		online = state;
		position.setLatitudeE6(widthNumber);
		position.setLongitudeE6(longNumber);
	}
	
	public int timestamp;
	public String carId;
	public boolean online;
	public GeoPoint position;
	final ServiceThread owner;
}
