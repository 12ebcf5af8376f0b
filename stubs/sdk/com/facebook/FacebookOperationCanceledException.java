/* Stand-in for the Facebook SDK's cancel exception (the sign-in service is not rebuilt). */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException() {
	}
}
