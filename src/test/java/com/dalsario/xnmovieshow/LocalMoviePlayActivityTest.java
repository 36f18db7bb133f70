package com.dalsario.xnmovieshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalMoviePlayActivityTest {
	private static final String URL = "http://app.movies.example/harbour.mp4";
	private static final int DURATION = 7200000;
	private ActivityController<LocalMoviePlayActivity> controller;
	private LocalMoviePlayActivity player;
	private VideoView videoView;
	private ShadowVideoView video;
	private MediaPlayer mediaPlayer;
	private SeekBar bar;

	@Before
	public void play() {
		Movies movie = new Movies();
		movie.setName("Harbour Lights");
		movie.setImg("http://app.movies.example/harbour.png");
		movie.setUrl(URL);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				LocalMoviePlayActivity.class);
		intent.putExtra("movie", movie);
		controller = Robolectric.buildActivity(LocalMoviePlayActivity.class, intent).setup();
		player = controller.get();
		videoView = (VideoView) player.findViewById(R.id.movep_vv);
		video = shadowOf(videoView);
		bar = (SeekBar) player.findViewById(R.id.movep_sb);
	}

	private void prepared() {
		video.setDuration(DURATION);
		mediaPlayer = new MediaPlayer();
		video.getOnPreparedListener().onPrepared(mediaPlayer);
	}

	private int visibility(int id) {
		return player.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private void keyDown(int keyCode, int repeat) {
		player.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat));
	}

	private void keyUp(int keyCode) {
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void playsTheMovieInALoopAndRefreshesTheOverlay() throws Exception {
		assertEquals(URL, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("Harbour Lights", text(R.id.movep_tittle));
		prepared();
		assertTrue(mediaPlayer.isLooping());
		assertEquals(DURATION, bar.getMax());
		assertEquals(View.GONE, visibility(R.id.moives_loading));
		videoView.seekTo(65000);
		assertEquals(View.VISIBLE, visibility(R.id.movep_ly_gone));
		Host.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.id.movep_nowtime).equals(
						new SimpleDateFormat("HH:mm").format(new Date()))
						&& text(R.id.movep_nowTime).equals("00:01:05")
						&& visibility(R.id.movep_ly_gone) == View.INVISIBLE;
			}
		});
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(R.id.movep_nowtime));
		assertEquals("00:01:05", text(R.id.movep_nowTime));
		assertEquals(View.INVISIBLE, visibility(R.id.movep_ly_gone));
	}

	@Test
	public void theOverlayStopsRefreshingOnceThePlayerIsGone() throws Exception {
		prepared();
		// VideoView prepares the movie again when the player comes back from Home.
		prepared();
		controller.pause().stop().destroy();
		Host.idle(1500);
		assertEquals("", text(R.id.movep_nowtime));
	}

	@Test
	public void theLoadingMarkShowsWhilePlaybackHasCaughtUpWithTheBuffer() {
		prepared();
		videoView.seekTo(DURATION / 4);
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers
				.getField(mediaPlayer, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(mediaPlayer, 25);
		assertEquals(View.VISIBLE, visibility(R.id.moives_loading));
		buffering.onBufferingUpdate(mediaPlayer, 60);
		assertEquals(View.GONE, visibility(R.id.moives_loading));
	}

	@Test
	public void centerPausesAndResumes() {
		prepared();
		Host.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(View.VISIBLE, visibility(R.id.movep_isplay));
		assertEquals(View.VISIBLE, visibility(R.id.movep_ly_gone));
		Host.press(player, KeyEvent.KEYCODE_ENTER);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, visibility(R.id.movep_isplay));
	}

	@Test
	public void arrowsScrubByAGrowingStepAndSeekASecondAfterTheLastPress()
			throws Exception {
		prepared();
		keyDown(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
		keyDown(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		assertEquals(5300 + 5600, bar.getProgress());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		keyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(player, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(5600, bar.getProgress());
		Host.idle(600);
		assertEquals(0, videoView.getCurrentPosition());
		Host.idle(700);
		assertEquals(5600, videoView.getCurrentPosition());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void theStepStopsGrowingAt40100AndFallsBackOnRelease() {
		prepared();
		int progress = 0;
		for (int step = 5300; step <= 40100; step += 300) {
			keyDown(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
			progress += step;
		}
		keyDown(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		assertEquals(progress + 40100, bar.getProgress());
		keyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(progress + 40100 + 5300, bar.getProgress());
	}

	@Test
	public void aBarAtTheEndSeeksToOneSecondBeforeIt() throws Exception {
		prepared();
		bar.setProgress(DURATION);
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.idle(1300);
		assertEquals(DURATION - 1000, videoView.getCurrentPosition());
	}

	@Test
	public void backLeavesThePlayer() {
		Host.press(player, KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());
	}
}
