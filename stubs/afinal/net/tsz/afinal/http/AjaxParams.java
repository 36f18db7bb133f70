/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry serves: a small working
 * replacement with only the members that the app calls.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Form fields of a request, sent in the order put.
 */
public class AjaxParams {
	private final List<String[]> params = new ArrayList<String[]>();

	public void put(String key, String value) {
		params.add(new String[] { key, value });
	}

	/**
	 * The fields form-encoded with the given charset.
	 */
	public String getParamString(String charset)
			throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (String[] param : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param[0], charset)).append('=')
					.append(URLEncoder.encode(param[1], charset));
		}
		return form.toString();
	}
}
