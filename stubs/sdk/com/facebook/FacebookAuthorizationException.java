/* Stand-in for the Facebook SDK's authorization exception (the sign-in service is not rebuilt). */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
