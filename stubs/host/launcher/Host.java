/*
 * Stand-in for the device that hosts the app, shared by the start and the tests: the locale, a
 * fresh process (the native library's shadows, no Facebook login), the music asset made playable
 * by Robolectric's media player, and the launcher's start of MainActivity.
 */
package launcher;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.util.Locale;

import cocos2dcpp.ShadowCommon;
import cocos2dcpp.ShadowMainActivity;

import com.facebook.Session;

import jp.selvotra.tsukurinahare.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public final class Host {

	private Host() {
	}

	/** Readies the host for a launch in the given locale. */
	public static void prepare(Locale locale) throws IOException {
		Locale.setDefault(locale);
		ShadowMainActivity.reset();
		ShadowCommon.shareCompleted = null;
		Session.setActiveSession(null);
		// A killed process loses what onCreate does not set again; tests share one, so it is reset.
		ReflectionHelpers.setStaticField(MainActivity.class, "currentBgmNo", 1);
		ReflectionHelpers.setStaticField(MainActivity.class, "player", null);
		ReflectionHelpers.setStaticField(MainActivity.class, "adTopCoverView", null);
		ReflectionHelpers.setStaticField(MainActivity.class, "fullScreenCoverView", null);
		// The asset is known by its place in the package, whichever descriptor opens it.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		AssetFileDescriptor music = RuntimeEnvironment.getApplication().getAssets().openFd("sound/background.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getFileDescriptor(), music.getStartOffset(), music.getLength()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		music.close();
	}

	/** Starts MainActivity as the launcher does: create, start, resume, visible. */
	public static ActivityController<MainActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}
}
