/*
 * Stand-in for the cocos2d-x engine's helper: int and bool values by key, kept in
 * SharedPreferences so that they outlive the activity.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

	private static SharedPreferences preferences;

	static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("Cocos2dxHelper", Context.MODE_PRIVATE);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public static void setIntegerForKey(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public static void setBoolForKey(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
