/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry serves: a small working
 * replacement with only the members that the app calls.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * HTTP requests on a background thread each, through the JVM's HttpURLConnection; every
 * callback runs on the main thread.
 */
public class FinalHttp {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String charset = "UTF-8";

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void configCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Posts the params as a form and hands the answer's body to onSuccess.
	 */
	public void post(final String url, final AjaxParams params,
			AjaxCallBack<String> callBack) {
		new Request<String>(url, callBack) {
			@Override
			String load(HttpURLConnection conn) throws IOException {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(params.getParamString(charset).getBytes(charset));
				out.close();
				check(conn.getResponseCode());
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body, -1, 0);
				return body.toString(charset);
			}
		}.start();
	}

	/**
	 * Saves the body at target. With isResume and an existing file, asks only for the rest and
	 * appends it; an answer of 416 means the file is already complete.
	 */
	public void download(String url, final String target,
			final boolean isResume, AjaxCallBack<File> callBack) {
		new Request<File>(url, callBack) {
			@Override
			File load(HttpURLConnection conn) throws IOException {
				File file = new File(target);
				long done = isResume && file.exists() ? file.length() : 0;
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int status = conn.getResponseCode();
				if (done > 0 && status == 416) {
					return file;
				}
				check(status);
				if (status != 206) {
					done = 0;
				}
				long length = conn.getContentLengthLong();
				copy(conn.getInputStream(), new FileOutputStream(file, done > 0),
						length < 0 ? -1 : done + length, done);
				return file;
			}
		}.start();
	}

	private abstract class Request<T> extends Thread {
		private final String url;
		private final AjaxCallBack<T> callBack;
		private int status;

		Request(String url, AjaxCallBack<T> callBack) {
			this.url = url;
			this.callBack = callBack;
		}

		abstract T load(HttpURLConnection conn) throws IOException;

		/**
		 * Takes a status outside 2xx as a failure with that number.
		 */
		void check(int status) throws IOException {
			this.status = status;
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status);
			}
		}

		/**
		 * Copies in to out, reporting onLoading(total, done) after each chunk.
		 */
		void copy(InputStream in, OutputStream out, final long total, long done)
				throws IOException {
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					final long current = done;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, current);
						}
					});
				}
			} finally {
				in.close();
				out.close();
			}
		}

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				final T t = load(conn);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(t);
					}
				});
			} catch (final IOException e) {
				final int errorNo = status;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(e, errorNo, e.getMessage());
					}
				});
			}
		}
	}
}
