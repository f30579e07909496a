/*
 * Robolectric shadow for the sdk-sandbox activity check, matched by class name because that class
 * is outside the public SDK, and used only from API 34 up.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager.startActivity needs this at sdk 34+, where Robolectric has no system context for it. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answering false, whatever the context, treats every intent as an ordinary activity
		// intent and never as a sandbox one.
		return false;
	}
}
