/*
 * Defines int constants numbered consecutively from 0 to 24, with names describing video
 * resolutions and refresh rates, plus a final entry equal to their count.
 */
package wwww;

public interface MDisplayConstants {
	/**
	 * The codes are dense and start at zero, so they can index an array of length E_MAPI_RES_MAX;
	 * inserting or reordering one shifts every later value.
	 */
	public static final int E_MAPI_RES_640x480p= 0;
	public static final int E_MAPI_RES_720x480i= 1;
	public static final int E_MAPI_RES_720x576i= 2;
	public static final int E_MAPI_RES_720x480p= 3;
	public static final int E_MAPI_RES_720x576p= 4;
	public static final int E_MAPI_RES_1280x720p_50Hz= 5;
	public static final int E_MAPI_RES_1280x720p_60Hz= 6;
	public static final int E_MAPI_RES_1920x1080i_50Hz= 7;
	public static final int E_MAPI_RES_1920x1080i_60Hz= 8;
	public static final int E_MAPI_RES_1920x1080p_24Hz= 9;
	public static final int E_MAPI_RES_1920x1080p_25Hz= 10;
	public static final int E_MAPI_RES_1920x1080p_30Hz= 11;
	public static final int E_MAPI_RES_1920x1080p_50Hz= 12;
	public static final int E_MAPI_RES_1920x1080p_60Hz= 13;
	public static final int E_MAPI_RES_4K2Kp_30Hz= 14;
	public static final int E_MAPI_RES_1280x1470p_50Hz= 15;
	public static final int E_MAPI_RES_1280x1470p_60Hz= 16;
	public static final int E_MAPI_RES_1280x1470p_24Hz= 17;
	public static final int E_MAPI_RES_1280x1470p_30Hz= 18;
	public static final int E_MAPI_RES_1920x2205p_24Hz= 19;
	public static final int E_MAPI_RES_1920x2205p_30Hz= 20;
	public static final int E_MAPI_RES_4K2Kp_25Hz= 21;
	public static final int E_MAPI_RES_4K2Kp_24Hz= 22;
	public static final int E_MAPI_RES_4K2Kp_50Hz= 23;
	public static final int E_MAPI_RES_4K2Kp_60Hz= 24;
	/**
	 * Equals 25, one past the last code, so it works as a count or exclusive upper bound rather
	 * than as a resolution.
	 */
	public static final int E_MAPI_RES_MAX	= 25;


}
