/*
 * Map screen that plots points chosen by the intent flags. Flag 1 draws one pin overlay per entry
 * of CarPoint.points and centres on the first; flag 2 draws the car at AppState.point with an
 * online or offline icon; any other flag draws one pin at AppState.point, titled from the intent
 * extra. Every pin is a CarOverlay sharing one popup view, and a long-press listener is attached
 * to the map. Taps on pins call locatePoint, which starts a reverse-geocode for the tapped point.
 */
package demo.test.activityGroup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/**
 * 此类用于绘制批量坐标点
 */
public class mapViewPtActivity extends LongClickAbleMapActivity implements
		View.OnClickListener {
	MapView mapView;
	private TextView title;
	private Drawable pinDrawable;
	private LongPressOverlayListener listener;
	private Drawable main_map_pin_purple;
	private View popview;
	public Handler messageHandler = new MapMessageHandler(this);

	/**
	 * Keeps the caller's handler in the inherited handler field, replacing any earlier one, then
	 * starts a reverse-geocode with the search set up in onCreate.
	 */
	@Override
	public void locatePoint(GeoPoint pt, Handler handler) {
		this.handler = handler;
		search.reverseGeocode(pt);
	}

	@Override
	public void openNavigation() {
		AppState state = AppState.getInstance();

		// Navigation opens only when AppState has a point and a non-empty address; otherwise the
		// call does nothing.
		if (state.point == null || state.address == null || state.address == ""
				|| state.address.equalsIgnoreCase(""))
			return;
		Intent intent = new Intent(this, shareNaviActivity.class);
		intent.setFlags(1);
		startActivity(intent);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_share_home:
			mapView.getOverlays().clear();
			finish();
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_pt_view);

		// 获得地图弹出窗口
		popview = getLayoutInflater().inflate(R.layout.map_popup, null);
		pinDrawable = getResources().getDrawable(R.drawable.main_map_pin_purple);
		// 进入页面判断mapManager初始化了没
		App app = (App) this.getApplication();
		// The manager is shared through App and is created only the first time any screen needs
		// it; it must exist before initMapActivity.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this.getApplication());
			app.mapManager.init(app.apiKey, new MapInitListener());
		}
		super.initMapActivity(app.mapManager);
		app.mapManager.start();

		// 加载地图
		mapView = (MapView) this.findViewById(R.id.mapView_mapptview);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(14);
		// The popup is attached once, with no anchor point, and stays hidden until
		// CarOverlay.onTap moves and shows it.
		mapView.addView(popview,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, null,
						MapView.LayoutParams.BOTTOM_CENTER));
		popview.setVisibility(View.GONE);
		main_map_pin_purple = getResources().getDrawable(
				R.drawable.main_map_pin_purple);

		// 获取一个长按的监听器
		listener = new LongPressOverlayListener(this, this.mapView,
				this.mapView.getController(), this.mapView.getOverlays(),
				main_map_pin_purple, popview);
		this.mapView.setOnTouchListener(listener);

		// 获取到传递过来的数据
		AppState state = AppState.getInstance();
		// Intent flags select the display mode here; searchResultActivity opens this screen with
		// flag 1.
		int type = this.getIntent().getFlags();

		// 类型为1的时候,表示搜索后的地图点
		if (type == 1) {
			ArrayList<CarPoint> places = CarPoint.points;
			for (int i = 0; i < places.size(); i++) {
				CarPoint p = places.get(i);
				CarOverlay overlay = new CarOverlay(this, pinDrawable,
						popview, mapView, mapView.getController(), "car2");

				overlay.addItem(new OverlayItem(p.location, p.name, ""));
				mapView.getOverlays().add(overlay);
			}
			// Flag 1 needs at least one entry in CarPoint.points, since the map centres on the
			// first.
			mapView.getController().setCenter(
					CarPoint.points.get(0).location);
		}
		// 类型为2的时候,表示车辆图标及位置
		else if (type == 2) {
			title = (TextView) this.findViewById(R.id.map_pt_title);
			Boolean isOnline = this.getIntent().getBooleanExtra("isonline",
					false);
			if (isOnline) {
				pinDrawable = getResources()
						.getDrawable(R.drawable.main_car_online);
			} else {
				pinDrawable = getResources().getDrawable(
						R.drawable.main_car_online0);
			}
			if (getIntent().getStringExtra("title") != null) {
				title.setText(getIntent().getStringExtra("title"));
			}
			mapView.getController().setCenter(state.point);
			CarOverlay overlay = new CarOverlay(this, pinDrawable, popview,
					mapView, mapView.getController(), "car2");
			// The pin title is the title view's text, which is the title extra when one was given.
			overlay.addItem(new OverlayItem(state.point, title.getText()
					.toString(), ""));
			mapView.getOverlays().add(overlay);
		}
		// 默认为搜索地点
		else {
			mapView.getController().setCenter(state.point);
			CarOverlay overlay = new CarOverlay(this, pinDrawable, popview,
					mapView, mapView.getController(), "car2");
			overlay.addItem(new OverlayItem(state.point, this.getIntent()
					.getStringExtra("title"), ""));
			mapView.getOverlays().add(overlay);
		}
		// 给按钮加监听
		Button map_share_home = (Button) this
				.findViewById(R.id.map_share_home);
		map_share_home.setOnClickListener(this);

		search = new MKSearch();
		MKSearch.setPoiPageCapacity(50);

		searchListener = new PointMapSearchListener(this);
		search.init(app.mapManager, searchListener);
	}

	@Override
	protected void onPause() {
		Log.d("mapViewPt", "onPause");
		App app = (App) this.getApplication();
		// The shared manager is stopped on pause and restarted in onResume, which also
		// re-initialises the search.
		app.mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		App app = (App) this.getApplication();
		if (app.mapManager != null)
			app.mapManager.start();
		search.init(app.mapManager, searchListener);
		super.onResume();
	}
}
