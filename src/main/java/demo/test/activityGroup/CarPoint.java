/*
 * Data holder for one found place. The static list is shared: the search fills it, and the result
 * screens read it by position.
 */
package demo.test.activityGroup;

import com.baidu.mapapi.GeoPoint;

import java.util.ArrayList;

/**
 * One search result place. points holds the last search's results; latitude and longitude are
 * microdegrees as text.
 */
public class CarPoint {
	public static ArrayList<CarPoint> points = new ArrayList<CarPoint>();

	public String title;
	public String name;
	public String address;
	public String city;
	public String latitude;
	public String longitude;
	public GeoPoint location;
}
