/*
 * Handler owned by one CarOverlay: message 1007 carries an address string, which is stored on the
 * overlay, shown in its bubble text and copied into the shared AppState.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class BubbleHandler extends Handler {
    final CarOverlay owner;

    BubbleHandler(CarOverlay overlay) {
		super();
		owner = overlay;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				Log.d("CarItemizedOverlay", "====================net prompt=====================");
				break;
			}
			case 1007: {
				owner.address = (String) msg.obj;
				owner.bubbleText.setText(owner.address);
				owner.state.address = owner.address;
				break;
			}
		}
	}
}
