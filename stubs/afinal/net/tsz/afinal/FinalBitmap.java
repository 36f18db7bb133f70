/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry serves: a small working
 * replacement with only the members that the app calls.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from URLs on a background thread and shows them no larger than the configured
 * bounds, aspect kept; a failed load leaves the view as it was.
 */
public class FinalBitmap {
	private final Handler handler;
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;

	private FinalBitmap(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configBitmapMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void configBitmapMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void display(final ImageView view, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					float scale = Math.min(1f, Math.min(
							(float) maxWidth / bitmap.getWidth(),
							(float) maxHeight / bitmap.getHeight()));
					if (scale < 1f) {
						bitmap = Bitmap.createScaledBitmap(bitmap,
								Math.round(bitmap.getWidth() * scale),
								Math.round(bitmap.getHeight() * scale), true);
					}
					final Bitmap shown = bitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(shown);
						}
					});
				} catch (IOException e) {
					// A failed load leaves the view as it was.
				}
			}
		}.start();
	}
}
