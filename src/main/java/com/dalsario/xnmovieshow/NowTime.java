package com.dalsario.xnmovieshow;

/**
 * Formats the player's position.
 */
public class NowTime {

	/**
	 * A count of milliseconds as "HH:mm:ss", two digits each.
	 */
	public static String formatLongToTimeStr(long l) {
		long second = l / 1000;
		return String.format("%02d:%02d:%02d", second / 3600,
				second / 60 % 60, second % 60);
	}
}
