/*
 * Abstract map activity that gives subclasses an MKSearch, its listener and a handler, and
 * requires them to resolve a point for a handler and to open navigation.
 */
package demo.test.activityGroup;

import android.os.Handler;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapActivity;

public abstract class LongClickAbleMapActivity extends MapActivity {
	
	   protected MKSearch search;
	   protected MKSearchListener searchListener;
	   protected Handler handler=null;
	   
	   abstract public void locatePoint(GeoPoint point,Handler handler);
	   
	   abstract public void openNavigation();
	  
	  
}
