/*
 * Robolectric tests that start MainActivity as the launcher would and check what its screen holds
 * in each locale, on a tablet and through the help screen. Each test first calls Host.prepare,
 * which sets the locale and resets the shadowed native state and the MainActivity static fields
 * that one test process shares. Host.launch then builds the activity and sets it up. A second
 * launch in the same test, without preparing again, stands for a later start in the same process,
 * and that is when a start-up ad dialog is expected.
 */
package jp.selvotra.tsukurinahare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ad_stir.webview.AdstirMraidView;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;

import java.util.Locale;

import launcher.Host;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Launch in English and in ja_JP, and help. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Only a dialog that is still showing counts, so an alert dismissed earlier reads as null, the
	 * same as no alert at all.
	 */
	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	@Test
	public void englishLaunchShowsGameSplashAndAdMobThenStartupAdOnSecondLaunch() throws Exception {
		Host.prepare(Locale.US);
		MainActivity activity = Host.launch().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Index 1 is expected to be the tracking WebView: hidden, with the GA tracking URL string
		// as the last page it loaded.
		WebView tracking = (WebView) content.getChildAt(1);
		assertEquals(View.GONE, tracking.getVisibility());
		assertEquals(activity.getString(R.string.ga_tracking_url), shadowOf(tracking).getLastLoadedUrl());
		assertSame(content, activity.findViewById(R.id.splash).getParent());
		assertTrue(AdColony.getClientOptions().contains(Common.getVersionName(activity)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// The banner is expected as the last child of content, and isShown also needs every
		// ancestor to be visible.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView && banner.isShown());
		assertNull("the first launch shows no start-up ad", latestDialogMessage());

		// There is no Host.prepare here, so the static state from the first launch stays, and this
		// second launch is expected to show the AdMob interstitial named by its unit id.
		Host.launch();
		assertEquals("AdMob ad: " + activity.getString(R.string.admob_interstitial_ad_unit_id), latestDialogMessage());
	}

	@Test
	public void japaneseLaunchHidesBannersUntilRegisteredThenGoodAdOnSecondLaunch() throws Exception {
		Host.prepare(Locale.JAPAN);
		MainActivity activity = Host.launch().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertNotNull(activity.findViewById(R.id.splash));
		// A Japanese launch is expected to add no AdMob view and exactly two adstir banners, both
		// GONE.
		int banners = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			assertFalse(child instanceof AdView);
			if (child instanceof AdstirMraidView) {
				banners++;
				assertEquals(View.GONE, child.getVisibility());
			}
		}
		assertEquals(2, banners);
		assertNull(latestDialogMessage());

		Host.launch();
		assertEquals("GoodAD ad: MainActivity", latestDialogMessage());
	}

	@Test
	@Config(qualifiers = "w600dp-h960dp-port")
	public void tabletKeepsItsOrientationAndTurningItKeepsTheGameRunning() throws Exception {
		Host.prepare(Locale.US);
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity activity = controller.get();
		// A screen 600dp wide counts as a tablet here, and it is expected to leave the orientation
		// unspecified instead of portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance means MainActivity took the configuration change itself instead of
		// being destroyed and recreated by the controller.
		assertSame(activity, controller.get());
		assertFalse(activity.isDestroyed());
	}

	@Test
	public void helpShowsManualAndReturnShowsNoAd() throws Exception {
		Host.prepare(Locale.US);
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity.showHelp();
		// showHelp is static and only starts an intent, which Robolectric records without creating
		// the activity, so the test builds ManualActivity from that intent itself.
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ManualActivity.class.getName(), intent.getComponent().getClassName());
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) manual.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/manual/manual.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(manual.getAssets().open(Consts.MANUAL_FILE_PATH));

		// The main activity goes to the background while the manual is open and comes back after
		// Back finishes the manual; this return is expected to show no dialog of any kind.
		controller.pause().stop();
		manual.onBackPressed();
		assertTrue(manual.isFinishing());
		controller.restart().resume();
		assertNull(latestDialogMessage());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
