/*
 * Checks what MainActivity shows when the game calls its static methods: the launch notice that
 * registers with CAReward and removes the splash, the stage list built by showTableView, row taps
 * reported back through ShadowMainActivity, screen capture, the covers over the top ad and the
 * whole screen, and the looping background music. Each test picks a locale with Host.prepare,
 * launches, makes a static call and idles the main looper before reading views from the content
 * frame. GraphicsMode NATIVE gives bitmaps real pixels, so pictures are matched against the assets
 * they come from by single pixels.
 */
package jp.selvotra.tsukurinahare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ad_stir.webview.AdstirMraidView;

import cocos2dcpp.ShadowMainActivity;

import java.util.Locale;

import jp.co.CAReward_Ack.CARController;

import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Launch notice, stage list, capture, covers and music, played from the game's side. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The frame the activity adds its banners, covers and list into.
	 */
	private static ViewGroup content(MainActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	/**
	 * Returns the first adstir banner among the content's children, or null when there is none.
	 */
	private static View topBanner(MainActivity activity) {
		for (int i = 0; i < content(activity).getChildCount(); i++) {
			if (content(activity).getChildAt(i) instanceof AdstirMraidView) {
				return content(activity).getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void launchNoticeRegistersRemovesSplashAndShowsTopBanner() throws Exception {
		Host.prepare(Locale.JAPAN);
		MainActivity activity = Host.launch().get();
		assertFalse(MainActivity.isCARewardRegistered());
		// The notice passes car_appkey and car_nor to CARController, marks registration done,
		// removes the splash, and shows the top banner and AppliPromotion without any alert.
		MainActivity.notifyAppLaunchCAReward();
		idle();
		assertEquals(activity.getString(R.string.car_appkey), CARController.appkey);
		assertEquals(activity.getResources().getInteger(R.integer.car_nor), CARController.nor);
		assertTrue(MainActivity.isCARewardRegistered());
		assertNull(activity.findViewById(R.id.splash));
		assertEquals(View.VISIBLE, topBanner(activity).getVisibility());
		assertTrue(ShadowMainActivity.appliPromotionVisibility);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void launchNoticeOfflineAlertsAndOkEndsTheApp() throws Exception {
		Host.prepare(Locale.US);
		MainActivity activity = Host.launch().get();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the notice shows connection_ng_message instead. The activity
		// stays open until OK is pressed, and OK finishes it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity.notifyAppLaunchCAReward();
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.connection_ng_message), shadowOf(alert).getMessage().toString());
		assertFalse(activity.isFinishing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	private static int centre(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static int centreOfAsset(Context context, String path) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(path));
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Samples (40, 12), where the Japanese and English stage pictures differ.
	 */
	private static int corner(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(40, 12);
	}

	/** Streams the app's AssetManager has open. */
	private static int openAssets(Context context) {
		// AssetManager's reference count goes up for each open asset stream. Comparing it before
		// and after building rows shows any stream left open.
		return ReflectionHelpers.getField(context.getResources().getAssets(), "mNumRefs");
	}

	/**
	 * Returns the static listView once the posted show has run.
	 */
	private static ListView showList(boolean[] complete, boolean[] lock) {
		MainActivity.showTableView(complete, lock);
		idle();
		return MainActivity.listView;
	}

	@Test
	public void stageListShowsLocalePicturesAndBadges() throws Exception {
		Host.prepare(Locale.JAPAN);
		MainActivity activity = Host.launch().get();
		boolean[] complete = new boolean[17];
		boolean[] lock = new boolean[17];
		// Row 1 is both complete and locked, and it shows only the complete badge.
		complete[1] = lock[1] = true;
		lock[2] = true;
		complete[8] = true;
		lock[9] = true;
		ListView list = showList(complete, lock);
		assertEquals(17, list.getAdapter().getCount());
		// The top banner shows above the list, which leaves it its taps.
		assertTrue(topBanner(activity).isShown() && list.getTop() >= topBanner(activity).getBottom());
		// A touch at (10, 10) is not consumed by tableView, so it goes on to the views beneath.
		assertFalse(MainActivity.tableView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		int openAssets = openAssets(activity);
		View row1 = list.getAdapter().getView(1, null, list);
		View row2 = list.getAdapter().getView(2, null, list);
		View row8 = list.getAdapter().getView(8, null, list);
		View row9 = list.getAdapter().getView(9, null, list);
		assertEquals("rows close the pictures and badges they read", openAssets, openAssets(activity));
		ImageView picture = row1.findViewById(R.id.item_image);
		// Row 1's picture matches the Japanese asset at a pixel where the two language versions
		// differ, so the row read the Japanese folder.
		Bitmap japanese = BitmapFactory.decodeStream(activity.getAssets().open("image/stage/japanese/list_very_easy@2x.png"));
		Bitmap english = BitmapFactory.decodeStream(activity.getAssets().open("image/stage/english/list_very_easy@2x.png"));
		assertEquals(japanese.getPixel(40, 12), corner(picture));
		assertTrue(japanese.getPixel(40, 12) != english.getPixel(40, 12));
		assertEquals(centreOfAsset(activity, "image/stage/complete.png"), centre(row1.findViewById(R.id.complete_image)));
		assertNull(((ImageView) row1.findViewById(R.id.lock_image)).getDrawable());
		// Rows 1 and 2 use complete.png and lock.png, while rows 8 and 9 use complete2.png and
		// lock2.png.
		assertEquals(centreOfAsset(activity, "image/stage/lock.png"), centre(row2.findViewById(R.id.lock_image)));
		assertEquals(centreOfAsset(activity, "image/stage/complete2.png"), centre(row8.findViewById(R.id.complete_image)));
		assertEquals(centreOfAsset(activity, "image/stage/lock2.png"), centre(row9.findViewById(R.id.lock_image)));

		// A later call refreshes the rows; a recycled row loses the badge it had.
		showList(new boolean[17], new boolean[17]);
		// A row passed back in as convertView is rebound, so its complete badge is cleared once
		// the new flags are all false.
		View recycled = list.getAdapter().getView(1, row1, list);
		assertNull(((ImageView) recycled.findViewById(R.id.complete_image)).getDrawable());
		assertEquals(17, list.getAdapter().getCount());

		// hiddenTableView hides the whole table with GONE.
		MainActivity.hiddenTableView();
		idle();
		assertEquals(View.GONE, MainActivity.tableView.getVisibility());
	}

	@Test
	public void tapsHandTheRowToTheGameOneAtATimeAndLockedRowsCaptureForTheGame() throws Exception {
		Host.prepare(Locale.US);
		MainActivity activity = Host.launch().get();
		boolean[] lock = new boolean[17];
		lock[Common.hellIndex] = true;
		lock[0] = true;
		ListView list = showList(new boolean[17], lock);
		idle();
		View row0 = list.getChildAt(0);
		int views = content(activity).getChildCount();
		// Only the first of two taps reaches the game; further taps are ignored until
		// setListClickFlag is called.
		list.performItemClick(row0, 0, 0);
		list.performItemClick(row0, 0, 0);
		assertEquals(java.util.Arrays.asList(0), ShadowMainActivity.cellIndexes);
		assertEquals("a locked row that can't be unlocked is not covered", views, content(activity).getChildCount());

		MainActivity.setListClickFlag();
		View hellRow = list.getChildAt(Common.hellIndex);
		// Tapping the locked hell row is reported to the game and also adds a full-height Button
		// cover on top.
		list.performItemClick(hellRow, Common.hellIndex, Common.hellIndex);
		assertEquals(java.util.Arrays.asList(0, Common.hellIndex), ShadowMainActivity.cellIndexes);
		View cover = content(activity).getChildAt(content(activity).getChildCount() - 1);
		assertTrue(cover instanceof Button);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cover.getLayoutParams().height);

		// The capture is handed to the game as PNG bytes the size of the display.
		MainActivity.getCapturedDataByte();
		Bitmap png = BitmapFactory.decodeByteArray(ShadowMainActivity.capturedData, 0, ShadowMainActivity.capturedData.length);
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		assertEquals(size.x, png.getWidth());
		assertEquals(size.y, png.getHeight());
		Bitmap viewCapture = ReflectionHelpers.getStaticField(MainActivity.class, "viewCaptureBitmap");
		Bitmap glCapture = ReflectionHelpers.getStaticField(MainActivity.class, "glCaptureBitmap");
		// releaseBitmap recycles both static capture bitmaps.
		MainActivity.releaseBitmap();
		assertTrue(viewCapture.isRecycled() && glCapture.isRecycled());
	}

	@Test
	public void pressingARowShrinksAndFadesIt() throws Exception {
		Host.prepare(Locale.US);
		Host.launch();
		ListView list = showList(new boolean[17], new boolean[17]);
		idle();
		View row = list.getChildAt(0);
		// A press at the row's centre starts an AnimationSet with two animations on that row.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f, 0));
		assertNotNull(row.getAnimation());
		assertEquals(2, ((android.view.animation.AnimationSet) row.getAnimation()).getAnimations().size());
	}

	@Test
	public void coversTopAdAtItsHeightAndTheFullScreen() throws Exception {
		Host.prepare(Locale.JAPAN);
		MainActivity activity = Host.launch().get();
		int views = content(activity).getChildCount();
		MainActivity.showTopAdCover();
		idle();
		Button top = (Button) content(activity).getChildAt(views);
		// The cover is Common.topAdHeight dp turned to pixels with the density, and the cast drops
		// the fraction. Its background is black with alpha 150.
		assertEquals((int) (Common.topAdHeight * MainActivity.getDensity()), top.getLayoutParams().height);
		assertEquals(Color.argb(150, 0, 0, 0), ((ColorDrawable) top.getBackground()).getColor());
		MainActivity.removeTopAdCover();
		idle();
		assertEquals(views, content(activity).getChildCount());

		MainActivity.showGoodAd();
		// Once GoodAD has been shown, the top cover comes out transparent.
		MainActivity.showTopAdCover();
		idle();
		top = (Button) content(activity).getChildAt(views);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) top.getBackground()).getColor());
		MainActivity.removeTopAdCover();

		// The full-screen cover is added without idling, so it appears at once, while its removal
		// is posted and needs the idle.
		MainActivity.showFullScreenCover();
		assertEquals(views + 1, content(activity).getChildCount());
		MainActivity.removeFullScreenCover();
		idle();
		assertEquals(views, content(activity).getChildCount());
	}

	@Test
	public void musicLoopsPausesResumesAndStops() throws Exception {
		Host.prepare(Locale.US);
		ActivityController<MainActivity> controller = Host.launch();
		// startBGM plays and loops, pausing the activity pauses the music, and resuming restarts
		// it.
		MainActivity.startBGM(2);
		idle();
		MediaPlayer player = ReflectionHelpers.getStaticField(MainActivity.class, "player");
		assertTrue(player.isPlaying() && player.isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());
		// stopBGM releases the player to END. A later pause and resume leave the static field
		// null, so resuming does not create a new player.
		MainActivity.stopBGM();
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		controller.pause().resume();
		assertNull(ReflectionHelpers.getStaticField(MainActivity.class, "player"));
	}
}
