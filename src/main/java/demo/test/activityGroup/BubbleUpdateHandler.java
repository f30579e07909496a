/*
 * Receives the looked-up address for a tapped map point on message 1007 and writes it into the
 * bubble overlay's text view, its address field and the shared selection.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;

class BubbleUpdateHandler extends Handler {
	final MapBubbleOverlay owner;
	
	BubbleUpdateHandler(MapBubbleOverlay overlay) {
		this.owner = overlay;
	}
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
			case 1007:
				owner.address = (String)msg.obj;
				owner.bubbleText.setText(owner.address);
				owner.selection.address = owner.address;
				break;
		}
	}
}
