/*
 * Stand-in for the cocos2d-x engine's GL view (no renderer: the game's C++ scene is not here). It is
 * a plain GLSurfaceView that keeps the latest instance and takes the back and menu keys, which the
 * engine hands to the game.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private static Cocos2dxGLSurfaceView instance;
	private boolean fromMainActivity;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
		setFocusableInTouchMode(true);
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	/** Marks the key events that the activity forwards, as against those the view got itself. */
	public void setCocos2dxFormMainActivityFlag(boolean flag) {
		fromMainActivity = flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
