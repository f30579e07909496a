/*
 * Map overlay that holds the long-press marker items and drives one shared bubble view. A tap on
 * an item moves the bubble to that item, fills in its title, records the point in the AppState
 * singleton and asks the host activity to look up the address. The address returns through
 * updateHandler to BubbleUpdateHandler, which writes it into bubbleText, address and selection.
 * The context is cast to LongClickAbleMapActivity, so it must be one.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义气泡覆盖类.
 */
class MapBubbleOverlay extends ItemizedOverlay implements View.OnClickListener{
	
	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	private Drawable marker;
	private View bubbleView;
	private Context context;
	private int offsetX = 0;
	private int offsetY = -30;
	private TextView bubbleTitleView; 
	TextView bubbleText;
	String address;
	private MapController mapController;
	private MapView mapView;
	
	public MapBubbleOverlay(Context context, Drawable marker, 
			View bubbleView, MapController controller, MapView mapView) {
		super(boundCenterBottom(marker));
		this.context = context;
		this.marker = marker;
		this.bubbleView = bubbleView;
		this.mapController = controller;
		this.mapView = mapView;
		// Bubble offsets come from the marker's bounds: for bounds (-20,-50,20,0), offsetX is 0-2
		// = -2 and offsetY is -50+25 = -25.
		offsetX = this.marker.getBounds().centerX()-2;
		offsetY = -this.marker.getBounds().height() + 25;
		this.initBubbleViews();
		
		selection = AppState.getInstance();
	}

	public void initBubbleViews(){
		bubbleTitleView = (TextView) bubbleView.findViewById(R.id.map_bubbleTitle);
		bubbleText = (TextView) bubbleView.findViewById(R.id.map_bubbleText);
		Button gotoGPS = (Button) bubbleView.findViewById(R.id.map_toGPS);
		Button shareGPS = (Button) bubbleView.findViewById(R.id.map_share);
		gotoGPS.setOnClickListener(this);
		shareGPS.setOnClickListener(this);
		bubbleView.setOnClickListener(this);
	}
	
	public void addItem(OverlayItem item) {
		overlayItems.add(item);
		// populate makes the base overlay read the items again through size and createItem.
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}
	
	@Override
	public int size() {
		return overlayItems.size();
	}
	
	/**
	 * Created along with the overlay, so it is bound to the Looper of the constructing thread and
	 * delivers address results there.
	 */
	private Handler updateHandler = new BubbleUpdateHandler(this);

	AppState selection ;
	
	@Override
	protected boolean onTap(int i) {
		
		OverlayItem item = overlayItems.get(i);
		this.setFocus(item);
		// This cast needs bubbleView to already carry MapView.LayoutParams, meaning it was added
		// to the map view with them.
		MapView.LayoutParams geoParams = (MapView.LayoutParams) bubbleView.getLayoutParams();
		geoParams.x = offsetX;
		geoParams.y = offsetY;
		geoParams.point = item.getPoint();
		mapView.updateViewLayout(bubbleView, geoParams);
		mapController.animateTo(geoParams.point);
		
		bubbleTitleView.setText(item.getTitle());
		bubbleText.setText(address);
		bubbleView.setVisibility(View.VISIBLE);
		
			// The placeholder string at once replaces the old address and stays until
			// BubbleUpdateHandler sets the new one.
			bubbleText.setText(R.string.map_long_title);
			selection.reset();
			selection.title = item.getTitle();
			selection.point = geoParams.point;
			((LongClickAbleMapActivity) context).locatePoint(selection.point, updateHandler);
		
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView){
	    return super.onTouchEvent(e, mapView);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
    		bubbleView.setVisibility(View.GONE);
            return super.onKeyDown(keyCode, event, mapView);
    }

	@Override
	public void onClick(View v) {	
		switch(v.getId()){
			case R.id.map_share:
				((LongClickAbleMapActivity) context).openNavigation();
				break;
			case R.id.map_toGPS:
				break;
		}
	}
}
