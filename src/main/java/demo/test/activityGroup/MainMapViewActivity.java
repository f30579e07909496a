/*
 * Home map screen on the Baidu map SDK. It starts the application-wide BMapManager, shows a
 * my-location overlay, a long-press popup and a satellite toggle, and runs keyword, nearby and
 * reverse-geocode searches. Their results come back through mainHandler and MapSearchListener.
 * Several POIs are copied into CarPoint.points and listed in searchResultActivity, while a single
 * POI only moves the map. While fromSearch is true the next onResume skips map re-initialisation
 * and clears the flag. The map center is kept in a static field across pauses.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.SearchTask;

import java.util.ArrayList;
import java.util.List;

public class MainMapViewActivity extends LongClickAbleMapActivity implements View.OnClickListener {


	
	private LocationListener locationListener = null; // location监听器

    MyLocationOverlay locationOverlay = null; // 定位图层

	private LinearLayout topLayout;
	private Button goBackButton; // 地图返回按钮
	private Button mapListButton; // 地图列表按钮
    private Button goBackPoiButton; // poi返回按钮

    private RelativeLayout hideHomeLayout;
    private LinearLayout searchResultLayout; // 搜索信息布局
	private LinearLayout poiListLayout;
	private ListView resultList;
	private TextView footView;
	private ImageButton carButton;
	Handler targetHandler=null;
	
    private LongPressOverlayListener touchListener;
	/**
	 * Static, so it lasts for the process. Only the first onCreate checks GPS, starts locating and
	 * shows the toast, and onResume restores lastCenter only after this is false.
	 */
	private static boolean firstLaunch = true;
    private MKSearch geoSearch; 
    private MKSearchListener geoSearchListener;
	private Drawable pinDrawable;
	private View popupView;
	/**
	 * Static center saved on every pause and restored on resume, so a new instance of this
	 * activity also reopens where the map was left.
	 */
	private static GeoPoint lastCenter;
	/**
	 * While true, the next onResume skips re-initialising the map and popup and resets it to
	 * false. It is set by onCreate, by the search and around buttons, and by a pause or stop on
	 * the home tab.
	 */
	private boolean fromSearch=false;
	MapView mapView;
	/**
	 * Mode applied on the next toggle click, then inverted. The first click turns satellite on
	 * with the map_satellite icon and stores false; the second turns it off with map_normal and
	 * stores true.
	 */
	private boolean satelliteMode=true;
	private ImageButton satelliteButton;
    public Handler mainHandler=new MainMapHandler(this);
	
	private void ensureGpsEnabled(){
		if(!CommonUtils.isGpsEnabled(this)){
			CommonUtils.showGpsDialog(this);
		}
	}
	
	/**
	 * Redraws the map and asks the overlay to run LocationFirstFixTask on its first location fix.
	 */
	private void refreshLocation() {
		mapView.invalidate();
		locationOverlay.getMyLocation();
		locationOverlay.runOnFirstFix(new LocationFirstFixTask(this));
	}
	
	/**
	 * With no known location, nothing happens and no dialog appears. Otherwise the progress dialog
	 * is shown before PoiSearchThread starts with that location.
	 */
	private void locateCurrent() {

		 GeoPoint locateCenter = locationOverlay.getMyLocation();
		 if(locateCenter!=null){
			 CommonUtils.showProgressDialog(this, "正在获取当前位置信息");
		      new PoiSearchThread(this,locateCenter,this).start(); 
		 }
	}

	
    /**
     * An empty keyword or radius closes the progress dialog and stops. Otherwise the search runs
     * within 1010 m of the map center, and results arrive on mainHandler as message 10000066. It
     * always returns an empty string.
     */
    public String searchNearby(String keyword,String radius){
    	  if(keyword==null||keyword.length()==0||radius==null||radius.length()==0)
    		 {
    		  CommonUtils.dismissProgressDialog();
    		  return "";
    		  }
		   GeoPoint center=mapView.getMapCenter();
           new SearchTask(mainHandler,1010,center,keyword).start();
		   return "";
    }
    
	
    public void initViews(){
    	resultList=(ListView) findViewById(R.id.resultsList);
    	topLayout=(LinearLayout) findViewById(R.id.top);
    	hideHomeLayout=(RelativeLayout) findViewById(R.id.hidehome);
    	searchResultLayout=(LinearLayout) findViewById(R.id.searchresult);
        footView=(TextView) findViewById(R.id.footView);
        goBackButton=(Button) findViewById(R.id.map_goback);
        mapListButton=(Button) findViewById(R.id.map_maplist);
        goBackButton.setOnClickListener(this);
        mapListButton.setOnClickListener(this);
        poiListLayout=(LinearLayout) findViewById(R.id.poilist);
        goBackPoiButton=(Button) findViewById(R.id.map_goback_poi);
        goBackPoiButton.setOnClickListener(this);
        carButton=(ImageButton) findViewById(R.id.car_comeme_btn);
        carButton.setOnClickListener(this);
        satelliteButton=(ImageButton)findViewById(R.id.change_view_btn);
        satelliteButton.setOnClickListener(this);
    }
    
	 /**
	  * Keeps the caller's handler in targetHandler, then starts the asynchronous reverse geocode,
	  * whose result goes to geoSearchListener. geoSearch must already be initialised, which
	  * onCreate does.
	  */
	 @Override
	 public void locatePoint(GeoPoint point,Handler handler){
		 targetHandler=handler;
		 geoSearch.reverseGeocode(point);
	 }
	 
	 /**
	  * Exactly one POI only animates the map to it. Any other count, zero included, replaces the
	  * shared CarPoint.points and opens searchResultActivity, so an empty result opens an empty
	  * list. Coordinates are stored as strings of millionths of a degree, e.g. latitude 39.915
	  * becomes "39915000".
	  */
	 public void showPoiResults(List poiInfo){
		 if(poiInfo.size()!=1){
		 ArrayList<CarPoint> points=CarPoint.points;
		 points.clear();
		 MKPoiInfo pi;
		 for(int i=0;i<poiInfo.size();i++){
			 CarPoint p=new CarPoint();
			 pi=(MKPoiInfo)poiInfo.get(i);
			 p.title=pi.name;
			 p.name=pi.name;
			 p.address=pi.address;
			 p.city=pi.city;
			 p.latitude=String.valueOf(pi.pt.getLatitudeE6());
			 p.longitude=String.valueOf(pi.pt.getLongitudeE6());
			 p.location=pi.pt;
			 points.add(p);
		   }
		   AppState.getInstance().mapCenter=mapView.getMapCenter();
		   startActivity(new Intent(this,searchResultActivity.class).setFlags(1));
		 }else{
			 MKPoiInfo p=(MKPoiInfo)poiInfo.get(0);
			 mapView.getController().animateTo(p.pt);
		 }
	 }
	 
	 
	 @Override
	 public void openNavigation(){
		// Navigation opens only with a tapped point and a non-empty address.
		if(AppState.getInstance().point!=null&&AppState.getInstance().address!=null&&AppState.getInstance().address!=""&&!AppState.getInstance().address.equalsIgnoreCase("")){
		   Intent intent=new Intent(this,shareNaviActivity.class);
		   intent.setFlags(1);
		   startActivity(intent);
	     }
	 }
	 
	 @Override
	 protected boolean isRouteDisplayed(){  //not in this activity
		return false;
		 
	 }
	 
	 
	 public void  myClickHandler(View v){
		     switch(v.getId()){
		     case R.id.map_search:{
		    	 fromSearch=true;
		    	 // Sends message 1005 to the activity group with mainHandler as its object.
		    	 // fromSearch is set so the next onResume leaves the map setup alone.
		    	 ActivityGroupActivity.menuHandler.obtainMessage(1005,mainHandler).sendToTarget();
		    	 break;
		     }
		     case R.id.map_around:{ 
		    	 fromSearch=true;
		    	 hideHomeLayout.setVisibility(View.GONE);
		    	 poiListLayout.setVisibility(View.VISIBLE);
		    	 
		    	 break;
		     }
		     case R.id.map_mypoint:{
		    	 refreshLocation();
		    	 break;
		     }
		     }
		 
	 }
	 
	 //click by the view id of keyword
	 public void  myClickPoiHandler(View v){
		     // The id is looked up in this activity's layout, so every view wired to this method
		     // must be a TextView holding the keyword. The panel closes before message 100006
		     // carries that keyword to mainHandler.
		     TextView t=(TextView)findViewById(v.getId());
		     Log.d("click poi",t.getText().toString());
		     poiListLayout.setVisibility(View.GONE);
		     hideHomeLayout.setVisibility(View.VISIBLE);
		     topLayout.setVisibility(View.VISIBLE);
		     mainHandler.obtainMessage(100006,t.getText().toString()).sendToTarget();
	 }
	
	@Override
	public void onClick(View v) {
	  switch(v.getId()){
	    case R.id.map_goback_poi:{
	    	 poiListLayout.setVisibility(View.GONE);
	    	 hideHomeLayout.setVisibility(View.VISIBLE);
	    	 topLayout.setVisibility(View.VISIBLE);
	    	 break;
	     }
	    
		case R.id.map_goback:{
			searchResultLayout.setVisibility(View.GONE);
			hideHomeLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
			refreshLocation();
 			break;	
		}
		case R.id.map_maplist:{
		 	AppState.getInstance().mapCenter=mapView.getMapCenter();
			startActivity(new Intent(this,searchResultActivity.class).setFlags(1));
			break;
		}
		case R.id.change_view_btn:{

	      mapView.setSatellite(satelliteMode);
	      if(satelliteMode){
	    	  satelliteButton.setBackgroundResource(R.drawable.map_satellite);
	      }else{
	    	  satelliteButton.setBackgroundResource(R.drawable.map_normal);
	      }
	      satelliteMode=satelliteMode?false:true;
	      break;
		}
		case R.id.car_comeme_btn:{
			locateCurrent();
 			break;	
		}
		}
	}
	
	/**
	 * Order matters here. The shared BMapManager is created and initialised once per application,
	 * initMapActivity runs with it before the MapView is used, and MKSearch is initialised with
	 * the same manager after it has started.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d("mainMapView", "onCreate");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mapview);
		StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL,1, false);	
		App app = (App)this.getApplication();
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this.getApplication());
			app.mapManager.init(app.apiKey, new MapInitListener());
		}
		
        // Set so the onResume that follows creation does not run initMapActivity again.
        fromSearch=true;   //first time 
	    super.initMapActivity(app.mapManager);     
        app.mapManager.start();
		mapView = (MapView)findViewById(R.id.bmapView);		
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(18);		
		locationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(locationOverlay);
        locationListener = new MapLocationListener(this);
        if(firstLaunch){
        	 ensureGpsEnabled();
        	 refreshLocation();
        	 Toast.makeText(this, "正在获取你的位置", Toast.LENGTH_LONG).show(); 
        	 firstLaunch=false;
        }
        
        pinDrawable = this.getResources().getDrawable(R.drawable.main_map_pin_purple);
	    popupView = this.getLayoutInflater().inflate(R.layout.map_popup, null);
	    // The popup starts hidden until a long press shows it.
	    MapView.LayoutParams layoutParam = new MapView.LayoutParams(
	    		MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER);
	    mapView.addView(popupView, layoutParam);
	    popupView.setVisibility(View.GONE);
	    touchListener=new LongPressOverlayListener(this,mapView,mapView.getController(),mapView.getOverlays(),pinDrawable,popupView);
        mapView.setOnTouchListener(touchListener);
        
        
        geoSearch = new MKSearch();
  		// Search results are paged 20 POIs at a time.
  		MKSearch.setPoiPageCapacity(20);
  		geoSearchListener = new MapSearchListener(this);
  		geoSearch.init(app.mapManager, geoSearchListener);	
  		initViews();
  		
    }
	
	/**
	 * Saves the center and stops location updates and the map manager before super.onPause. While
	 * the group's current tab is the "home" string, fromSearch becomes true so the next resume
	 * skips re-initialising. Otherwise it is cleared, so the resume rebuilds the map setup.
	 */
	@Override
	protected void onPause(){
		Log.d("mainMapView", "onPause");
	 	lastCenter=mapView.getMapCenter();
		App app = (App)this.getApplication();
		
        locationOverlay.disableMyLocation();
         
        app.mapManager.stop();
        
		super.onPause();
		if(ActivityGroupActivity.currentTab=="home"){
			//background
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			boolean status=pm.isScreenOn();
			fromSearch=true;
		}else{
			//go to find or other
			fromSearch=false;
		}
		StatService.onPause(this);
	}
	
	/**
	 * With fromSearch false, this repeats initMapActivity and re-attaches the popup. It removes
	 * the popup first because a view that already has a parent cannot be added again. The manager
	 * restarts before geoSearch is re-initialised with it.
	 */
	@Override
	protected void onResume(){
		Log.d("mainMapView", "onResume");
		App app = (App)this.getApplication();
		
		locationOverlay.enableMyLocation();
		if(!fromSearch){
			super.initMapActivity(app.mapManager);
			mapView.setBuiltInZoomControls(true);
			mapView.removeView(popupView);
			mapView.addView(popupView, new MapView.LayoutParams(
			   		MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
						MapView.LayoutParams.BOTTOM_CENTER));
		}else{
			fromSearch=false;
		}
	    mapView.invalidate();
        mapView.setVisibility(View.VISIBLE);
		app.mapManager.start();
		if(!firstLaunch&&lastCenter!=null)
		   mapView.getController().setCenter(lastCenter);   
		geoSearch.init(app.mapManager,geoSearchListener);
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onStop() {
		Log.d("mainMapView", "onStop");
	    // Stopping while the home tab is current keeps the following onResume from rebuilding the
	    // map setup.
	    if(ActivityGroupActivity.currentTab=="home"){
	    	//background
	    	fromSearch=true;
	    }
		super.onStop();
	}


	
	
    
}
