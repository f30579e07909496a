// Stand-in for the Baidu map SDK class (no key check, no key made): my position from Android's
// LocationManager (the newest fix while enabled, else the last known GPS, then network fix), drawn
// as a dot.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

public class MyLocationOverlay extends Overlay implements android.location.LocationListener {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager manager;
	private final MapView mapView;
	private final ArrayList<Runnable> onFirstFix = new ArrayList<Runnable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
		paint.setColor(Color.BLUE);
	}

	public boolean enableMyLocation() {
		for (String provider : PROVIDERS)
			if (manager.getAllProviders().contains(provider))
				manager.requestLocationUpdates(provider, 1000, 0, this);
		if (getMyLocation() != null)
			runQueued();
		return true;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	public GeoPoint getMyLocation() {
		Location l = fix;
		for (int i = 0; l == null && i < PROVIDERS.length; i++)
			l = manager.getLastKnownLocation(PROVIDERS[i]);
		return l == null ? null : new GeoPoint((int) Math.round(l.getLatitude() * 1e6), (int) Math.round(l.getLongitude() * 1e6));
	}

	// Runs now when a fix exists (true), else once the first fix comes.
	public boolean runOnFirstFix(Runnable task) {
		if (getMyLocation() != null) {
			task.run();
			return true;
		}
		onFirstFix.add(task);
		return false;
	}

	private void runQueued() {
		ArrayList<Runnable> tasks = new ArrayList<Runnable>(onFirstFix);
		onFirstFix.clear();
		for (Runnable task : tasks)
			task.run();
	}

	@Override
	public void onLocationChanged(Location location) {
		fix = location;
		runQueued();
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint me = getMyLocation();
		if (me != null) {
			Point at = mapView.getProjection().toPixels(me, null);
			canvas.drawCircle(at.x, at.y, 8, paint);
		}
	}
}
