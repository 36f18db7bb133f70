package com.dalsario.xnmovieshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import movieserver.MovieServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MovieServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void open(File catalogue) throws Exception {
		server = Host.serve(catalogue);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private LinearLayout tiles() {
		return (LinearLayout) main.findViewById(R.id.gv);
	}

	private String[] names() {
		String[] names = new String[tiles().getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) tiles().getChildAt(i).findViewById(R.id.movie_name))
					.getText().toString();
		}
		return names;
	}

	private void waitForNames(final String... expected) throws Exception {
		Host.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Arrays.equals(expected, names());
			}
		});
		assertArrayEquals(expected, names());
	}

	private Bitmap poster(int tile) throws Exception {
		final ImageView img = (ImageView) tiles().getChildAt(tile).findViewById(R.id.movie_img);
		Host.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return img.getDrawable() != null;
			}
		});
		return ((BitmapDrawable) img.getDrawable()).getBitmap();
	}

	private void waitForToast(final String text) throws Exception {
		Host.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private DrawerLayout pressAndSettle(int keyCode) {
		Host.press(main, keyCode);
		Host.frames(main);
		return (DrawerLayout) main.findViewById(R.id.drawerlayout);
	}

	@Test
	public void showsATileForEachMovieWithItsNameAndScaledPoster() throws Exception {
		open(Host.CATALOGUE);
		waitForNames("Harbour Lights", "Silent Orchard", "Paper Moon Express");
		Bitmap large = poster(0);
		assertEquals(300, large.getWidth());
		assertEquals(425, large.getHeight());
		Bitmap small = poster(1);
		assertEquals(200, small.getWidth());
		assertEquals(280, small.getHeight());
	}

	@Test
	public void anAnswerWithoutMoviesKeepsTheTilesAndSaysSo() throws Exception {
		File catalogue = Files.createTempDirectory("catalogue").toFile();
		Files.write(new File(catalogue, "catalogue.txt").toPath(),
				"2\tOnly Movie\tonly.png\tonly.mp4\n".getBytes("UTF-8"));
		open(catalogue);
		waitForNames("Only Movie");
		main.findViewById(R.id.video_track_setting).performClick();
		waitForToast("没有数据");
		assertArrayEquals(new String[] { "Only Movie" }, names());
	}

	@Test
	public void aFailedRequestSaysSo() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForToast("请求失败");
	}

	@Test
	public void menuTogglesTheDrawerAndBackClosesItBeforeLeaving() throws Exception {
		open(Host.CATALOGUE);
		assertTrue(pressAndSettle(KeyEvent.KEYCODE_MENU).isDrawerOpen(Gravity.START));
		assertFalse(pressAndSettle(KeyEvent.KEYCODE_MENU).isDrawerOpen(Gravity.START));
		pressAndSettle(KeyEvent.KEYCODE_MENU);
		assertFalse(pressAndSettle(KeyEvent.KEYCODE_BACK).isDrawerOpen(Gravity.START));
		assertFalse(main.isFinishing());
		pressAndSettle(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerEntriesReloadTheListByType() throws Exception {
		open(Host.CATALOGUE);
		waitForNames("Harbour Lights", "Silent Orchard", "Paper Moon Express");
		main.findViewById(R.id.video_track_setting).performClick();
		waitForNames("Northern Tide");
		main.findViewById(R.id.video_subtitle_setting).performClick();
		waitForNames("Harbour Lights", "Silent Orchard", "Paper Moon Express");
	}

	@Test
	public void theClockShowsHoursAndPaddedMinutesUntilTheListCloses() throws Exception {
		open(Host.CATALOGUE);
		final TextView clock = (TextView) main.findViewById(R.id.now_time);
		Host.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return clock.getText().toString().equals(now());
			}
		});
		assertEquals(now(), clock.getText().toString());
		controller.pause().stop().destroy();
		clock.setText("");
		Host.idle(1500);
		assertEquals("", clock.getText().toString());
	}

	private String now() {
		Calendar now = Calendar.getInstance();
		return String.format("%d : %02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	@Test
	public void centerOnATileOpensThePlayerAndResumesTheDownload() throws Exception {
		open(Host.CATALOGUE);
		waitForNames("Harbour Lights", "Silent Orchard", "Paper Moon Express");
		String url = "http://app.movies.example/orchard.mp4";
		final File cached = new File(main.getCacheDir(), MainActivity.getMD5(url));
		byte[] movie = Files.readAllBytes(new File(Host.CATALOGUE, "orchard.mp4").toPath());
		byte[] expected = movie.clone();
		Arrays.fill(expected, 0, 5000, (byte) 'x');
		FileOutputStream partial = new FileOutputStream(cached);
		partial.write(expected, 0, 5000);
		partial.close();

		tiles().getChildAt(1).findViewById(R.id.item_main).requestFocus();
		Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);

		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(LocalMoviePlayActivity.class.getName(), play.getComponent().getClassName());
		Movies picked = (Movies) play.getExtras().get("movie");
		assertEquals("Silent Orchard", picked.getName());
		assertEquals(url, picked.getUrl());
		final long length = movie.length;
		Host.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cached.length() == length;
			}
		});
		assertArrayEquals(expected, Files.readAllBytes(cached.toPath()));
	}
}
