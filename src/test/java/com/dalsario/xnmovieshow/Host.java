package com.dalsario.xnmovieshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import movieserver.MovieServer;

/**
 * The host's part of a device under Robolectric, for the start and the tests: the remote, the
 * frames, the main looper and the movie server stand-in.
 */
class Host {
	static final File CATALOGUE = new File("stubs/catalogue");

	/**
	 * Starts the movie server stand-in on the folder and points the app's URLs at it.
	 */
	static MovieServer serve(File folder) throws Exception {
		MovieServer server = new MovieServer(folder);
		server.pointHttpProxyHere();
		return server;
	}

	/**
	 * Presses and releases a key as a remote does; an arrow that the app leaves unhandled moves
	 * the focus.
	 */
	static void press(Activity activity, int keyCode) {
		if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
			moveFocus(activity, keyCode);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static void moveFocus(Activity activity, int keyCode) {
		int direction;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			direction = View.FOCUS_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			direction = View.FOCUS_RIGHT;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			direction = View.FOCUS_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			direction = View.FOCUS_DOWN;
			break;
		default:
			return;
		}
		View decor = activity.getWindow().getDecorView();
		View focused = decor.findFocus();
		if (focused == null) {
			decor.requestFocus(direction);
		} else {
			View next = focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
	}

	/**
	 * Draws frames, 16 ms apart, until slides such as the drawer's have settled.
	 */
	static void frames(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()),
				Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			decor.draw(new Canvas(bitmap));
		}
	}

	/**
	 * Runs the main looper for the given span of real time.
	 */
	static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until done answers true, for 5 s of real time at most.
	 */
	static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.call() && System.currentTimeMillis() < end) {
			idle(10);
		}
	}
}
