/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): it makes the view
 * that onCreateView() returns the content and readies Cocos2dxHelper's stored values.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	private static Cocos2dxGLSurfaceView glSurfaceView;

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		glSurfaceView = onCreateView();
		setContentView(glSurfaceView);
	}

	public static Cocos2dxGLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}
}
