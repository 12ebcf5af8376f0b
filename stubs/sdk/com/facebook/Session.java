/*
 * Stand-in for the Facebook SDK's session (the sign-in service is not rebuilt): login and permission
 * requests succeed, answering on the main thread's next turn as a login screen would once the
 * activity is back. State changes go to the session's callbacks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		public OpenRequest(Activity activity) {
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Sessions live in memory only here, so none is restored from a saved state. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = activeSession != null ? activeSession : new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		if (!session.isOpened()) {
			session.openForRead(new OpenRequest(activity));
		}
		return session;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * The request is ignored and no login screen shows; callbacks get OPENING now and OPENED
	 * later, never CLOSED_LOGIN_FAILED, which the SDK can report when login fails.
	 */
	public void openForRead(OpenRequest request) {
		setState(SessionState.OPENING);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setState(SessionState.OPENED);
			}
		});
	}

	/**
	 * Every permission is granted with no dialog, whereas the SDK asks the user, who may decline.
	 */
	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				permissions.addAll(request.permissions);
				setState(SessionState.OPENED_TOKEN_UPDATED);
			}
		});
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}
