/*
 * Stand-in for the game's native library (libcocos2dcpp, the C++ side that is not here): a
 * Robolectric shadow of MainActivity's native methods. It keeps what the game is told and answers
 * the getters from it; a test or the start sets what the game would report.
 */
package cocos2dcpp;

import java.util.ArrayList;
import java.util.List;

import jp.selvotra.tsukurinahare.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {

	public static int adWebViewStatus;
	public static boolean appliPromotionVisibility;
	public static Boolean firstTimeFlag;
	public static byte[] capturedData;
	public static final List<Integer> cellIndexes = new ArrayList<Integer>();
	public static int viewVideoAd;
	public static final List<Integer> viewedVideoAds = new ArrayList<Integer>();
	public static boolean backKeyPressed;

	/** The game's state at its start. */
	public static void reset() {
		adWebViewStatus = 0;
		appliPromotionVisibility = false;
		firstTimeFlag = null;
		capturedData = null;
		cellIndexes.clear();
		viewVideoAd = 0;
		viewedVideoAds.clear();
		backKeyPressed = false;
	}

	@Implementation
	protected static int getAdWebViewStatus() {
		return adWebViewStatus;
	}

	@Implementation
	protected static void setAdWebViewStatus(int status) {
		adWebViewStatus = status;
	}

	@Implementation
	protected static boolean getAppliPromotionVisibility() {
		return appliPromotionVisibility;
	}

	@Implementation
	protected static void setAppliPromotionVisibility(boolean visibility) {
		appliPromotionVisibility = visibility;
	}

	@Implementation
	protected static void setFirstTimeFlag(boolean flag) {
		firstTimeFlag = flag;
	}

	@Implementation
	protected static void setCapturedDataByte(byte[] data) {
		capturedData = data;
	}

	@Implementation
	protected static void setCellIndex(int index) {
		cellIndexes.add(index);
	}

	@Implementation
	protected static int getViewVideoAd() {
		return viewVideoAd;
	}

	@Implementation
	protected static void setViewVideoAd(int adNo) {
		viewVideoAd = adNo;
		viewedVideoAds.add(adNo);
	}

	@Implementation
	protected static boolean getBackKeyPressedFlag() {
		return backKeyPressed;
	}

	@Implementation
	protected static void setBackKeyPressedFlag(boolean flag) {
		backKeyPressed = flag;
	}
}
