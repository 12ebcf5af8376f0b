/*
 * Drives the share library's activities under Robolectric, each built from an Intent that carries
 * the same "title" and "image" extras the callers pass, and checks the result each one sets before
 * finishing. The Facebook activity is taken through login, the feed dialog, a permission request
 * and a recreate. The two chooser dialogs are checked for which activity they start, when they
 * close and whether they recycle the bitmap handed to them. The review dialog is checked for the
 * store Intent it opens. Every test runs after Host.prepare(Locale.US), and reads result codes
 * from the activity's shadow once it is finishing.
 */
package add.share.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import add.share.lib.facebook.ShareFacebookActivity;
import add.share.lib.twitter.ShareTwitterActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Locale;

import jp.selvotra.tsukurinahare.R;

import launcher.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Facebook share, share chooser and review, each started by an Intent as its callers do. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The Robolectric application, used to build the Intents and to read the string resources the
	 * expected texts are assembled from.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Runs with Locale.US before each test; the expected share texts are read from resources
		// only after this call.
		Host.prepare(Locale.US);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() takes the activity through create, start and resume, so by the time the controller
	 * returns, the activity has already run its login and opened the feed dialog.
	 */
	private ActivityController<ShareFacebookActivity> shareOnFacebook(String title) {
		return Robolectric.buildActivity(ShareFacebookActivity.class, new Intent(app, ShareFacebookActivity.class).putExtra("title", title)).setup();
	}

	/** The feed dialog's text, and presses its button (Post or Cancel). */
	private static String feedDialog(String press) {
		// The latest dialog Robolectric recorded must be a showing WebDialog; anything else means
		// the flow never reached the feed step.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		// The content frame holds one layout whose first child is the message TextView and whose
		// other children are Buttons, the shape the loop below relies on.
		ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
		layout = (ViewGroup) layout.getChildAt(0);
		String text = ((TextView) layout.getChildAt(0)).getText().toString();
		// Starting at 1 skips the TextView; a label that matches no button, such as "none", clicks
		// nothing and leaves the dialog open.
		for (int i = 1; i < layout.getChildCount(); i++) {
			if (((Button) layout.getChildAt(i)).getText().equals(press)) {
				layout.getChildAt(i).performClick();
			}
		}
		// The text is read before any click, so it is still returned when the click finishes the
		// activity.
		return text;
	}

	@Test
	public void facebookLogsInShowsTheFeedDialogAndPostingReturnsOk() {
		ShareFacebookActivity activity = shareOnFacebook("Hell").get();
		// No session was set before the launch, so an opened session shows that the activity
		// logged in by itself during setup.
		assertTrue(Session.getActiveSession().isOpened());
		// The expected text is share_text1, the title, share_text2, the review URL, share_text3
		// and share_text4, followed by a newline and the URL again. For "Hell", the title sits
		// between text1 and text2.
		String url = app.getString(R.string.unlock_review_url);
		String description = app.getString(R.string.share_text1) + "Hell" + app.getString(R.string.share_text2) + url
				+ app.getString(R.string.share_text3) + app.getString(R.string.share_text4);
		assertEquals(description + "\n" + url, feedDialog("Post"));
		// Post both finishes the activity and sets RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void facebookCancelClosesWithoutOk() {
		ShareFacebookActivity activity = shareOnFacebook("Hell").get();
		// Cancel finishes the activity too, but leaves RESULT_CANCELED.
		feedDialog("Cancel");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void facebookAsksForPublishPermissionWhenLoggedInWithoutItAndKeepsItsActionOnRecreate() {
		// Opens a read-only session and idles the main looper so the open completes, which gives
		// the case of a login that lacks publish_actions.
		Session session = new Session(app);
		Session.setActiveSession(session);
		session.openForRead(new Session.OpenRequest(null));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(session.getPermissions().contains("publish_actions"));
		ActivityController<ShareFacebookActivity> controller = shareOnFacebook("Ultra hell");
		// The permission is present right after the launch, so the activity asked for publish
		// permission during setup.
		assertTrue(session.getPermissions().contains("publish_actions"));
		// "none" presses nothing, so the feed dialog is still pending when the state is saved
		// below.
		assertTrue(feedDialog("none").contains("Ultra hell"));

		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// The pending post survives in the saved Bundle under this key. After recreate,
		// controller.get() is the new instance, and it shows the dialog again and returns OK on
		// Post.
		assertEquals("POST_STATUS_UPDATE", saved.getString("add.share.lib.facebook:PendingAction"));
		controller.recreate();
		feedDialog("Post");
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
	}

	/**
	 * Only whether this bitmap gets recycled is checked, never its pixels.
	 */
	private static Bitmap picture() {
		return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
	}

	/**
	 * ShareDialog and SimpleShareDialog are started the same way; the "Secret 2" title is expected
	 * to be forwarded to the Facebook screen.
	 */
	private ActivityController<? extends Activity> chooser(Class<? extends Activity> type, Bitmap image) {
		return Robolectric.buildActivity(type, new Intent(app, type).putExtra("image", image).putExtra("title", "Secret 2")).setup();
	}

	@Test
	public void chooserPassesFacebooksOkBackAndCancelRecyclesThePicture() {
		ActivityController<? extends Activity> controller = chooser(ShareDialog.class, picture());
		Activity dialog = controller.get();
		dialog.findViewById(R.id.buttonFacebook).performClick();
		// Facebook is started for a result, so the chooser's own result can follow the Facebook
		// screen's result.
		Intent facebook = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(ShareFacebookActivity.class.getName(), facebook.getComponent().getClassName());
		assertEquals("Secret 2", facebook.getStringExtra("title"));
		// Reads Activity's mVisibleFromClient by reflection; false means the chooser hid its
		// window while the Facebook screen is open.
		assertFalse("hidden", ReflectionHelpers.<Boolean>getField(dialog, "mVisibleFromClient"));
		// receiveResult calls onActivityResult, and the chooser passes RESULT_OK on and finishes.
		shadowOf(dialog).receiveResult(facebook, Activity.RESULT_OK, new Intent());
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		dialog = chooser(ShareDialog.class, picture()).get();
		dialog.findViewById(R.id.buttonFacebook).performClick();
		// A cancel with null data must still finish the chooser with RESULT_CANCELED.
		shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

		// The bitmap is kept in a local so the test can see that Cancel recycles it.
		Bitmap image = picture();
		dialog = chooser(ShareDialog.class, image).get();
		dialog.findViewById(R.id.buttonCancel).performClick();
		assertTrue(dialog.isFinishing() && image.isRecycled());
	}

	@Test
	public void twitterFromTheChooserClosesItOnReturnEvenWithoutATweet() {
		ActivityController<? extends Activity> controller = chooser(ShareDialog.class, picture());
		controller.get().findViewById(R.id.buttonTwitter).performClick();
		// Twitter is started with a plain startActivity, not for a result, and it carries the
		// chooser's bitmap as "image".
		Intent tweet = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ShareTwitterActivity.class.getName(), tweet.getComponent().getClassName());
		assertTrue(tweet.getParcelableExtra("image") instanceof Bitmap);
		// Because no result comes back from Twitter, the chooser closes when it resumes. With
		// nothing posted, its result stays RESULT_CANCELED.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void simpleChooserClosesAtOnceOnEachButton() {
		// SimpleShareDialog finishes on every button. Facebook and Twitter start an activity and
		// keep the bitmap, while Cancel starts nothing and recycles it, so both equalities hold
		// only when each case matches its button.
		for (int button : new int[] {R.id.buttonFacebook, R.id.buttonTwitter, R.id.buttonCancel}) {
			Bitmap image = picture();
			Activity dialog = chooser(SimpleShareDialog.class, image).get();
			dialog.findViewById(button).performClick();
			assertTrue(dialog.isFinishing());
			Intent started = shadowOf(dialog).getNextStartedActivity();
			assertEquals(button == R.id.buttonCancel, started == null);
			assertEquals(button == R.id.buttonCancel, image.isRecycled());
		}
	}

	@Test
	public void reviewOpensTheStorePageWithOkAndCancelReturnsCanceled() {
		// The review button opens unlock_review_url with ACTION_VIEW and finishes with OK. The
		// second run checks that Cancel starts nothing and returns CANCELED.
		Activity review = Robolectric.buildActivity(ReviewDialog.class).setup().get();
		review.findViewById(R.id.buttonReview).performClick();
		Intent store = shadowOf(review).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(app.getString(R.string.unlock_review_url)), store.getData());
		assertTrue(review.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

		review = Robolectric.buildActivity(ReviewDialog.class).setup().get();
		review.findViewById(R.id.buttonCancel).performClick();
		assertNull(shadowOf(review).getNextStartedActivity());
		assertTrue(review.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
	}
}
