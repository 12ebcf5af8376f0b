package jp.selvotra.tsukurinahare;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the how-to-play page from the assets. Back finishes it and returns to the game.
 */
public class ManualActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddLog.d("onCreate");
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(Consts.MANUAL_ASSETS_FOLDER + Consts.MANUAL_FILE_PATH);
	}
}
