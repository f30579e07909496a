/*
 * Closes the owning GuideActivity when message 10 arrives; any other message code is ignored.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler{
	
	final GuideActivity owner;
	
	FinishHandler(GuideActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void handleMessage(Message inputmessage) {
		switch (inputmessage.what) {

		case 10:
			owner.finish();
			break;
		}
	}	
}
