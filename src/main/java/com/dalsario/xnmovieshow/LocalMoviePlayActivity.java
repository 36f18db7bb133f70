/*
 * Plays one movie full-screen on a remote-driven screen, using the Movies object passed in the
 * "movie" extra for the title and the URL given to the VideoView. Once the player is prepared, a
 * background thread ticks every second to refresh the clock and elapsed-time labels through the
 * handler and to copy the playback position into the seek bar. Left/right keys move the seek bar
 * by a growing step and call seekTo, which waits one second before doing the real seek. hideLyGone
 * hides the control overlay two seconds after its last call. A non-null seekTimer stops the
 * ticking thread from overwriting a seek bar value that is still being adjusted.
 */
package com.dalsario.xnmovieshow;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalMoviePlayActivity extends Activity {

	private VideoView vv;
	private View loding;
	private Movies movies;
	private ImageView logo;
	private boolean isPlay = true;
	private boolean isMenuShow = false;
	private Long nowPlayTime = 0L; // 现在播放时间
	private RelativeLayout lyGone;
	private ImageView playIcon;
	private SeekBar sb;
	private Thread progressThread;
	private TextView tittle;
	private TextView nowTime;
	private TextView nowMoveTime;
	private TextView movepType;
	/**
	 * Seek step in milliseconds; reset to 5000 when an arrow key is released and raised by 300 per
	 * key-down until it passes changeValue_MAX.
	 */
	private int changeValue = 5000;
	private int changeValue_MAX = 40000;
	/**
	 * Hold only the latest pending overlay-hide task and the latest pending delayed seek; a new
	 * call replaces the old timer rather than queueing behind it.
	 */
	private Timer timer = null;
	private Timer seekTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_movie_play_by_local);
		long comeTime = this.getIntent().getLongExtra("nowPlayTime", 0);
		if (comeTime != 0) {
			nowPlayTime.longValue();
		}

		// MainActivity puts the selected Movies under "movie"; its URL is the only source played.
		movies = (Movies) this.getIntent().getExtras().get("movie");

		initView();

		vv.setVideoURI(Uri.parse(movies.getUrl()));
		vv.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the progress thread so it no longer posts to han or touches the seek bar after the
		// activity is gone.
		if (progressThread != null) {
			progressThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * 进度条处理
	 */
	private void barHandler() {
		// Only one progress thread is kept: any earlier one is interrupted before a new one
		// starts.
		if (progressThread != null) {
			progressThread.interrupt();
		}
		progressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!progressThread.isInterrupted()) {
					try {
						Thread.sleep(1000);
						// Message 1 refreshes the labels on the UI thread. The seek bar follows
						// playback only while no delayed seek is pending, so a value set by the
						// arrow keys is not overwritten before seekTo applies it.
						han.sendEmptyMessage(1);
						if (seekTimer == null) {
							sb.setProgress(vv.getCurrentPosition());
						}
					} catch (InterruptedException e) {
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
		progressThread.start();
	}

	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 updates the clock and elapsed labels, 2 moves the seek bar 10 s
			// forward, 5 shows and 6 hides the overlay.
			switch (msg.what) {
			case 1:
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				nowTime.setText(dateFormat.format(new Date()));
				// The elapsed label reads the seek bar, not the player, so while a seek is pending
				// it shows the target time.
				nowMoveTime.setText(NowTime.formatLongToTimeStr(sb.getProgress()));
				break;
			case 2:
				sb.setProgress(sb.getProgress() + 10000);
				break;
			case 5:
				lyGone.setVisibility(View.VISIBLE);
				break;
			case 6:
				lyGone.setVisibility(View.INVISIBLE);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化相关View或者变量
	 */
	private void initView() {
		movepType = (TextView) findViewById(R.id.movep_type);
		tittle = (TextView) findViewById(R.id.movep_tittle);
		tittle.setText(movies.getName());
		nowTime = (TextView) findViewById(R.id.movep_nowtime);
		nowMoveTime = (TextView) findViewById(R.id.movep_nowTime);
		playIcon = (ImageView) findViewById(R.id.movep_isplay);
		sb = (SeekBar) findViewById(R.id.movep_sb);
		lyGone = (RelativeLayout) findViewById(R.id.movep_ly_gone);
		vv = (VideoView) findViewById(R.id.movep_vv);
		logo = (ImageView) findViewById(R.id.logo_img);
		loding = findViewById(R.id.moives_loading);
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				loding.setVisibility(View.GONE);
				mp.setLooping(true);
				barHandler();
				hideLyGone();
				// Max is the duration in milliseconds, the same unit as the getCurrentPosition
				// values the ticking thread writes.
				sb.setMax(vv.getDuration());
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// The spinner shows when the playback percent equals the buffered percent,
						// meaning playback has reached the end of buffered data. For example,
						// position 30000 of 120000 ms gives 25, so a buffer update of 25 shows it
						// and 40 hides it.
						int time = vv.getCurrentPosition() * 100
								/ vv.getDuration();
						if (time == percent) {
							loding.setVisibility(View.VISIBLE);
						} else {
							loding.setVisibility(View.GONE);
						}

					}
				});
			}
		});
	}

	public void hideLyGone() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Cancelling the previous timer and making a fresh one restarts the 2 s countdown on each
		// call. The task posts message 6 because it runs on the timer thread. It clears the field
		// only if no newer timer has replaced it.
		final Timer ownTimer = new Timer();
		timer = ownTimer;
		ownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				han.sendEmptyMessage(6);
				ownTimer.cancel();
				if (timer == ownTimer) {
					timer = null;
				}
			}
		}, 2000);
	}

	public void seekTo() {
		if (seekTimer != null) {
			seekTimer.cancel();
			seekTimer = null;
		}
		// Playback pauses at once, and the real seek runs only after 1 s passes with no further
		// call, so a burst of arrow presses yields a single seek.
		vv.pause();
		final Timer ownTimer = new Timer();
		seekTimer = ownTimer;
		ownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The seek bar keeps progress within its max, so a target at the end lands one
				// second before it: a duration of 600000 ms seeks to 599000.
				if (sb.getProgress() >= vv.getDuration()) {
					vv.seekTo(vv.getDuration() - 1000);
				} else {
					vv.seekTo(sb.getProgress());
				}
				vv.start();
				ownTimer.cancel();
				if (seekTimer == ownTimer) {
					seekTimer = null;
				}
			}
		}, 1000);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Releasing an arrow key ends the acceleration, so the next press starts again from
			// the base step.
			changeValue = 5000;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Center/Enter toggles play and pause; while paused, the pause icon and the overlay
			// stay visible.
			isPlay = !isPlay;
			if (isPlay) {
				vv.start();
				playIcon.setVisibility(View.GONE);
				lyGone.setVisibility(View.INVISIBLE);
			} else {
				vv.pause();
				playIcon.setVisibility(View.VISIBLE);
				lyGone.setVisibility(View.VISIBLE);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!isMenuShow) {
				lyGone.setVisibility(View.VISIBLE);
				// Each key-down, including auto-repeats while held, adds 300 to the step before
				// using it, until the step exceeds 40000. The first press moves 5300 ms, then
				// 5600, 5900, and from the 117th event on the step stays at 40100.
				sb.setProgress(sb.getProgress()
						- (changeValue > changeValue_MAX ? changeValue
								: (changeValue = changeValue + 300)));
				seekTo();
				hideLyGone();
			}

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!isMenuShow) {
				lyGone.setVisibility(View.VISIBLE);
				sb.setProgress(sb.getProgress()
						+ (changeValue > changeValue_MAX ? changeValue
								: (changeValue = changeValue + 300)));
				seekTo();
				hideLyGone();
			}
			break;
		}

		// Back is consumed only while isMenuShow is set, which clears it. Every other key, arrows
		// included, returns the result of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuShow) {
				isMenuShow = false;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
