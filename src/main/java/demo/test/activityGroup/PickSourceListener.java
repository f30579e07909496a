/*
 * Click listener for the account screen's photo source dialog. It stores the chosen index in
 * selectedPicSource before launching anything. An index other than 0 or 1 starts nothing, and the
 * dialog is dismissed in every case.
 */
package demo.test.activityGroup;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * which 0 opens the camera (writing to facePath), 1 the gallery with the crop extras.
 */
class PickSourceListener implements DialogInterface.OnClickListener {
	final accountActivity activity;

	PickSourceListener(accountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedPicSource = which;
		// Request codes 1 and 2 are accountActivity's REQUEST_CAMERA and REQUEST_GALLERY.
		try {
			if (which == 0) {
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to facePath, given as a file
				// URI built from that path.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + activity.facePath));
				activity.startActivityForResult(camera, 1);
			} else if (which == 1) {
				Intent pick = new Intent(Intent.ACTION_PICK, null);
				pick.setType("image/*");
				activity.putCropExtras(pick);
				activity.startActivityForResult(pick, 2);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到可用的程序", Toast.LENGTH_LONG).show();
		}
		dialog.dismiss();
	}
}
