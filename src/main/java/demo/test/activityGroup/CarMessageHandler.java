/*
 * Applies background results to a CarActivity on the handler's thread. Message 10001 is a playback
 * tick that draws one segment from the current resolved point to the next, advances currentIndex
 * and keeps at most 40 segments on the map. Message 10003 carries a polled car position, 10014 the
 * raw track list, and 1001 opens the share screen.
 */
package demo.test.activityGroup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.Overlay;

import demo.test.activityGroup.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class CarMessageHandler extends Handler {
    final CarActivity activity;

    CarMessageHandler(CarActivity parent) {
        activity = parent;
    }

    public void handleMessage(Message msg) {
    	switch (msg.what) {
	    	case 10001: {
	    		// Ticks that arrive while paused are dropped, and the cursor does not move.
	    		if (activity.paused)
					break;
				// Playback ends only when the cursor has reached the last resolved point and every
				// raw point has been resolved; until then a tick at the last resolved point waits.
				if (activity.currentIndex + 1 >= activity.trackPoints.size()) {
					if (activity.trackPoints.size() == activity.rawPoints.size())
						activity.finishPlayback();
					break;
				}
				
				TrackSegment segment = new TrackSegment(activity.trackPoints.get(activity.currentIndex).location,
						activity.trackPoints.get(activity.currentIndex + 1).location);
				
				activity.currentIndex++;
				List<Overlay> mapOverlays = activity.mapView.getOverlays();
				mapOverlays.add(segment);
				
				// add the new track segment into queue
				activity.overlayQueue.offer(segment);
				// remove the oldest track segment from view
				while (activity.overlayQueue.size() > 40) {
					TrackSegment removal=activity.overlayQueue.poll();
					activity.mapView.getOverlays().remove(removal);
		        }
				
				PlaceInfo info = activity.trackPoints.get(activity.currentIndex);
				activity.titleView.setText(info.title);
				if (!activity.paused && !activity.stopped)
		    		activity.mapView.getController().animateTo(activity.trackPoints.get(activity.currentIndex).location);
				// The ticker stops sending once the cursor reaches the last raw point, so this
				// check after the advance is what ends playback; with 5 points, the tick that
				// moves the cursor from 3 to 4 finishes it.
				if (activity.currentIndex + 1 >= activity.trackPoints.size()
						&& activity.trackPoints.size() == activity.rawPoints.size()) {
					activity.finishPlayback();
					break;
				}
	    		break;
	    	}
	    	case 10003: {
	    		// 取消对话框
				CommonUtils.dismissProgressDialog();
				
				// 获取轨迹点
				if( msg.arg1 != 0 && msg.arg1 != -1 ) {
					if (activity.paused)
						break;
					CarLocation loc = (CarLocation)msg.obj;
					activity.carLocation = loc;
					activity.showCarPosition(activity.carLocation.position, activity.carLocation.online, activity.carLocation.timestamp);
					// polling is set before the thread starts, so later messages cannot start a
					// second poller; clearing it when the car goes offline ends the
					// PositionPollTask loop.
					if (loc.online && !activity.polling
							&& activity.refreshing && activity.stopped) {
						activity.polling = true;
						Thread t = new Thread(new PositionPollTask(activity));
						t.start();
					}
					else if (!loc.online && activity.polling) {
						activity.polling = false;
					}
					activity.titleView.setText(R.string.car_position);
				}
				else if( 0 == msg.arg1 ){
					if(!activity.polling)
					Toast.makeText(App.instance.getApplicationContext(),
							"该车没有位置点！", Toast.LENGTH_LONG)
							.show();
				}
				// 获取车辆位置信息失败
				else if( -1 == msg.arg1 ){
					if(!activity.polling)
					Toast.makeText(App.instance.getApplicationContext(),
							"获取车辆位置信息失败，服务器故障或者网络故障！", Toast.LENGTH_LONG)
							.show();
				}
	    		break;
	    	}
	    	case 10014: {
				// trackPoints is cleared on every list reply, so points resolved from an earlier
				// list never mix with the new one.
				if (activity.trackPoints == null) {
					activity.trackPoints = new ArrayList<PlaceInfo>();
				}
				activity.trackPoints.clear();
				// 取消对话框
				CommonUtils.dismissProgressDialog();
				// 获取轨迹点列表信息失败
				if( msg.arg1 == -1 ){
					Toast.makeText(App.instance.getApplicationContext(), (String)msg.obj,Toast.LENGTH_LONG).show();
					if (activity.rawPoints != null)
						activity.rawPoints.clear();
					break;
				}
				// 获取轨迹点
				else {
					activity.rawPoints = (ArrayList<PlaceInfo>) msg.obj;
					if (activity.rawPoints.size() > 0) {
						activity.restoreOverlays();
					} else {
						Toast.makeText(App.instance.getApplicationContext(),
								"当天轨迹信息为空！", Toast.LENGTH_LONG).show();
					}
				}
	    		break;
	    	}
	    	case 1001: {
		    	activity.startActivity(new Intent(activity, ShareActivity.class).setFlags(1));
	    		break;
	    	}
    	}
    }
}
