/*
 * Drives MainActivity's Java side the way the game calls it: static MainActivity methods are the
 * game's calls, and ShadowMainActivity's fields hold what the activity reports back to the game.
 * The ads show in these runs as alert dialogs whose message names the network and its unit, so
 * closeDialog both identifies an ad and dismisses it. Host.prepare sets the locale before
 * Host.launch, and the locale decides which networks answer: Japanese runs get GoodAD, nend,
 * i-mobile, adstir and AMoAd, and US runs get AdMob. Lifecycle steps go through
 * ActivityController, and the main looper is idled after them so posted work runs before the
 * asserts.
 */
package jp.selvotra.tsukurinahare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ad_stir.webview.AdstirMraidView;
import com.google.android.gms.ads.AdView;

import cocos2dcpp.ShadowMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import launcher.Host;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Back key, return, in-game ads, reward videos, browser, values for the game, close. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {

	/**
	 * Runs the tasks queued on the main looper, so views and dialogs the activity posted exist
	 * before they are read.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the ad or alert dialog showing, and closes it; null when none shows. */
	private static String closeDialog() {
		// Null covers both no dialog ever and a dialog already dismissed, so null means no ad is
		// showing now.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		String message = shadowOf(dialog).getMessage().toString();
		// Idling after the click lets anything the dismissal posts run before the next step.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	private static void pressBack(MainActivity activity, boolean flaggedByGame) {
		// Setting the flag before the key event acts as the game marking this press; only flagged
		// presses count toward the back-key ad.
		ShadowMainActivity.backKeyPressed = flaggedByGame;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static void leaveAndReturn(ActivityController<MainActivity> controller) {
		// A full leave-and-return cycle, the path that decides whether a return ad is shown.
		controller.pause().stop().restart().resume();
		idle();
	}

	@Test
	public void everyFifthFlaggedBackShowsGoodAdThenImobileAndTheAppStays() throws Exception {
		Host.prepare(Locale.JAPAN);
		MainActivity activity = Host.launch().get();
		// The first four flagged presses show nothing, and each one clears backKeyPressed again.
		for (int i = 1; i <= 4; i++) {
			pressBack(activity, true);
		}
		assertNull(closeDialog());
		assertFalse(ShadowMainActivity.backKeyPressed);
		assertEquals(Boolean.FALSE, ShadowMainActivity.firstTimeFlag);
		// The fifth flagged press shows GoodAD. After four unflagged presses, the next five
		// flagged ones show i-mobile, so the ad network alternates between rounds of five, and
		// none of them closes the app.
		pressBack(activity, true);
		assertEquals("GoodAD ad: MainActivity", closeDialog());
		for (int i = 1; i <= 4; i++) {
			pressBack(activity, false);
		}
		assertNull("unflagged presses are not counted", closeDialog());
		for (int i = 1; i <= 5; i++) {
			pressBack(activity, true);
		}
		assertEquals("i-mobile ad: " + activity.getString(R.string.imobile_spot_id), closeDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void englishBackAdAndReturnsShowAdMobButNotAfterAnAdOrVideo() throws Exception {
		Host.prepare(Locale.US);
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity activity = controller.get();
		String interstitial = "AdMob ad: " + activity.getString(R.string.admob_interstitial_ad_unit_id);
		// In English, the fifth flagged press shows the AdMob interstitial instead.
		for (int i = 1; i <= 5; i++) {
			pressBack(activity, true);
		}
		assertEquals(interstitial, closeDialog());

		ViewGroup content = activity.findViewById(android.R.id.content);
		int views = content.getChildCount();
		leaveAndReturn(controller);
		// The child that was last before leaving, whose URL must be reloaded on every return.
		WebView tracking = (WebView) content.getChildAt(views - 1);
		assertEquals("tracking is reloaded", activity.getString(R.string.ga_tracking_url), shadowOf(tracking).getLastLoadedUrl());
		assertEquals(interstitial, closeDialog());
		// A return that follows an AdMob ad shows no ad.
		leaveAndReturn(controller);
		assertNull("coming back from the AdMob ad", closeDialog());

		// showAdColony shows the video and passes its argument on as viewVideoAd. The skip after a
		// video lasts only one return, so the second return shows the interstitial again.
		MainActivity.showAdColony(3);
		assertEquals("AdColony ad: zone_placeholder", closeDialog());
		assertEquals(3, ShadowMainActivity.viewVideoAd);
		leaveAndReturn(controller);
		assertNull("coming back from a video", closeDialog());
		leaveAndReturn(controller);
		assertEquals(interstitial, closeDialog());
	}

	@Test
	public void japaneseReturnShowsGoodAdAndMovesAdWebViewOn() throws Exception {
		Host.prepare(Locale.JAPAN);
		ActivityController<MainActivity> controller = Host.launch();
		// On return, an adWebViewStatus of 1 moves on to 2 and GoodAD shows.
		ShadowMainActivity.adWebViewStatus = 1;
		leaveAndReturn(controller);
		assertEquals(2, ShadowMainActivity.adWebViewStatus);
		assertEquals("GoodAD ad: MainActivity", closeDialog());
	}

	@Test
	public void videoRewardsTellTheGameAndTheFirstBackAfterIsSwallowed() throws Exception {
		Host.prepare(Locale.JAPAN);
		MainActivity activity = Host.launch().get();
		// Each call shows AMoAd with the trigger and secret keys for its index, and every viewed
		// index is added to viewedVideoAds in order.
		MainActivity.showAppliPromotionVideoAd(1);
		idle();
		assertEquals("AMoAd video ad: trigger_key_1 secret_key_1", closeDialog());
		MainActivity.showAppliPromotionVideoAd(0);
		idle();
		assertEquals("AMoAd video ad: trigger_key_0 secret_key_0", closeDialog());
		assertEquals(Arrays.asList(1, 0), ShadowMainActivity.viewedVideoAds);
		final List<KeyEvent> toTheGame = new ArrayList<KeyEvent>();
		// Records the key events that reach the game's GL view; returning false leaves them
		// unconsumed.
		Cocos2dxGLSurfaceView.getInstance().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				toTheGame.add(event);
				return false;
			}
		});
		// After a video, dispatchKeyEvent consumes both the down and up of the first back press.
		// The same down event object is sent again next, so the list compare finds that exact
		// object passed through.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.dispatchKeyEvent(back));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue("swallowed", toTheGame.isEmpty());
		activity.dispatchKeyEvent(back);
		assertEquals("the next one goes on to the game", Arrays.asList(back), toTheGame);

		// With the zone marked unavailable, showAdColony shows a non-cancelable notice instead of
		// a video, and closing it adds nothing to the reward list.
		activity.onAdColonyAdAvailabilityChange(false, "zone_placeholder");
		MainActivity.showAdColony(2);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.adcolony_not_available_massage), shadowOf(alert).getMessage().toString());
		assertFalse(shadowOf(alert).isCancelable());
		closeDialog();
		assertFalse(alert.isShowing());
		assertEquals(Arrays.asList(1, 0), ShadowMainActivity.viewedVideoAds);
	}

	@Test
	public void inGameAdsInJapanese() throws Exception {
		Host.prepare(Locale.JAPAN);
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity activity = controller.get();
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// After the idle, the last child of the content frame is the adstir bottom banner.
		View bottom = content.getChildAt(content.getChildCount() - 1);
		assertTrue(bottom instanceof AdstirMraidView);
		// showBottomAd moves the banner to the given Y offset. A negative offset keeps the
		// previous 120, and hiding it sets GONE.
		MainActivity.showBottomAd(120f);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(120f, bottom.getTranslationY(), 0f);
		MainActivity.hideBottomAd();
		MainActivity.showBottomAd(-1f);
		assertEquals(120f, bottom.getTranslationY(), 0f);
		MainActivity.hideBottomAd();
		assertEquals(View.GONE, bottom.getVisibility());

		// Each of these calls shows its own network's ad, and nend is named by an integer resource
		// rather than a string.
		MainActivity.showClearAd();
		assertEquals("GoodAD ad: MainActivity", closeDialog());
		MainActivity.showNend();
		assertEquals("nend ad: " + activity.getResources().getInteger(R.integer.nend_spot_id), closeDialog());
		MainActivity.showImobile();
		assertEquals("i-mobile ad: " + activity.getString(R.string.imobile_spot_id), closeDialog());

		// showGoodAd hides AppliPromotion, and the next onResume makes it visible again.
		ShadowMainActivity.appliPromotionVisibility = true;
		MainActivity.showGoodAd();
		assertFalse(ShadowMainActivity.appliPromotionVisibility);
		closeDialog();
		MainActivity.showAdMobInterstitial();
		MainActivity.showAdMobRectangle(10);
		// The latest dialog is the GoodAD one closed above, so finding it not showing means
		// neither AdMob call opened a dialog.
		assertNull("AdMob is the English build's", ShadowDialog.getLatestDialog().isShowing() ? "shown" : null);
		controller.pause().resume();
		assertTrue("onResume gives AppliPromotion back", ShadowMainActivity.appliPromotionVisibility);
	}

	@Test
	public void inGameAdsInEnglish() throws Exception {
		Host.prepare(Locale.US);
		MainActivity activity = Host.launch().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		int views = content.getChildCount();
		MainActivity.showAdMobInterstitial();
		assertEquals("AdMob ad: " + activity.getString(R.string.admob_interstitial_ad_unit_id), closeDialog());
		// The rectangle is added as a new child right after the existing views, with the argument
		// as its top margin.
		MainActivity.showAdMobRectangle(80);
		AdView rectangle = (AdView) content.getChildAt(views);
		assertEquals(80, ((FrameLayout.LayoutParams) rectangle.getLayoutParams()).topMargin);
		assertTrue(rectangle.isShown());
		MainActivity.removeAdMobRectangle();
		// Removal detaches it, and showing it again adds exactly one child back.
		assertNull(rectangle.getParent());
		MainActivity.showAdMobRectangle(40);
		assertEquals(views + 1, content.getChildCount());
		assertTrue(content.getChildAt(views).isShown());
		// In English, these Japanese-only calls open no dialog.
		MainActivity.showClearAd();
		MainActivity.showGoodAd();
		MainActivity.showBottomAd(0f);
		assertNull("GoodAD and adstir are the Japanese build's", closeDialog());
	}

	@Test
	public void browserAndValuesForTheGame() throws Exception {
		Host.prepare(Locale.US);
		MainActivity activity = Host.launch().get();
		// openURL starts ACTION_VIEW with the given address as its data.
		MainActivity.openURL("https://example.com/more");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/more"), view.getData());

		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(density, MainActivity.getDensity(), 0f);
		// The Java-side top ad height is 50 dp turned to pixels with the screen density, while the
		// game gets a fixed 150.
		assertEquals(50 * density, MainActivity.getTopAdHeightForJava(), 0f);
		assertEquals(150f, MainActivity.getTopAdHeight(), 0f);
		assertEquals(Build.VERSION.SDK_INT, MainActivity.getVersionSdkInt());
		assertEquals(1, Common.getVersionCode(activity));
		assertEquals("1.0", Common.getVersionName(activity));
		assertFalse(Common.isJapaneseLanguage());
		// Locale "ja" without a country is not enough; only Locale.JAPAN makes isJapaneseLanguage
		// true.
		Locale.setDefault(new Locale("ja"));
		assertFalse("only exactly ja_JP is Japanese", Common.isJapaneseLanguage());
		Locale.setDefault(Locale.JAPAN);
		assertTrue(Common.isJapaneseLanguage());
	}

	@Test
	public void closeStopsMusicFreesAdsAndEndsTheProcess() throws Exception {
		Host.prepare(Locale.US);
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		// The static player is read by reflection before destroy, so its final state can still be
		// checked after it is released.
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getStaticField(MainActivity.class, "player");
		// Destroying the activity hides the banner, ends the media player and kills the process.
		controller.pause().stop().destroy();
		idle();
		assertFalse(banner.isShown());
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
