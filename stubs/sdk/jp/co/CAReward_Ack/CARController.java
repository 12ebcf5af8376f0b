/*
 * Stand-in for CAReward's controller (the reward service is not rebuilt): notifyAppLaunch gives the
 * user an id, kept across launches; getUID answers "" before that.
 */
package jp.co.CAReward_Ack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class CARController {
	public static String appkey;
	public static String cid;
	public static String pid;
	public static String cpi;
	public static boolean mcwait;
	public static int nor;

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("CARController", Context.MODE_PRIVATE);
	}

	public static String getUID(Context context) {
		return preferences(context).getString("uid", "");
	}

	public static void notifyAppLaunch(Context context, Intent intent) {
		if (getUID(context).isEmpty()) {
			preferences(context).edit().putString("uid", UUID.randomUUID().toString()).commit();
		}
	}
}
