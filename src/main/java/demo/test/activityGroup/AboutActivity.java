/*
 * Fills the about layout's two text views: the label comes from the package manager, and the
 * integer from CommonUtils.getAppVersion is turned into text with String.valueOf.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import demo.test.activityGroup.utils.CommonUtils;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.about_version)).setText(String.valueOf(CommonUtils.getAppVersion(this)));
	}
}
