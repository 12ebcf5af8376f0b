/*
 * The start, not a test: runs MainActivity in its host here, Robolectric, as the launcher does
 * (create, start, resume, visible), and prints what its screen holds: the views in its content and
 * any dialog shown. -Dlaunch.locale=ja_JP starts it in Japanese (any other locale is English).
 */
package launcher;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import jp.selvotra.tsukurinahare.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws IOException {
		String[] locale = System.getProperty("launch.locale", "en_US").split("_");
		Host.prepare(new Locale(locale[0], locale.length > 1 ? locale[1] : ""));
		MainActivity activity = Host.launch().get();
		System.out.println("MainActivity started, locale " + Locale.getDefault() + ". Its content:");
		print(activity.findViewById(android.R.id.content), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog shown:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		line.append(view.getVisibility() == View.VISIBLE ? " visible " : " hidden ")
				.append(view.getWidth()).append('x').append(view.getHeight());
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
