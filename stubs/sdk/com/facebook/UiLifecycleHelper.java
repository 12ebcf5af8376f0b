/*
 * Stand-in for the Facebook SDK's lifecycle helper (the sign-in service is not rebuilt): from
 * onCreate to onDestroy it hands the active session's state changes to its callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.activeSessionCallbacks.add(callback);
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Logins and permission requests end at once here, so no result comes back to hand on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
	}

	public void onPause() {
	}

	public void onDestroy() {
		Session.activeSessionCallbacks.remove(callback);
	}
}
