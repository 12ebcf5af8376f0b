/*
 * Holds app-wide state and constants shared across screens: debug switches, a locale check, tweet
 * and share completion flags bridged to native code, version lookups, and the ordered stage list
 * with its index constants. ShareTwitterActivity sets the tweet flag, and ImageArrayAdapter uses
 * the stage list order, stageNumber and ultraHellIndex.
 */
package jp.selvotra.tsukurinahare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Common {
	public static final boolean DEBUG_MODE = false;
	public static final boolean USE_CAREWARD = true;
	/**
	 * True only for an exact Locale.JAPAN match (language ja, country JP); plain "ja" or another
	 * country returns false.
	 */
	public static boolean isJapaneseLanguage() {
		boolean ret = false;
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			ret = true;
		}
		return ret;
	}

    /**
     * Implemented in native code; calling it requires the library that registers it to be loaded,
     * otherwise the JVM throws UnsatisfiedLinkError.
     */
    private native static void setShareCompleted(boolean value);

    private static boolean shareComplete;

    private static boolean tweetComplete;

    public static boolean getTweetCompleted() {
        return tweetComplete;
    }

    /**
     * Setting true also records share completion both here and natively; setting false clears only
     * tweetComplete and leaves share completion as it was.
     */
    public static void setTweetCompleted(boolean value) {
        if (value) {
            // ツイートを完了したらネイティブ側にも共有完了を保存する
            shareComplete = true;
            setShareCompleted(true);
        }
        tweetComplete = value;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context){
	    PackageManager pm = context.getPackageManager();
	    int versionCode = 0;
	    try {
	        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
	        versionCode = packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionCode;
	}

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getVersionName(Context context){
	    PackageManager pm = context.getPackageManager();
	    String versionName = "";
	    try {
	        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionName;
	}

    /**
     * List order defines each stage's position: index 0 is the intro and index 16 the paradise
     * stage, 17 entries in all, matching stageNumber.
     */
    public static List<String> mainMenuItems = new ArrayList<String>(Arrays.asList(

    		"list_intro@2x.png",
            "list_very_easy@2x.png",
    		"list_easy@2x.png",
    		"list_normal@2x.png",
    		"list_hard@2x.png",
    		"list_very_hard@2x.png",
    		"list_hell@2x.png",
    		"list_ultra_hell@2x.png",
    		"list_secret1@2x.png",
    		"list_secret2@2x.png",
    		"list_secret3@2x.png",
    		"list_secret4@2x.png",
    		"list_secret5@2x.png",
    		"list_secret6@2x.png",
    		"list_time-attack@2x.png",
    		"list_time-attack_hell@2x.png",
    		"list_paradise@2x.png"
    		
    ));
    
    /**
     * Positions in mainMenuItems: 2 is list_easy, 6 list_hell, 7 list_ultra_hell, and 8 to 13 the
     * six secret stages.
     */
    public static int easyIndex = 2;
    public static int hellIndex = 6;
    public static int ultraHellIndex = 7;
    public static int secret1Index = 8;
    public static int secret2Index = 9;
    public static int secret3Index = 10;
    public static int secret4Index = 11;
    public static int secret5Index = 12;
    public static int secret6Index = 13;
    /**
     * Equals the length of mainMenuItems and sizes the default arrays in ImageArrayAdapter.
     */
    public static int stageNumber = 17;
    
    public static int dialogLayerAlpha = 150;
    public static int dialogLayerColorR = 0;
    public static int dialogLayerColorG = 0;
    public static int dialogLayerColorB = 0;
    public static int dialogLayerTransparentAlpha = 0;
    public static int dialogLayerTransparentColorR = 0;
    public static int dialogLayerTransparentColorG = 0;
    public static int dialogLayerTransparentColorB = 0;
    
    public static int topAdHeight = 50;
}
