/*
 * Applies service replies to LockCarActivity, where a negative Integer result means failure. Code
 * 10017 inverts the activity's locked flag on success and shows a toast. Code 10018 sets the flag
 * from the reply. Both then choose the button background from the flag and hide the title while
 * locked, and other codes are ignored.
 */
package demo.test.activityGroup.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import demo.test.activityGroup.R;
import demo.test.activityGroup.utils.CommonUtils;

class LockCarHandler extends Handler {
	final LockCarActivity activity;

	LockCarHandler(LockCarActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Every message must carry an Integer in obj, because this cast and unboxing run before
		// the code is checked, even for ignored codes.
		int result = (Integer) msg.obj;

		switch (msg.what) {
		case 10017: // 锁车/解锁
			CommonUtils.dismissProgressDialog();
			if (result > -1) {

				// Success means the requested opposite state took effect, so the flag is inverted
				// instead of being read from the result.
				activity.locked = !activity.locked;
				Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
				// The background shows the other state: locked gives unlock_car and unlocked gives
				// lock_car.
				activity.lockButton.setBackgroundDrawable(activity.getResources()
						.getDrawable(activity.locked ? R.drawable.unlock_car : R.drawable.lock_car));
				activity.titleLayout.setVisibility(activity.locked ? View.GONE : View.VISIBLE);
			} else {
				Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
			}
			break;

		case 10018:

			CommonUtils.dismissProgressDialog();
			if (result > -1) {
				// Zero means unlocked, and any positive result, such as 1 or 2, means locked.
				activity.locked = (result == 0 ? false : true);
				activity.lockButton.setBackgroundDrawable(activity.getResources().getDrawable(
						activity.locked ? R.drawable.unlock_car : R.drawable.lock_car));
				activity.titleLayout.setVisibility(activity.locked ? View.GONE : View.VISIBLE);
			} else {
				Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}
}
