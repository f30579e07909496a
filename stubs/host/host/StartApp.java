package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import demo.test.activityGroup.LuncheActivity;

/**
 * The host program's stand-in: starts the back-end stand-in, launches the app's launcher activity in
 * Robolectric, follows the splash to the next screen and says which screen it reached.
 * Run with README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		backend.BackendServer server = new backend.BackendServer(System.getProperty("backend.data", "stubs/backend-data.json"));
		server.start();
		try {
			Activity splash = Robolectric.buildActivity(LuncheActivity.class).setup().get();
			System.out.println("start: " + splash.getClass().getSimpleName());
			// the splash's own thread arms the 2 s launch
			for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			}
			Intent next = shadowOf(splash).getNextStartedActivity();
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			String reached = screen.getClass().getSimpleName();
			if (screen instanceof ActivityGroup) {
				reached += " showing " + ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
			}
			System.out.println("start: reached " + reached);
			View root = screen.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("start: screenshot in target/screenshot.png");
		} finally {
			server.stop();
		}
	}
}
