package jp.selvotra.tsukurinahare;

import android.util.Log;

/**
 * Static wrappers over android.util.Log that write only while DEBUG is true, prefix each tag with
 * the calling source file and line, and log a null message as the text "null".
 */
public class AddLog {
	/**
	 * Not final, so it can be switched at run time; with BuildConfig.DEBUG and Common.DEBUG_MODE
	 * both false as shown, every method here logs nothing.
	 */
	public static boolean DEBUG = BuildConfig.DEBUG && Common.DEBUG_MODE;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(getFileName(), msg == null ? "null" : msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.d(getFileName()+":"+tag, msg == null ? "null" : msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(getFileName()+":"+tag, msg == null ? "null" : msg);
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(getFileName(), msg == null ? "null" : msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(getFileName()+":"+tag, msg == null ? "null" : msg);
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			Log.w(getFileName(), msg == null ? "null" : msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(getFileName()+":"+tag, msg == null ? "null" : msg);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(getFileName(), msg == null ? "null" : msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(getFileName()+":"+tag, msg == null ? "null" : msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(getFileName()+":"+tag, msg == null ? "null" : msg, tr);
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(getFileName()+":"+tag, msg == null ? "null" : msg);
		}
	}

	/**
	 * Builds the tag prefix from the stack: element 0 is this method, 1 is the AddLog wrapper and
	 * 2 is its caller, giving for example "(Foo.java:42)". It returns an empty prefix if the stack
	 * is shorter than three elements.
	 */
	private static String getFileName() {
		Exception e = new Exception();
		StackTraceElement[] elements = e.getStackTrace();
		String ret = "";
		if (elements.length > 2) {
			ret = "("+elements[2].getFileName();
			ret += ":";
			ret += elements[2].getLineNumber() + ")";
		}
		return ret;
	}

}
