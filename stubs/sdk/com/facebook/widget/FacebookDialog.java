/*
 * Stand-in for the Facebook SDK's native share dialog (the sign-in service is not rebuilt): there is
 * no Facebook app on this host, so it can't be presented.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	public enum ShareDialogFeature { SHARE_DIALOG }

	public static class PendingCall {
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}
}
