/*
 * Walks the app from its splash screen through each screen it opens on its own and writes a 480 by
 * 800 PNG of every one. start builds an activity, advances the main looper six virtual seconds so
 * its timers fire, and saves a picture. It then follows the next started intent. The guide starts
 * nothing until its button is used, so start moves it to its last page and taps the button. The
 * index given to save names the file and counts pictures, not screens.
 */
package com.example.ycexamination;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on its host: launches Activity_Start as a phone would, lets its timers run,
 * follows each screen it opens, and saves a picture of every screen in target/screens/.
 * Run: mvn test -Dtest=AppStart (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity_Start.class).setup().get();
		// The walk ends when no screen is started or the index reaches 5. The guide branch also
		// advances i, so a guide visit uses two indexes.
		for (int i = 0; screen != null && i < 5; i++) {
			// Six virtual seconds is past the splash delay. MainScreenTest shows nothing started
			// after four seconds and the guide started after five.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			// An always-true condition makes waitFor idle the looper once and return without
			// sleeping.
			waitFor(() -> true);
			save(screen, i);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			// The guide's go_main button works from page 2, so the pager is moved there without
			// animation and that page is pictured under the next index.
			if (intent == null && screen instanceof Activity_Guide) {
				((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2, false);
				save(screen, ++i);
				click(screen, R.id.go_main);
				intent = shadowOf(screen).getNextStartedActivity();
			}
			// The next screen is built from the intent's component class name with that same
			// intent. asSubclass throws if the class is not an Activity, and a null intent ends
			// the walk.
			screen = intent == null ? null : Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		}
	}

	private static void save(Activity screen, int index) throws Exception {
		View decor = screen.getWindow().getDecorView();
		// Exact measure specs force the whole window to 480 by 800 whatever the host display is,
		// so drawing fills the bitmap.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Putting the index first keeps the files in visiting order, for example
		// 0-Activity_Start.png then 1-Activity_Guide.png.
		File file = new File("target/screens/" + index + "-" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + index + ": " + screen.getClass().getSimpleName() + " -> " + file);
	}
}
