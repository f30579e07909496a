/*
 * Robolectric test of the launch path. It starts the splash activity and advances the main looper
 * until the splash has asked for its next activity. It then checks three things: the splash hands
 * over to the group activity, the splash is finishing, and the group first shows the login screen
 * with its bottom bar hidden.
 */
package demo.test.activityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
	@Test
	public void splashHandsOverToLoginWithTabBarHidden() {
		LuncheActivity splash = Robolectric.buildActivity(LuncheActivity.class).setup().get();
		// the splash's own thread arms the 2 s launch
		waitFor(() -> {
			// Each pass moves the looper's clock by half a second, so once the launch is armed its
			// 2 s delay takes about four passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		// The peek above leaves the intent queued, while this call removes it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityGroupActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityGroupActivity group = Robolectric.buildActivity(ActivityGroupActivity.class, next).setup().get();
		assertTrue(current(group) instanceof LoginActivity);
		assertEquals(View.GONE, group.findViewById(R.id.main_bottom_layout).getVisibility());
	}
}
