/*
 * Stand-in for the Facebook SDK's lifecycle helper (the sign-in service is not rebuilt): while the
 * activity is resumed it hands the active session's state changes to its callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;
	private Session session;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(callback);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Logins and permission requests here answer through the session, not an activity result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
	}

	public void onPause() {
		if (session != null) {
			session.removeCallback(callback);
		}
	}

	public void onDestroy() {
	}
}
