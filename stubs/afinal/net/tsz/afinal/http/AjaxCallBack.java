/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry serves: a small working
 * replacement with only the members that the app calls.
 */
package net.tsz.afinal.http;

/**
 * What a request reports, on the main thread; each method does nothing unless overridden.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
