package com.quavivex.flashlib.toolbox;

/**
 * Log wrapper used by the project's files; every call is handed on to android.util.Log.
 */
public class Log {

	/**
	 * Tag and message go to android.util.Log unchanged, so the tag length limits of the platform
	 * apply here too.
	 */
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	/**
	 * Logs the message followed by the throwable's stack trace.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
