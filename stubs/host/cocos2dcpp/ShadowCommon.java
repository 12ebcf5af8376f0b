/*
 * Stand-in for the game's native library (libcocos2dcpp): a Robolectric shadow of Common's native
 * method, keeping whether the game was told that a share completed.
 */
package cocos2dcpp;

import jp.selvotra.tsukurinahare.Common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Common.class)
public class ShadowCommon {

	public static Boolean shareCompleted;

	@Implementation
	protected static void setShareCompleted(boolean value) {
		shareCompleted = value;
	}
}
