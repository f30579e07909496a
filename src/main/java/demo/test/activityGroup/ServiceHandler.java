/*
 * Handler that forwards message code 1 as an empty message 1 to the owning worker's callback and
 * ignores other codes.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler{
	ServiceHandler(ServiceThread master) {
		owner = master;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch( msg.what) {
		  case 1:{
			  owner.callback.sendEmptyMessage(1);
		  }
		}
	}
	
	final ServiceThread owner;
}
