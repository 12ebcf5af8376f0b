/*
 * Runs the Twitter share screen against TwitterApiStandIn, started in setUp, which answers the
 * authorization request and records every posted text and picture in its texts and pictures lists.
 * Tests log in by acting as the browser in logIn, post through post, then read what the API
 * recorded; they also check the tweet dialog's character counter, the chooser's Twitter path and
 * the files SaveImage writes. twitter4j answers on its own threads, so every wait goes through
 * await, which idles the main looper in a bounded loop. GraphicsMode NATIVE gives bitmaps real
 * pixels, so uploaded pictures can be compared by size and colour.
 */
package add.share.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import add.share.lib.twitter.ShareTwitterActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cocos2dcpp.ShadowCommon;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

import jp.selvotra.tsukurinahare.Common;
import jp.selvotra.tsukurinahare.MainActivity;
import jp.selvotra.tsukurinahare.R;

import launcher.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import twitterapi.TwitterApiStandIn;

/** Tweet to unlock against the stand-in of Twitter's API, the share chooser's Twitter path, SaveImage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TweetTest {

	/**
	 * post and picturePosted read these lists relative to their current size, so they don't depend
	 * on what earlier steps posted.
	 */
	private TwitterApiStandIn twitterApi;
	private Context app;

	@Before
	public void setUp() throws Exception {
		twitterApi = TwitterApiStandIn.start();
		Host.prepare(Locale.US);
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for what twitter4j answers on its threads. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each round, so one that already holds costs nothing.
		// Otherwise the loop allows 1000 rounds of idle plus a 10 ms sleep, about ten seconds,
		// before failing.
		for (int i = 0; !condition.call(); i++) {
			assertTrue("timed out", i < 1000);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Plays the browser: follows the authorization URL and hands the redirect back through the manifest. */
	private void logIn(final ActivityController<ShareTwitterActivity> tweet) throws Exception {
		// A one-element array lets the lambda store the Intent it finds while the variable stays
		// effectively final.
		final Intent[] browser = new Intent[1];
		// The browser Intent only appears after the request-token round trip, so the test polls
		// the application's started activities for it.
		await(() -> (browser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		// A person takes longer in the browser than the listener's thread takes to note it opened.
		await(() -> ReflectionHelpers.getField(tweet.get(), "OAuthRequestTokenFlag"));
		// Pausing and stopping the screen matches what happens when the browser takes the
		// foreground.
		tweet.pause().stop();
		HttpURLConnection authorize = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		// Redirects are not followed, so the Location header holding the app's callback can be
		// read instead of fetched.
		authorize.setInstanceFollowRedirects(false);
		Uri callback = Uri.parse(authorize.getHeaderField("Location"));
		// The callback's scheme and host must be twitter_scheme and twitter_callback.
		// resolveActivity then confirms that the manifest routes such a URI back to
		// ShareTwitterActivity.
		assertEquals(app.getString(R.string.twitter_scheme) + "://" + app.getString(R.string.twitter_callback), callback.getScheme() + "://" + callback.getHost());
		Intent back = new Intent(Intent.ACTION_VIEW, callback);
		assertEquals(ShareTwitterActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
		// Delivers the redirect with newIntent and then restart and resume, the order in which a
		// stopped activity gets a new Intent.
		tweet.newIntent(back).restart().resume();
		// Login counts as finished once "status" in the "Twitter_setting" preferences turns true,
		// and the screen must still be open to post.
		await(() -> app.getSharedPreferences("Twitter_setting", Context.MODE_PRIVATE).getBoolean("status", false));
		assertFalse(tweet.get().isFinishing());
	}

	private void post(ActivityController<ShareTwitterActivity> tweet, AlertDialog dialog, String text) throws Exception {
		// The count is taken before posting, so the check below only looks at the one new entry.
		int posted = twitterApi.texts.size();
		((EditText) dialog.findViewById(R.id.sendtext)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The screen finishes only after the post has been answered, so waiting for that also
		// waits for the upload.
		await(() -> tweet.get().isFinishing());
		assertEquals(posted + 1, twitterApi.texts.size());
		assertEquals(text, twitterApi.texts.get(posted));
	}

	/**
	 * Decodes the most recent upload, which is the one post just made.
	 */
	private static Bitmap picturePosted(TwitterApiStandIn api) {
		byte[] png = api.pictures.get(api.pictures.size() - 1);
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	@Test
	public void firstTweetLogsInThroughTheBrowserAndLaterOnesUseTheStoredLogin() throws Exception {
		ActivityController<MainActivity> main = Host.launch();
		// startTwitterShare is static and starts the screen from the launched main activity. The
		// Intent it started is then used to build ShareTwitterActivity directly.
		MainActivity.startTwitterShare("Hell", true);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop();
		ActivityController<ShareTwitterActivity> tweet = Robolectric.buildActivity(ShareTwitterActivity.class, intent).setup();
		// Before login, the tweet dialog is not shown.
		assertNull("hidden until logged in", ShadowAlertDialog.getLatestAlertDialog());
		logIn(tweet);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = dialog.findViewById(R.id.sendtext);
		// The text is prefilled with the title followed by share_text5, and the counter shows its
		// length out of 140.
		assertEquals("Hell" + app.getString(R.string.share_text5), text.getText().toString());
		assertEquals("85/140", ((TextView) dialog.findViewById(R.id.textCount)).getText().toString());
		Bitmap share = BitmapFactory.decodeStream(app.getAssets().open("image/share/japanese/share.jpg"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		// Only widths are compared between the share asset, the picture shown and the picture
		// uploaded.
		assertEquals(share.getWidth(), shown.getWidth());
		post(tweet, dialog, "Unlocked Hell! #test");
		assertEquals(share.getWidth(), picturePosted(twitterApi).getWidth());
		// A successful post reports back both through ShadowCommon.shareCompleted and through
		// Common's tweet flag.
		assertEquals(Boolean.TRUE, ShadowCommon.shareCompleted);
		assertTrue(Common.getTweetCompleted());

		// The latest alert dialog is kept so the test can later prove that the return to the main
		// screen opened no new one.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		main.restart().resume();
		assertFalse("completion is cleared on return", Common.getTweetCompleted());
		assertSame("no ad on the return from the tweet screen", last, ShadowAlertDialog.getLatestAlertDialog());

		// The second share finds the stored login, so its dialog shows right after setup and no
		// browser is started.
		MainActivity.startTwitterShare("Ultra hell", true);
		tweet = Robolectric.buildActivity(ShareTwitterActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, second);
		assertNull("no browser again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		post(tweet, second, "Ultra hell too");
	}

	@Test
	public void countTurnsRedAndDisablesOkPastOneHundredForty() throws Exception {
		// A true "status" makes the screen skip login, and "image_path" names an asset instead of
		// passing a bitmap.
		app.getSharedPreferences("Twitter_setting", Context.MODE_PRIVATE).edit().putBoolean("status", true).commit();
		Intent intent = new Intent(app, ShareTwitterActivity.class).putExtra("title", "Easy").putExtra("image_path", "image/share/japanese/share.jpg");
		Robolectric.buildActivity(ShareTwitterActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = dialog.findViewById(R.id.sendtext);
		TextView count = dialog.findViewById(R.id.textCount);
		Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// The fill is 93 x's. With the space and the https link counted as 23, the text comes to
		// 117, yet the counter reads 140, so 23 more are counted beyond the typed text.
		String fill = "x".repeat(117 - 23 - 1);
		text.setText(fill + " https://example.com/a-long-address-that-counts-as-23");
		assertEquals("140/140", count.getText().toString());
		assertTrue(ok.isEnabled());
		// Here it is 93 + 1 + 22 for the http link + 2 for " y" = 118, plus the same 23, which
		// gives 141: over the limit, so OK is disabled and the count turns red.
		text.setText(fill + " http://example.com/a-long-address-that-counts-as-22 y");
		assertEquals("141/140", count.getText().toString());
		assertFalse(ok.isEnabled());
		assertEquals(Color.RED, count.getCurrentTextColor());
		// Back under the limit, OK is enabled again and the count turns back to white.
		text.setText("short");
		assertTrue(ok.isEnabled());
		assertEquals(Color.WHITE, count.getCurrentTextColor());
	}

	@Test
	public void choosersTwitterPathPostsTheChoosersPictureAndClosesWithOk() throws Exception {
		// A 60-wide, solid blue picture tells the chooser's bitmap apart from the share asset by
		// its width and by its centre pixel (30, 20).
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		Intent open = new Intent(app, ShareDialog.class).putExtra("image", picture).putExtra("title", "Secret 1");
		ActivityController<ShareDialog> chooser = Robolectric.buildActivity(ShareDialog.class, open).setup();
		chooser.get().findViewById(R.id.buttonTwitter).performClick();
		Intent intent = shadowOf(chooser.get()).getNextStartedActivity();
		// The chooser is paused and stopped as the tweet screen covers it.
		chooser.pause().stop();
		ActivityController<ShareTwitterActivity> tweet = Robolectric.buildActivity(ShareTwitterActivity.class, intent).setup();
		logIn(tweet);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser's "Secret 1" title starts the prefilled text.
		assertTrue(((EditText) dialog.findViewById(R.id.sendtext)).getText().toString().startsWith("Secret 1"));
		post(tweet, dialog, "Secret 1 is open");
		Bitmap posted = picturePosted(twitterApi);
		assertEquals(60, posted.getWidth());
		assertEquals(Color.BLUE, posted.getPixel(30, 20));

		// After a posted tweet, resuming the chooser finishes it with RESULT_OK, whereas a return
		// without a tweet gives RESULT_CANCELED.
		chooser.restart().resume();
		assertTrue(chooser.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser.get()).getResultCode());
	}

	@Test
	public void saveImageWritesPngOrJpegIntoTheFilesFolder() throws Exception {
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// With false the bitmap goes to image.png in the files folder, and with true to
		// image.jpeg. Each call returns the absolute path.
		String png = SaveImage.saveBitmapPng(app, null, 100, false, picture);
		assertEquals(new File(app.getFilesDir(), "image.png").getAbsolutePath(), png);
		String jpeg = SaveImage.saveBitmapPng(app, null, 80, true, picture);
		assertEquals(new File(app.getFilesDir(), "image.jpeg").getAbsolutePath(), jpeg);
		// Compares the leading bytes of each file, so the flag must choose the encoder and not
		// only the file name.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(new File(png).toPath()), 4));
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(new File(jpeg).toPath()), 2));
	}
}
