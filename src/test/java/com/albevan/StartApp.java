package com.albevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albevan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test: runs one activity (the launcher by default, or the one
 * named by -Dactivity=...) against the stub server, follows the screens it opens by itself,
 * prints the last screen's texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The app under start expects the stub server on the same port the tests use.
		StubServer.start(18080);
		String name = System.getProperty("activity", PreloaderActivity.class.getName());
		if (!name.equals(PreloaderActivity.class.getName())) {
			// Another screen still needs what the launcher sets up.
			run(PreloaderActivity.class);
		}
		// The name given by -Dactivity must be an Activity subclass, or asSubclass throws
		// ClassCastException.
		Activity activity = run(Class.forName(name).asSubclass(Activity.class));
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen " + activity.getClass().getName() + ":\n" + texts);

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}

	/** Starts the activity and follows each screen that it opens while it finishes itself. */
	private Activity run(Class<? extends Activity> type) throws Exception {
		Activity activity = Robolectric.buildActivity(type).setup().get();
		// The loop takes at most 200 rounds with a 20 ms sleep each, roughly 4 s. A screen is
		// followed only when it finishes itself, so a screen that opens another but stays ends the
		// chain.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).peekNextStartedActivity();
			if (next != null && activity.isFinishing()) {
				// Popping the intent keeps it from being followed twice.
				shadowOf(activity).getNextStartedActivity();
				System.out.println("-> " + next.getComponent().getClassName());
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				continue;
			}
			Thread.sleep(20);
		}
		return activity;
	}

	private void collect(View view, StringBuilder texts) {
		// Hidden views and everything under them are left out of the printed texts.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
