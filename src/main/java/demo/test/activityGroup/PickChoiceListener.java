/*
 * Click listener for MessageActivity's photo source dialog. Before any launch it stores the chosen
 * index in pickChoice and clears pendingFlag. Any index other than 0 or 1 starts nothing, and the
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
 * Photo dialog choice: 0 takes a picture into imagePath (request 1), 1 picks from the gallery with
 * the crop extras (request 2).
 */
class PickChoiceListener implements DialogInterface.OnClickListener {
	final MessageActivity activity;

	PickChoiceListener(MessageActivity parent) {
		activity = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.pendingFlag = false;
		activity.pickChoice = which;
		try {
			if (which == 0) {
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to imagePath, given as a file
				// URI built from that path.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + activity.imagePath));
				activity.startActivityForResult(camera, 1);
			} else if (which == 1) {
				Intent pick = new Intent(Intent.ACTION_PICK, null);
				pick.setType("image/*");
				activity.setCropExtras(pick);
				activity.startActivityForResult(pick, 2);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到可用的程序", Toast.LENGTH_LONG).show();
		}
		dialog.dismiss();
	}
}
