/*
 * Data for one search-result place; selected starts false.
 */
package demo.test.activityGroup;

import com.baidu.mapapi.GeoPoint;

public class PlaceInfo {
	String title;
	String address;
	String snippet;
	GeoPoint location;
	boolean selected = false;
}
