/*
 * Holds map pins and, on a tap, places the shared bubble view over the tapped pin and fills it
 * with the pin's title and a loading text. It then records the pin in AppState and asks the host
 * activity to reverse-geocode it. The address comes back later through the overlay's
 * BubbleHandler, which writes it into bubbleText. Any touch on the map hides the bubble first.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of map items that shows a popup bubble when an item is tapped.
 */
public class CarOverlay extends ItemizedOverlay implements View.OnClickListener {
	private Context context;
	AppState state;
	TextView bubbleText; // 弹出信息显示
	private TextView bubbleTitle;
	private MapView mapView;
	private View bubbleView;
	private MapController controller;
	private Drawable icon;
	private String type;
	String address;
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Handler handler = new BubbleHandler(this);

	public CarOverlay(Context context, Drawable icon, View bubbleView,
			MapView mapView, MapController controller, String type) {
		super(boundCenterBottom(icon));

		this.context = context;
		this.icon = icon;

		this.bubbleView = bubbleView;
		this.mapView = mapView;
		this.controller = controller;
		this.type = type;
		this.bindBubbleViews();

		state = AppState.getInstance();
	}

	/**
	 * Looks up the text views of the bubble view.
	 */
	public void bindBubbleViews() {
		bubbleText = (TextView) this.bubbleView
				.findViewById(R.id.map_bubbleText);
		bubbleTitle = (TextView) this.bubbleView
				.findViewById(R.id.map_bubbleTitle);
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		// populate must run after every add so the base overlay rereads size and createItem.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.map_toGPS:
				// The GPS button acts only for type "car", and the cast requires the context to be
				// a CarActivity.
				if (type.equals("car")) {
					((CarActivity) context).openGps();
				}
				break;
			case R.id.map_share:
				if (context != null)
					((LongClickAbleMapActivity) context).openNavigation();
				break;
		}
	}

	@Override
	protected boolean onTap(int i) {
		if (context == null) {
			return super.onTap(i);
		}

		OverlayItem item = items.get(i);
		setFocus(item);

		// 获取气泡参数
		MapView.LayoutParams layout = (MapView.LayoutParams) bubbleView.getLayoutParams();
		// These are pixel offsets from the pin point: 2 left of the icon's centre, and up by the
		// icon height less 25, so a 40-pixel icon gives y = -15.
		layout.x = icon.getBounds().centerX() - 2;
		layout.y = -icon.getBounds().height() + 25;
		layout.point = item.getPoint();

		mapView.updateViewLayout(bubbleView, layout);
		bubbleView.setVisibility(View.VISIBLE);

		controller.animateTo(item.getPoint());
		bubbleTitle.setText(item.getTitle());
		bubbleText.setText(address);
		bubbleText.setText(R.string.map_load_point);

		//发送定位消息
		state.reset();
		state.title = item.getTitle();
		state.point = layout.point;
		((LongClickAbleMapActivity) context).locatePoint(state.point, handler);

		bubbleView.findViewById(R.id.map_share).setOnClickListener(this);
		bubbleView.findViewById(R.id.map_bubblebtn).setOnClickListener(this);
		bubbleView.findViewById(R.id.map_toGPS).setOnClickListener(this);
		return super.onTap(i);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (bubbleView != null) {
			bubbleView.setVisibility(View.GONE);
		}
		return (super.onTouchEvent(event, mapView));
	}

	@Override
	public int size() {
		return (items.size());
	}
}
