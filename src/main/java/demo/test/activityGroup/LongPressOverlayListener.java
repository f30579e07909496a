/*
 * Turns touches on the map into gestures by feeding every touch to a GestureDetector. A press
 * hides the bubble view, and a long press drops a new bubble overlay at the pressed spot and
 * centres the map on it. Each long press removes the previous bubble overlay first, so this
 * listener keeps at most one in the list. OverlayMessageHandler removes it on message 100.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.List;

class LongPressOverlayListener implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private Context context;
	private MapView mapView;
	private List overlays;
	private Drawable marker;
	private View bubbleView;
	private MapController mapController;
	
	public LongPressOverlayListener(Context context, MapView mapView, MapController mapController,
			List overlays, Drawable marker, View bubbleView) {
		this.context = context;
		this.mapView = mapView;
		this.overlays = overlays;
		this.marker = marker;
		this.bubbleView = bubbleView;
		this.mapController = mapController;
	}

	private MapBubbleOverlay  bubbleOverlay;
	/**
	 * Field initialisers run before the constructor body, so the detector exists before onTouch
	 * can be called; the detector needs a Looper on the constructing thread.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	public Handler handler = new OverlayMessageHandler(this);
	public void removeBubble(){
		if(null != bubbleOverlay){
			overlays.remove(bubbleOverlay);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if(bubbleView != null){
			bubbleView.setVisibility(View.GONE);
		}
		// Returning false leaves the touch unconsumed, so the map view's own touch handling still
		// runs.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.d("Long","---------------long-------------");
		try {
			// The press is projected to map coordinates before anything changes, so if projection
			// throws, the catch leaves the old bubble in place.
			GeoPoint point = this.mapView.getProjection().fromPixels((int) e.getX(),(int) e.getY());
			this.removeBubble();
			String title = context.getResources().getString(R.string.map_long_title);
			bubbleOverlay = new MapBubbleOverlay(context, this.marker,
					bubbleView, mapController, mapView);
			OverlayItem item = new OverlayItem(point, title, "click-long");
			bubbleOverlay.addItem(item);
			overlays.add(bubbleOverlay);			
			MapController controller = mapView.getController();
			controller.animateTo(point);
			mapView.invalidate();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
