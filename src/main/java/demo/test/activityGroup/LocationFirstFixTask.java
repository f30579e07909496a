/*
 * Runnable that posts the empty message 1000005 to the home map's mainHandler. The map move
 * happens in that handler, not here.
 */
package demo.test.activityGroup;

/**
 * Runs on the overlay's first fix: mainHandler (1000005) then moves the map to my location.
 */
class LocationFirstFixTask implements Runnable {
	final MainMapViewActivity activity;

	LocationFirstFixTask(MainMapViewActivity parent) {
		activity = parent;
	}

	public void run() {
		activity.mainHandler.sendEmptyMessage(1000005);
	}
}
