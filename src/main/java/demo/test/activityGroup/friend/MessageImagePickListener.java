/*
 * Acts on the choice made in the photo dialog. Choice 0 opens the camera and tells it to write to
 * the activity's temp image path. Choice 1 opens a gallery pick with the crop extras, so a gallery
 * may return the bitmap inline. When no app can handle either request, it logs and shows a toast.
 * The dialog is dismissed after any choice.
 */
package demo.test.activityGroup.friend;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

class MessageImagePickListener implements
		android.content.DialogInterface.OnClickListener {
	final MessageActivity activity;

	MessageImagePickListener(MessageActivity messageActivity) {
		activity = messageActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.imagePicking = false;

		// Stored so the dialog shows this item checked the next time it appears.
		activity.selectedItem = which;
		if (activity.selectedItem == 0) {
			Intent intent_camera = new Intent();

			intent_camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

			// EXTRA_OUTPUT makes the camera write the full image to the temp file instead of
			// returning a small bitmap.
			Bundle extras = new Bundle();
			extras.putParcelable(MediaStore.EXTRA_OUTPUT,
					Uri.parse("file://" + activity.tempImagePath));

			intent_camera.putExtras(extras);

			try {
				// The literal 1 must equal the activity's camera request code, or onActivityResult
				// will not start the crop.
				activity.startActivityForResult(intent_camera,
						1);
			} catch (ActivityNotFoundException e) {
				Log.d("friend", e.getMessage());
				Toast toast = Toast.makeText(activity,
						"没有找到可用的拍照程序", Toast.LENGTH_LONG);
				toast.show();
			}
		} else if (activity.selectedItem == 1) {
			Intent intent_pick = new Intent(
					Intent.ACTION_PICK, null);
			intent_pick.setType("image/*");
			// The same crop extras are added to the pick intent so a gallery that crops may return
			// the bitmap inline.
			activity.setCropParams(intent_pick);
			try {
				// The literal 2 must equal the activity's pick request code, which
				// onActivityResult checks.
				activity.startActivityForResult(intent_pick,
						2);
			} catch (ActivityNotFoundException e) {
				Log.d("friend", e.getMessage());
				Toast toast = Toast.makeText(activity,
						"有找到可用的选择图片程序", Toast.LENGTH_LONG);
				toast.show();
			}
		}
		dialog.dismiss();
	}
}
