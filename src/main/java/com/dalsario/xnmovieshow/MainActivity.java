/*
 * Shows a horizontal row of movie tiles fetched from a web endpoint, along with a clock and a side
 * drawer toggled by the Menu key. initList posts a category type, rebuilds the list field from the
 * JSON reply and calls setDataToView, which recreates one MyIteam tile per entry. Clicking a tile
 * opens LocalMoviePlayActivity for that movie and also downloads its URL into the cache directory
 * under an MD5-derived name. The two drawer buttons reload the list for types 2 and 1.
 */
package com.dalsario.xnmovieshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private LinearLayout gv;
	private DrawerLayout drawerlayout;
	private TextView nowTime;
	private Timer timer;
	private ArrayList<Movies> list = new ArrayList<Movies>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gv = (LinearLayout) findViewById(R.id.gv);
		nowTime = (TextView) findViewById(R.id.now_time);
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);

		// Type 2 is the starting category, the same one the video_subtitle_setting button reloads.
		initList("2");
		initView();
		initTime();

	}

	@Override
	protected void onDestroy() {
		// timer is set by initTime in onCreate; cancelling it stops the per-second clock updates.
		timer.cancel();
		super.onDestroy();
	}

	private void initTime() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Time is read on the timer thread, but the label is set through runOnUiThread.
				// Minutes are zero-padded and hours are not, so 9:05 shows as "9 : 05".
				final Calendar c = Calendar.getInstance();
				final int hour = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时
				final int minute = c.get(Calendar.MINUTE);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nowTime.setText(hour
								+ " : "
								+ (minute > 9 ? minute : ("0" + minute)));
					}
				});

			}
		}, 0, 1000);
	}

	private void initView() {
		findViewById(R.id.video_subtitle_setting).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initList("2");
					}
				});
		findViewById(R.id.video_track_setting).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initList("1");
					}
				});
	}

	private void setDataToView() {
		// Tiles are added in list order after clearing, so a tile's child index equals its list
		// index. The click handler relies on this to find its movie.
		gv.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final MyIteam item = new MyIteam(this, null);
			item.setMes(list.get(i).getName(), list.get(i).getImg());
			gv.addView(item);
			item.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						gv.indexOfChild(item);
					}

				}
			});
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Movies movie = list.get(gv.indexOfChild(item));
					Intent intent = new Intent(MainActivity.this,
							LocalMoviePlayActivity.class);
					intent.putExtra("movie", movie);
					startActivity(intent);
					// The download runs alongside playback; the player still streams from the URL
					// itself.
					downLoad(movie.getUrl());
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open start drawer and leaves the screen only when the drawer is
		// closed.
		if (drawerlayout.isDrawerOpen(Gravity.START)) {
			drawerlayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Menu toggles the start drawer on key-up; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (drawerlayout.isDrawerOpen(Gravity.START)) {
				drawerlayout.closeDrawers();
			} else {
				drawerlayout.openDrawer(Gravity.START);
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	private void initList(String type) {
		final FinalHttp af = new FinalHttp();
		af.addHeader("Accept-Charset", "UTF-8");
		af.configCharset("UTF-8");
		final AjaxParams params = new AjaxParams();
		// The form parameters ask for the first page of up to 100 entries of the given type.
		params.put("type", type);
		params.put("page", "1");
		params.put("size", "100");
		af.post("http://app.movies.example/demo/getDemo", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject obj = new JSONObject(t);
							// Only code "1" replaces the list. Each data entry must carry name,
							// img and url strings, or getString throws and the catch below runs.
							if (obj.getString("code").equals("1")) {
								list.clear();
								JSONArray arr = obj.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject entry = arr.getJSONObject(i);
									Movies m = new Movies();
									m.setName(entry.getString("name"));
									m.setImg(entry.getString("img"));
									m.setUrl(entry.getString("url"));
									list.add(m);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										setDataToView();
									}
								});
							} else {
								Toast.makeText(MainActivity.this, "没有数据",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// After a parse error the list holds whatever was parsed before it
							// (already cleared if code was "1"), and the tiles are rebuilt from
							// that.
							e.printStackTrace();
							setDataToView();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(MainActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void downLoad(String url) {
		FinalHttp fh = new FinalHttp();
		// The target file is the cache directory plus the MD5 hex of the URL, so the same URL
		// always maps to the same file.
		fh.download(url, getCacheDir().getAbsolutePath() + File.separator + getMD5(url), true,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
				});
	}

	/**
	 * Hashes the platform-default-charset bytes of str. BigInteger drops leading zeros, so a
	 * digest starting with byte 0x0f gives 31 hex digits instead of 32. Any exception returns the
	 * fixed fallback string instead.
	 */
	public static String getMD5(String str) {
        String ret = "异常";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(str.getBytes());
            ret = new BigInteger(1, m.digest()).toString(16);
        } catch (Exception e) {
        }
        return ret;
    }

}
