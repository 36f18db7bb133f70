package com.dalsario.xnmovieshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app from its launcher activity, with the movie server stand-in, and presses the
 * remote keys named in -Dkeys (KeyEvent names less KEYCODE_; WAIT lets one second pass),
 * printing the foreground screen after each:
 * mvn -q test -Dtest=StartApp -Dkeys="DPAD_LEFT DPAD_RIGHT DPAD_LEFT DPAD_RIGHT WAIT"
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		Host.serve(Host.CATALOGUE);
		Intent launcher = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
		show("start");
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.isEmpty()) {
				continue;
			}
			Activity top = screens.peek().get();
			if (key.equals("WAIT")) {
				Host.idle(1000);
			} else {
				Host.press(top, KeyEvent.keyCodeFromString("KEYCODE_" + key));
			}
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null) {
				open(next);
			}
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				screens.pop().pause().stop().destroy();
				screens.peek().restart().resume();
			}
			Host.frames(screens.peek().get());
			show(key);
		}
	}

	private void open(Intent intent) throws Exception {
		if (!screens.isEmpty()) {
			screens.peek().pause().stop();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		screens.push(screen);
		VideoView video = (VideoView) screen.get().findViewById(R.id.movep_vv);
		if (video != null) {
			// The device's video decoder: the video is prepared with the given duration.
			shadowOf(video).setDuration(Integer.getInteger("duration", 5400000));
			shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		}
		Host.frames(screen.get());
	}

	private void show(String key) {
		Activity top = screens.peek().get();
		StringBuilder screen = new StringBuilder("== " + key + ": "
				+ top.getClass().getSimpleName() + (top.isFinishing() ? " (left)" : ""));
		describe(top.getWindow().getDecorView(), screen);
		View focus = top.getWindow().getDecorView().findFocus();
		screen.append("\n  focus: ").append(focus == null ? "none" : name(focus));
		System.out.println(screen);
	}

	private String name(View view) {
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
				: view.getClass().getSimpleName();
	}

	private void describe(View view, StringBuilder screen) {
		if (!view.isShown()) {
			return;
		}
		String id = view.getId() <= 0 ? "" : name(view);
		if (view instanceof TextView) {
			screen.append("\n  text ").append(id).append(": ")
					.append(((TextView) view).getText());
		} else if (view instanceof SeekBar) {
			screen.append("\n  bar ").append(id).append(": ")
					.append(((SeekBar) view).getProgress()).append(" of ")
					.append(((SeekBar) view).getMax());
		} else if (view instanceof ImageView) {
			screen.append("\n  image ").append(id).append(": ")
					.append(((ImageView) view).getDrawable() != null ? "shown" : "none");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), screen);
			}
		}
	}
}
