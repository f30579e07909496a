/*
 * Dialog button listener that opens the system location settings with the context it was built
 * with, then dismisses the dialog.
 */
package demo.test.activityGroup.utils;

import android.content.Context;
import android.content.DialogInterface;

//GPS打开设置
class GpsSettingsListener implements DialogInterface.OnClickListener{

	private final Context context;
	
	 GpsSettingsListener(Context context){
		this.context=context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.openLocationSettings(context);
		dialog.dismiss();
	}

}
