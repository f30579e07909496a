/*
 * Map screen that shows a car's current position and replays one day's recorded track. Refresh
 * requests the position through a ServiceThread (request 1012), and showCarPosition swaps in a
 * single car overlay. A date chosen on the year, month and day wheels is loaded from the local
 * history database, or requested (1014) if not cached. restoreOverlays then clears old segments
 * and starts the ticker, poll and resolver threads that receive this activity. finishPlayback
 * caches a completed past day. Lifecycle methods start and stop the application's shared map
 * manager and use skipRestore to decide whether resume rebuilds the map binding.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mobstat.StatService;

import demo.test.activityGroup.common.LockCarActivity;
import demo.test.activityGroup.utils.CarHistoryDbHelper;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.UserManager;
import demo.test.activityGroup.wheelview.NumericWheelAdapter;
import demo.test.activityGroup.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarActivity extends LongClickAbleMapActivity implements View.OnClickListener {
    private CarHistoryDbHelper historyHelper;
    
    /**
     * One format and one Date are reused by formatTime. SimpleDateFormat is not thread-safe, which
     * is why that method is synchronized.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date date = new Date();
    
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread. ServiceThread replies are delivered here.
     */
    public Handler messageHandler = new CarMessageHandler(this);
    MapView mapView = null;
    private boolean skipRestore = false;
    Handler mapHandler = null;
    
    private RadioButton pauseButton, playButton, stopButton;
    private RadioGroup playerButtonGroup;
    TextView titleView;
    CarLocation carLocation;
    Queue<TrackSegment> overlayQueue;
    
    WheelView yearWheel, dayWheel;
    private WheelView monthWheel;

    private Drawable offlineIcon, onlineIcon;
    private ImageButton historyButton, refreshButton;
    private Button cancelHistoryButton, finishHistoryButton;

    private LinearLayout historyPanel, playerPanel;
    
    /**
     * Package-visible so the handler and runnable classes given this activity can read and set
     * them.
     */
    boolean historyMode = false, refreshing = false, paused = false, stopped = true, polling = false;
    private boolean playing = false;
    /**
     * loadHistory fills both lists with the same entries, and uploadHistory writes only when their
     * sizes still match.
     */
    ArrayList<PlaceInfo> rawPoints, trackPoints;
    
    private View popupView;
    
    private CarOverlay activeOverlay, currentOverlay;
    
    int currentIndex;
    /**
     * Static so the map centre survives a recreated activity. onPause saves it and onResume
     * restores it.
     */
    private static GeoPoint lastMapCenter;
    
    private MKSearch geoSearch;
    private MKSearchListener geoSearchListener;
    
    /**
     * time is seconds since the epoch, and multiplying by 1000 gives milliseconds, so "60" formats
     * as one minute past the epoch in local time. Null or non-numeric input yields a single space.
     */
    synchronized String formatTime(String time) {
        String result;
        if (time == null) {
            result = " ";
        }
        else {
            try {
                date.setTime(Long.parseLong(time) * 1000);
            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
                return " ";
            }

            result = dateFormat.format(date);
        }
        return result;

    }
    
	/**
	 * date is the eight-digit year-month-day key used by the history table, and iso is the same
	 * day with dashes. A cached row holds JSON in column 3, with pointX as longitude and pointY as
	 * latitude, which is why GeoPoint gets (posY, posX).
	 */
	private void loadHistory(int uid, String date, String iso) {
		historyDate = date;
		Cursor cursor = historyHelper.queryHistoryByDate(uid, date);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int id = cursor.getInt(0);
			String data = cursor.getString(3);
			if (trackPoints == null) {
				trackPoints = new ArrayList();
			}
			if (rawPoints == null) {
				rawPoints = new ArrayList();
			}
			trackPoints.clear();
			rawPoints.clear();
			
			boolean delete = false;
			try {
				JSONArray array = new JSONObject(data).getJSONArray("pathDataList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj = (JSONObject)array.opt(i);
					int posX = jObj.getInt("pointX");
					int posY = jObj.getInt("pointY");
					String time = jObj.getString("time");
					GeoPoint point = new GeoPoint(posY, posX);
					PlaceInfo place = new PlaceInfo();
					place.location = point;
					place.title = time;
					rawPoints.add(place);
					trackPoints.add(place);
		        }
			}
			catch (JSONException ex) {
				ex.printStackTrace();
				delete = true;
			}
			
			// A row that fails to parse is deleted and nothing plays. The next load of the same
			// day then finds no row and requests it from the server.
			if (delete) {
				historyHelper.deleteHistory(id, uid);
			}
			else {
				restoreOverlays();
			}
		}
		else {
			String fromTime = String.format("%s", date);
			String toTime = String.format("%s23", date);
			CommonUtils.showProgressDialog(CarActivity.this, CarActivity.this.getResources().getString(R.string.getcarhistory));
			// The request carries the user id, the dashed day and the day key with 23 appended.
			// The reply arrives on messageHandler while the progress dialog is shown.
			new ServiceThread(messageHandler, 1014, String.format("%d", UserManager.getInstance().getUserId()), iso, toTime).start();
		}
		// The cursor is closed on the cached, deleted and requested paths alike.
		cursor.close();
		
	}
    
    private void initPlayerViews() {
		popupView = getLayoutInflater().inflate(R.layout.map_popup, null);
		
		offlineIcon = getResources().getDrawable(R.drawable.main_car_online0);
		onlineIcon = getResources().getDrawable(R.drawable.main_car_online);
		
		historyButton = (ImageButton)findViewById(R.id.car_history_btn);
		refreshButton = (ImageButton)findViewById(R.id.car_refresh_btn);
		historyButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		historyPanel = (LinearLayout)findViewById(R.id.car_widget);
        cancelHistoryButton = (Button)findViewById(R.id.map_cancel_history);
        finishHistoryButton = (Button)findViewById(R.id.map_finish_history);
        cancelHistoryButton.setOnClickListener(this);
        finishHistoryButton.setOnClickListener(this);
		
		playerPanel = (LinearLayout)findViewById(R.id.player_widget);
		pauseButton = (RadioButton)findViewById(R.id.player_pause_btn);
		playButton = (RadioButton)findViewById(R.id.player_play_btn);
		stopButton = (RadioButton)findViewById(R.id.player_stop_btn);
		pauseButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		playerButtonGroup = (RadioGroup)findViewById(R.id.palyer_btn_group);
		
		titleView = (TextView)findViewById(R.id.car_view_title);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DATE);
        yearWheel = (WheelView) findViewById(R.id.year);
        // Two items, last year and this year, so index 1 selects the current year; the
        // finish-history handler reverses this.
        yearWheel.setAdapter(new NumericWheelAdapter(year - 1, year));
        yearWheel.setCyclic(false);
        yearWheel.setLabel("年");
        yearWheel.setCurrentItem(1);
        
        monthWheel = (WheelView) findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(true);
        monthWheel.setLabel("月");
        // Calendar.MONTH is zero-based, which matches the wheel's index for months 1 to 12.
        monthWheel.setCurrentItem(month);
        
        String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
        String[] shortMonths = {"4", "6", "9", "11"};
        List longMonthList = Arrays.asList(longMonths);
        List shortMonthList = Arrays.asList(shortMonths);
        dayWheel = (WheelView) findViewById(R.id.day);
        dayWheel.setCyclic(true);
        // Months are matched as strings of month + 1. February falls to the leap-year rule: a year
        // divisible by 4 but not 100, or divisible by 400, gets 29 days.
        if(longMonthList.contains(String.valueOf(month + 1))){
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        }
        else if (shortMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        }
        else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            }
            else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        dayWheel.setLabel("日");
        dayWheel.setCurrentItem(curDay - 1);
        
        DayAdapterUpdater dayAdapterUpdater = new DayAdapterUpdater(this, longMonthList, shortMonthList);
        // The day wheel is sized only here for the current month, so later month changes rely on
        // this listener to resize it.
        monthWheel.addChangeListener(dayAdapterUpdater);
    }
    
    /**
     * Day key of the last loadHistory call, read by finishPlayback and uploadHistory.
     */
    private String historyDate;

    /**
     * Removes every queued track segment from the map, restarts playback from index 0, and starts
     * three new background threads on each call: the ticker, the position poll and the resolver.
     */
    public void restoreOverlays() {
    	historyMode = false;
		playerPanel.setVisibility(View.VISIBLE);
		currentIndex = 0;
		stopped = false;
		TrackSegment segment;
		while ((segment = overlayQueue.poll()) != null) {
			mapView.getOverlays().remove(segment);
		}
		overlayQueue.clear();
		
		// Playing is set and paused cleared before the threads start, so Thread.start guarantees
		// they see those values.
		startPlayback();
		
        new Thread(new PlaybackTicker(this)).start();
        new Thread(new PositionPollTask(this)).start();
        new Thread(new PointResolver(this)).start();
    }

    /** Runs on the resolver thread; the first resolved point centres the map on the track start. */
    void onPointResolved() {
        if (trackPoints.size() == 1) {
            final GeoPoint start = trackPoints.get(0).location;
            // Map calls are posted to the UI thread because this method runs on the resolver
            // thread.
            messageHandler.post(new Runnable() {
                public void run() {
                    mapView.getController().animateTo(start);
                }
            });
        }
    }

    /** End of a track: the player stops and the day is cached. */
    void finishPlayback() {
        stopPlayback();
        // Uploading only when no row exists for the day keeps a replayed day from being stored
        // twice.
        Cursor cached = historyHelper.queryHistoryByDate(UserManager.getInstance().getUserId(), historyDate);
        if (cached.getCount() == 0)
            uploadHistory();
        cached.close();
    }

    /** The car bubble's GPS button. */
    void openGps() {
        CommonUtils.openLocationSettings(this);
    }
    
    @Override
    public void locatePoint(GeoPoint point, Handler handler) {
    	// Each call replaces the stored handler, so only the most recent caller's handler is kept
    	// for the reverse-geocode result.
    	this.mapHandler = handler;
        geoSearch.reverseGeocode(point);
    }
    
	/**
	 * ts is in seconds and becomes the marker title through formatTime. The popup is hidden and
	 * its GPS button reset first. The previous overlay is removed, so only one car marker is on
	 * the map at a time.
	 */
	public void showCarPosition(GeoPoint point, boolean online, int ts) {
		if (popupView != null) {
			popupView.setVisibility(View.GONE);
			View gpsButton = popupView.findViewById(R.id.map_toGPS);
			gpsButton.setBackgroundResource(R.drawable.main_map_car);
		}
		
		Drawable icon;
		
		if (online) {
			icon = onlineIcon;
		}
		else {
			icon = offlineIcon;
		}
		activeOverlay = new CarOverlay(this, icon, popupView, mapView, mapView.getController(), "car");
		OverlayItem item = new OverlayItem(point, formatTime(String.format("%d", ts)), "");
		activeOverlay.addItem(item);
		
		if (currentOverlay != null) {
			mapView.getOverlays().remove(currentOverlay);
		}
		mapView.getOverlays().add(activeOverlay);
		
		currentOverlay = activeOverlay;
		
		mapView.invalidate();
		mapView.getController().animateTo(point);
	}
    
    public void startPlayback() {
    	playing = true;
    	paused = false;
    	// Checking the radio here keeps the player buttons in step when playback is started from
    	// code rather than by a tap.
    	playerButtonGroup.check(R.id.player_play_btn);
    }
    
    public void pausePlayback() {
    	paused = true;
    	playerButtonGroup.check(R.id.player_pause_btn);
    }
    
    /**
     * Hides the player panel and restores the title. playing = false is what lets refresh and
     * cancel skip player handling.
     */
    public void stopPlayback() {
    	titleView.setText(R.string.car_position);
    	stopped = true;
    	playing = false;
		playerPanel.setVisibility(View.GONE);
    }
    
    /**
     * Both values are eight-digit year-month-day numbers, so numeric order matches calendar order,
     * and today or a future day returns early. The written JSON has the shape loadHistory parses:
     * pointX is longitude, pointY is latitude, and time comes from each title.
     */
    public void uploadHistory() {
    	int day = Integer.parseInt(historyDate);
    	int now = Integer.parseInt((new SimpleDateFormat("yyyyMMdd")).format(new Date()));
		if (now <= day || rawPoints.size() != trackPoints.size()) {
			return;
		}
		 
		StringBuilder builder = new StringBuilder();
		builder.append("{\"pathDataList\":[");
		boolean first = true;
		for (int i = 0; i < trackPoints.size(); i++) {
			PlaceInfo pi = trackPoints.get(i);
			GeoPoint point = pi.location;
			if (first) {
				first = false;
			}
			else {
				builder.append(",");
			}
			builder.append(String.format("{\"pointX\":%d,\"pointY\":%d,\"time\":\"%s\"}", point.getLongitudeE6(), point.getLatitudeE6(), pi.title));
		}
		builder.append("]}");
		historyHelper.insertHistory(UserManager.getInstance().getUserId(), historyDate, builder.toString());
    }
    
    @Override
    public void openNavigation() {
        Intent intent = new Intent(this, ShareActivity.class).setFlags(1);
        startActivity(intent);		
    }
    
    public void lockCar() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "您的手机未联网", Toast.LENGTH_SHORT).show();
        }
        else {
	        Intent intent = new Intent(this, LockCarActivity.class).setFlags(1);
	        startActivity(intent);
        }
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    		case R.id.car_history_btn: {
    			// Opening the date panel pauses playback and hides the player until the choice is
    			// confirmed or cancelled.
    			paused = true;
    			playerPanel.setVisibility(View.GONE);
    			historyPanel.setVisibility(View.VISIBLE);
    			break;
    		}
    		case R.id.car_refresh_btn: {
    			if (playing) {
    				stopPlayback();
    			}
    			refreshing = true;
    			CommonUtils.showProgressDialog(this, this.getResources().getString(R.string.getcaraddress));
    			new ServiceThread(messageHandler, 1012, String.format("%d", UserManager.getInstance().getUserId())).start();
    			break;
    		}
    		case R.id.map_cancel_history: {
    			// Cancelling shows the player again only if a track was playing.
    			paused = false;
    			if (playing) {
    				playerPanel.setVisibility(View.VISIBLE);
    			}
    			historyPanel.setVisibility(View.GONE);
    			break;
    		}
    		case R.id.map_finish_history: {
    			paused = false;
    			refreshing = false;
    			polling = false;
    			historyMode = false;
    			stopPlayback();

		        // The wheel indices are zero-based. Year index 0 is last year and 1 is this year,
		        // and month index 2 with day index 4 formats as 03 and 05.
		        int year = Calendar.getInstance().get(Calendar.YEAR) - 1 + yearWheel.getCurrentItem();
		        int day = dayWheel.getCurrentItem() + 1;
		        int month = monthWheel.getCurrentItem() + 1;
		        String date = String.format("%d%02d%02d", year, month, day);
		        String iso = String.format("%d-%02d-%02d", year, month, day);
		        loadHistory(UserManager.getInstance().getUserId(), date, iso);
		        
		        historyPanel.setVisibility(View.GONE);
    			break;
    		}
    		case R.id.player_pause_btn: {
    			pausePlayback();
    			break;
    		}
    		case R.id.player_play_btn: {
    			startPlayback();
    			break;
    		}
    		case R.id.player_stop_btn: {
    			stopPlayback();
    			break;
    		}
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car);
        App app = (App)this.getApplication();
        
        // App.onTerminate clears the manager, so it is rebuilt here with the same key if needed.
        // It must be started before initMapActivity binds it.
        if (app.mapManager == null) {
	        app.mapManager = new BMapManager(getApplication());
	        app.mapManager.init(app.apiKey, new MapInitListener());
        }
        app.mapManager.start();
    	super.initMapActivity(app.mapManager);
    	// initMapActivity has just run, so the first onResume skips the rebuild.
    	skipRestore = true;
    	
    	mapView = (MapView)findViewById(R.id.car_mapview);
    	mapView.setBuiltInZoomControls(true);
    	mapView.getController().setZoom(18);
    	
    	// popupView is inflated in initPlayerViews, so this call must come before it is added to
    	// the map.
    	initPlayerViews();
    	
    	mapView.addView(popupView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
        popupView.setVisibility(View.GONE);
        
    	geoSearch = new MKSearch();
    	geoSearchListener = new AddrSearchListener(this);
    	geoSearch.init(app.mapManager, geoSearchListener);
    	
    	overlayQueue = new LinkedList();
    	
    	historyHelper = new CarHistoryDbHelper(this);
    }
    
    @Override
    protected void onPause() {
        Log.d("CarView", "onPause");
        
        paused = true;
    	App app = (App)this.getApplication();
    	app.mapManager.stop();
        
        super.onPause();

        // The centre is saved after super.onPause and restored in onResume.
        lastMapCenter = mapView.getMapCenter();
        
        if (ActivityGroupActivity.currentTab == "car") {
	        PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
	        powerManager.isScreenOn();
	        // Set when the car tab is current, so the next onResume keeps the existing map
	        // binding.
	        skipRestore = true;
        }
        StatService.onPause(this);
    }
    
    @Override
    protected void onResume() {
        Log.d("CarView", "onResume");
        
        paused = false;
        App app = (App)this.getApplication();
        // The manager is started again on every resume because onPause always stops it.
        app.mapManager.start();
        if (lastMapCenter != null) {
        	mapView.getController().setCenter(lastMapCenter);
        }
        if (skipRestore) {
        	skipRestore = false;
        } 
        else {
        	super.initMapActivity(app.mapManager);

	        mapView.setBuiltInZoomControls(true);

	        // The popup is removed before it is re-added, so it is never attached twice.
	        mapView.removeView(popupView);
	    	mapView.addView(popupView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
        }
    	// The geocoder is re-bound to the manager on every resume, whether or not the map was
    	// rebuilt.
    	geoSearch.init(app.mapManager, geoSearchListener);
        
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    protected void onStop() {
        Log.d("CarView", "onStop");
        
        super.onStop();

        if (ActivityGroupActivity.currentTab == "car") {
        	skipRestore = true;
        }
    }
}
