/*
 * Does map-screen work on the handler's thread, chosen by message code: showing search results,
 * centring on the current location, starting a nearby search and opening ShareActivity. Codes not
 * listed are ignored.
 */
package demo.test.activityGroup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;

import demo.test.activityGroup.utils.CommonUtils;

import java.util.ArrayList;

class MainMapHandler extends Handler{

	final MainMapViewActivity owner;
	MainMapHandler(MainMapViewActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 10000066:
			// 显示搜索结果
			{
            	// The progress dialog is dismissed even when no result list arrives, so an empty
            	// search still clears it.
            	if (msg.obj != null){
            		owner.showPoiResults((ArrayList<PlaceInfo>)msg.obj);
            	}

            	CommonUtils.dismissProgressDialog();
            	break;
            }
		case 1000005:
			{
				GeoPoint geoPoint = owner.locationOverlay.getMyLocation();
				if (geoPoint != null)
				{
					// 移动地图到该点
					MapController mapController = owner.mapView.getController();
					mapController.animateTo(geoPoint);
				}
				break;
			}
		case 100006:
                try {
                	// A null obj throws here and the exception is swallowed, so nothing is shown
                	// or searched.
                	String query = msg.obj.toString();
                    if(query!=null){
                    	CommonUtils.showProgressDialog(owner, owner.getResources().getString(R.string.searching));
                    	owner.searchNearby(query,"440300");
                    }
                } catch (Exception ex) {}
                
                break;
		case 1001:
			{
				Intent i = new Intent(owner, ShareActivity.class);
				owner.startActivity(i);
            	break;
            }
		}
	}
	
}
