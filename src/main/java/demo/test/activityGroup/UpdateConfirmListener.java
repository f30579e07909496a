/*
 * Positive button of the update dialog. It dismisses the dialog first and then asks the system to
 * view a download address built from the package name with ".apk" appended.
 */
package demo.test.activityGroup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the new version's apk, which lies beside version.xml (see ApiClient.getLatestVersion).
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final ActivityGroupActivity activity;

	UpdateConfirmListener(ActivityGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://www.service.example:8080/android/" + activity.getPackageName() + ".apk")));
	}
}
