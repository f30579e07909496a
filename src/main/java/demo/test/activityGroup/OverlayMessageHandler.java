/*
 * Handles message 100 by removing the owner's current bubble overlay from the overlay list; other
 * codes are ignored.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;

class OverlayMessageHandler extends Handler {
	final LongPressOverlayListener owner;
	
	OverlayMessageHandler(LongPressOverlayListener listener) {
		this.owner = listener;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:
			owner.removeBubble();
			break;
			default:
			break;
		}
	}
}
