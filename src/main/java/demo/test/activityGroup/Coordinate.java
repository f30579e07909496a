/*
 * Mutable longitude/latitude pair in degrees; the worker reuses instances through setCoordinates,
 * so each one carries the latest value of one conversion step.
 */
package demo.test.activityGroup;

public class Coordinate {
	public Coordinate(ServiceThread parent, double xd, double yd) {
		owner = parent;
		this.longitude = xd;
		this.latitude = yd;
	}
	
	public double getLongitude()
	{
		return this.longitude;
	}
	
	public void setCoordinates(double xd, double yd) {
		this.longitude = xd;
		this.latitude = yd;
	}
	
	public double getLatitude()
	{
		return this.latitude;
	}
	
	private double longitude, latitude;
	final ServiceThread owner;
}
