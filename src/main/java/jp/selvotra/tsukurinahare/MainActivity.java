/*
 * Hosts the cocos2d-x game surface and connects it to Android ads, views, sound and sharing, with
 * the game's own state kept in the native library through the native methods at the end. Startup
 * runs onCreate, then initMainActivity, which prepares tracking, AdColony, the splash cover, the
 * ad networks for the current language, the banners and the startup interstitial. Japanese builds
 * use adstir, GoodAD, i-mobile, nend and AMoAd, and other builds use AdMob, chosen each time by
 * Common.isJapaneseLanguage(). Static fields hold the views, flags and counters shared by the
 * UI-thread runnables, and most static methods reach the activity through sContext, which onCreate
 * sets. Counters kept across launches and in memory decide when interstitials appear on startup,
 * on return to the app and on the back key.
 */
package jp.selvotra.tsukurinahare;

import add.share.lib.twitter.ShareTwitterActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ad_stir.webview.AdstirMraidView;
import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.video.APVideoLPEventListener;
import com.amoad.amoadsdk.video.APVideoListener;
import com.amoad.amoadsdk.video.APVideoLoadTriggerListener;
import com.amoad.amoadsdk.video.APVideoOnTriggerClickListener;
import com.amoad.amoadsdk.video.APVideoPrepareAdListener;
import com.amoad.amoadsdk.video.APVideoReward;
import com.amoad.amoadsdk.video.APVideoTrigger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.revolabinc.goodad.goodADSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import jp.co.CAReward_Ack.CARController;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

import net.nend.android.NendAdInterstitial;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MainActivity extends Cocos2dxActivity implements AdColonyAdListener,AdColonyAdAvailabilityListener
{
	/**
	 * Created in onCreateView and used by the key handlers to forward back-key events to the game.
	 */
	private static Cocos2dxGLSurfaceView glSurfaceView;
    /**
     * Request code that onActivityResult matches; any result for it recycles shareBmp.
     */
    private static final int SHARE_FACEBOOK_ACTIVITY_ID		= 10001;
	private static final int startupAdInterval				= 1;	// 起動時広告の表示間隔
	private static final int activeAdInterval				= 1;	// 復帰時広告の表示間隔
	/**
	 * Used as count % interval == 0, so with 5 the back-key counts 5, 10, 15 qualify, while
	 * intervals of 1 make every counted event qualify.
	 */
	private static final int backKeyAdInterval				= 5;	// バックキー時広告の表示間隔
	/**
	 * Reset in initAd; startupCount is reloaded from and written back to Cocos2dxHelper storage on
	 * each startup.
	 */
	private static int startupCount							= 0;
	private static int activeCount							= 0;
	private static int backKeyCount							= 0;
	private static int backKeyAdCount						= 0;
	/**
	 * Read from storage in showOnStartupAd; it is false only until the first startup stores it as
	 * true, so that first startup neither counts nor shows an ad.
	 */
	private static boolean update142Flag					= false;
    /**
     * The activity itself, set in onCreate before any initialization; static methods cast it to
     * Activity or MainActivity.
     */
    static Context sContext									= null;
    private static Cocos2dxActivity cocos2dxActivity		= null;
    private Boolean nowSplash;
    private static AdstirMraidView adstirView;
    private static AdstirMraidView adstirBottomView;
	private static Button adTopCoverView					= null;	// 上部広告の上にかぶせる背景（ダイアログレイヤー用）
	private static Button adCenterCoverView;
	private static Button fullScreenCoverView				= null;	// 全画面を覆う背景
	/**
	 * Set when the top cover is created; onResume clears it after giving the cover its opaque
	 * dialog color back.
	 */
	private static boolean topAdCoverFlag					= false;
	/**
	 * Set when a GoodAD interstitial is shown; it makes a new top cover transparent and onResume
	 * clears it.
	 */
	private static boolean showGoodAdFlag					= false;
	private static MediaPlayer player;
	/**
	 * 0 means no BGM; stopBGM sets 0 and startBGM sets the number once playback has started, and
	 * onResume and onPause act only when it is not 0.
	 */
	private static int currentBgmNo							= 1;
	/**
	 * viewCaptureBitmap holds the window captured at a locked-cell tap, glCaptureBitmap the game
	 * surface; getCapturedDataByte draws both into one image.
	 */
	private static Bitmap viewCaptureBitmap , glCaptureBitmap;
	private boolean p_running								= false;
	private static String capturedFilePath					= null;
	/**
	 * The menu list views are created on the first showTableView call and reset to null in
	 * initActivity.
	 */
	static View tableView									 = null;
    static ListView listView								= null;
    static ImageArrayAdapter listViewAdapter				= null;
    static boolean locklistClickFlag						= false;// ロックセルの二重タップ防止用
    static boolean listClickFlag							= false;// 連続タップ防止用
	private static boolean setAppliPromotionVisibilityFlag	= false;// GoodAD表示前にAppliPromotionを非表示にしたかどうか
    /**
     * Let showOnRestartAd tell a return from the tweet or manual screen apart from other restarts,
     * so no interstitial is counted for them.
     */
    private static boolean startTweetActivityFlag			= false;
    private static boolean startManualActivityFlag			= false;
	/**
	 * Recycled and set to null on return from sharing, in onActivityResult or showOnRestartAd, and
	 * in finishProcess.
	 */
	private static Bitmap shareBmp;
	private static View imageview;
    private FrameLayout mFrame;
    private WebView gaWebView;
    /**
     * Trigger delivered by the AMoAd loadTrigger callback and passed to onTriggerClick.
     */
    private APVideoTrigger mApTrigger;
	/**
	 * Parallel arrays from resources, both indexed by the adNo the game passes in.
	 */
	private String[] applipromotionVideoTriggerKeyArray;
	private String[] applipromotionVideoSecretKeyArray;
	/**
	 * Set just before the AMoAd video starts; while set, one back key is swallowed and
	 * showOnRestartAd does not count the restart.
	 */
	private boolean appliPromotionVideoFlag					= false;
	/**
	 * Set when an AdColony video is shown; cleared by a back key-up or by the next showOnRestartAd
	 * that skips counting.
	 */
	private boolean adColonyFlag							= false;
	private boolean adShowedFlag;
	/**
	 * Marks a startup interstitial request still waiting for the AdMob interstitial to finish
	 * loading.
	 */
	private boolean onCreateFlagForAdMob;
	/**
	 * Set after showOnRestartAd shows an AdMob interstitial; the next onRestart only clears it, so
	 * that restart adds no count and shows no ad.
	 */
	private boolean onBackKeyFlagForAdMob;
	private int x;
	private int y;
    private static AdRequest adMobBannerRequest;
    private static AdView adMobBannerView;
    private static AdRequest adMobInterstitialRequest;
    private static InterstitialAd adMobInterstitial;
    private static AdRequest adMobRectangleRequest;
    private static AdView adMobRectangleView;
	private static AdColonyV4VCAd adColony;
	/**
	 * adNo of the last showAdColony call, reported to the game when the video finishes as shown.
	 */
	private static int adColonyAdNo;
	/**
	 * Zone IDs from resources; only the first entry is used for configuration, availability and
	 * playback.
	 */
	private static String[] adColonyZoneIdsArray;
	/**
	 * Filled by onAdColonyAdAvailabilityChange with the latest availability per zone ID.
	 */
	private static HashMap<String, Boolean> adColonyAvailableMap = new HashMap<String, Boolean>();

    static {
    	// Runs when the class loads, before any native method below can be called.
    	System.loadLibrary("cocos2dcpp");
    }

    // cocos2d
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		AddLog.d("onCreateView");
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an EGL config with 5-6-5 RGB, no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AddLog.d("onCreate");
		super.onCreate(savedInstanceState);
        // sContext must be set before initMainActivity, since the init chain and the static
        // helpers cast it.
        sContext = this;
        initMainActivity();
	}

	@Override
	public void onNewIntent(Intent intent) {
		AddLog.d("onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent in onResume sees the newest one; a VIEW action
        // there is only logged.
        setIntent(intent);
	}

	@Override
	protected void onResume() {
		AddLog.d("onResume");
        super.onResume();
        Intent intent	= getIntent();
        String action	= intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
        	AddLog.v("onResume","intent.getAction()=VIEW");
        }
        // When currentBgmNo is not 0, a missing player is created by startBGM and an existing one
        // resumed, the same for either language.
        if (Common.isJapaneseLanguage()) {
	        if (currentBgmNo != 0) {
	    		if(player == null) {
	    			startBGM(currentBgmNo);
	    		} else {
	    			restartBGM();
	    		}
	        }
        } else {
	        if (currentBgmNo != 0) {
	    		if(player == null) {
	    			startBGM(currentBgmNo);
	    		} else {
	    			restartBGM();
	    		}
	        }
        }
		// Shows the AppliPromotion view again if showGoodAd hid it for the interstitial.
		if (setAppliPromotionVisibilityFlag) {
			setAppliPromotionVisibilityFlag = false;
			setAppliPromotionVisibility(true);
		} 
		if (showGoodAdFlag) {
			showGoodAdFlag = false;
		} 
		// The cover was made transparent while GoodAD showed; back in the foreground it gets the
		// normal dialog-layer color.
		if (topAdCoverFlag) {
			if(adTopCoverView != null) {
				topAdCoverFlag = false;
				adTopCoverView.setBackgroundColor(Color.argb(Common.dialogLayerAlpha,Common.dialogLayerColorR, Common.dialogLayerColorG, Common.dialogLayerColorB));
			}
		} 
	}

	@Override
	protected void onPause() {
		AddLog.d("onPause");
        // Pauses rather than stops, so restartBGM in onResume continues from the same position.
        if (Common.isJapaneseLanguage()) {
	        if (currentBgmNo != 0) {
	            pauseBGM();
	        }
        } else {
	        if (currentBgmNo != 0) {
	            pauseBGM();
	        }
        }
        super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AddLog.d("onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AddLog.d("onRestart");
		// A return from another screen re-sends tracking, asks the native side to reload its ad
		// WebView, then decides on a return interstitial.
		gaTracking();
		reloadAdWebView();
		showOnRestartAd();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AddLog.d("onStop");
	}

	// 後処理の後、プロセスごと終了させる
    @Override
    protected void onDestroy() {
        AddLog.d("onDestroy");
        // Cleanup runs before super.onDestroy, and the process is then killed, so no static state
        // carries into a later launch.
        finishProcess();
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		AddLog.d("onBackPressed");
		// super.onBackPressed is never called, so the back key never finishes the activity here;
		// the game handles it through onKeyDown and onKeyUp.
		boolean isShowing = goodADSDK.isShowing(this);
		if (isShowing) {
			AddLog.v("onBackPressed", "goodADSDK.isShowing = true");
		} else {
			AddLog.v("onBackPressed", "goodADSDK.isShowing = false");
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the share request is handled; the share bitmap is recycled whether or not the share
		// succeeded.
		switch (requestCode) {
	    case SHARE_FACEBOOK_ACTIVITY_ID:
	    	if (resultCode==RESULT_OK) {
	    		AddLog.v("onActivityResult","シェアしました。SHARE_FACEBOOK_ACTIVITY_ID");
	    	} else {
	    		AddLog.v("onActivityResult",  "シェアしていません。requestCode = "+requestCode+", resultCode = "+resultCode);
	    	}
			if(shareBmp != null) {
				shareBmp.recycle();
				shareBmp = null;
			}
	    	break;
		}
	}

	// 動画広告から戻った直後のバックキーは消費する
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key that arrives while a video flag is set is swallowed and returns true. Only
		// one flag is cleared per press, on its key-up and AppliPromotion first, so a second back
		// press reaches the game.
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AddLog.v("dispatchKeyEvent", "KeyEvent.KEYCODE_BACK");
			if(appliPromotionVideoFlag) {
				AddLog.d("dispatchKeyEvent", "KeyEvent.KEYCODE_BACK appliPromotionVideoFlag=true->consumed");
				if (event.getAction() == KeyEvent.ACTION_UP) {
					appliPromotionVideoFlag = false;
				}
			} else if(adColonyFlag) {
				AddLog.d("dispatchKeyEvent", "KeyEvent.KEYCODE_BACK adColonyFlag=true->consumed");
				if (event.getAction() == KeyEvent.ACTION_UP) {
					adColonyFlag = false;
				}
			} else {
				ret = super.dispatchKeyEvent(event);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the game surface and false is returned; other keys use the default
		// handling.
		boolean ret = false;
		AddLog.v("onKeyDown","keyCode=" + String.valueOf(keyCode));
        if(keyCode == KeyEvent.KEYCODE_BACK) {
			AddLog.v("onKeyDown", "KeyEvent.KEYCODE_BACK");
			glSurfaceView.dispatchKeyEvent(event);
        } else {
			ret = super.onKeyDown(keyCode, event);
        }
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		AddLog.v("onKeyUp","keyCode=" + String.valueOf(keyCode));
        if(keyCode == KeyEvent.KEYCODE_BACK) {
			AddLog.v("onKeyUp", "KeyEvent.KEYCODE_BACK");
			// Every back key-up clears the native first-time flag before anything else.
			setFirstTimeFlag(false);
			// バックキー押下状態はcpp側で管理
			boolean isBackKeyPressed = getBackKeyPressedFlag();
			// When the native side marked the back key as pressed, the back-key ad check runs and
			// the native flag is cleared before the event reaches the game.
			if(isBackKeyPressed) {
				AddLog.v("onKeyUp", "isBackKeyPressed = true");
				showBackKeyAd();
	        	AddLog.v("onKeyUp", "setBackKeyPressedFlag(false);");
	        	setBackKeyPressedFlag(false);
				// The flag is true only for the duration of the forwarded call, for both branches.
				glSurfaceView.setCocos2dxFormMainActivityFlag(true);
				glSurfaceView.onKeyDown(keyCode, event);
				glSurfaceView.setCocos2dxFormMainActivityFlag(false);
			} else {
				AddLog.v("onKeyUp", "isBackKeyPressed = false");
			    glSurfaceView.setCocos2dxFormMainActivityFlag(true);
				glSurfaceView.onKeyDown(keyCode, event);
				glSurfaceView.setCocos2dxFormMainActivityFlag(false);
				// Only this branch, with no back-key press recorded natively, also passes the
				// key-up to the default handling.
				ret = super.onKeyUp(keyCode, event);
			}
        } else {
			ret = super.onKeyUp(keyCode, event);
        }
		return ret;
	}

	private void initMainActivity() {
		AddLog.d("initMainActivity");
		// Tracking, AdColony and the splash come first, then ad SDK setup, then banners, then the
		// startup interstitial check.
		initActivity();
		initAd();
		showBannerAd();
		showOnStartupAd();
	}
    
	/*
	 * 非表示のWebViewにGoogleAnalytics用のURLをロードさせる
	 */
	private void gaTracking() {
		AddLog.d("gaTracking");
		// The previous tracking WebView is released, so only one stays in the content.
		if (gaWebView != null) {
			((ViewGroup)gaWebView.getParent()).removeView(gaWebView);
			gaWebView.destroy();
		}
		WebView webView = new WebView(this);
		// A 5x5 view set to GONE loads the page without showing anything.
		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(5, 5);
		// JavaScript is enabled before loadUrl so the page's scripts run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVisibility(View.GONE);
		webView.loadUrl(getString(R.string.ga_tracking_url));
		addContentView(webView, adParams);
		gaWebView = webView;
	}

	/*
	 * CAReward用パラメータを設定してnotifyAppLaunch()を行う
	 */
	public static void notifyAppLaunchCAReward() {
		AddLog.d("notifyAppLaunchCAReward");
		Activity activity = (Activity)sContext;
		// The offline dialog is only posted; the CAReward setup below runs in either case.
		if(!((MainActivity)activity).checkNetwork()) {
			((MainActivity)activity).showAlertDialog();
		}
		AddLog.v("notifyAppLaunchCAReward","getUserKey():"+CARController.getUID(sContext));
		// All CARController settings come from resources and must be set before notifyAppLaunch.
		CARController.appkey = activity.getString(R.string.car_appkey);
		CARController.cid = activity.getString(R.string.car_cid);
		CARController.pid = activity.getString(R.string.car_pid);
		CARController.mcwait = activity.getResources().getBoolean(R.bool.car_mcwait);
		CARController.nor = activity.getResources().getInteger(R.integer.car_nor);
		CARController.cpi = activity.getString(R.string.car_cpi);
		CARController.notifyAppLaunch(sContext, activity.getIntent());
		// The splash added in onCreate is removed once the launch notification has been sent.
		removeFullScreenCoverOnCreate();
	}

	/*
	 * CAReward登録済みかどうかを取得
	 * @return
	 * true:登録済み false:未登録
	 */
    public static boolean isCARewardRegistered() {
    	boolean ret = true;
    	// An empty UID from CARController counts as not registered.
    	if(CARController.getUID(sContext).isEmpty()) {
    		ret = false;
    	}
		AddLog.v("isCARewardRegistered","ret=" + ret);
    	return ret;
    }

    private void showFullScreenCoverOnCreate() {
    	AddLog.d("showFullScreenCoverOnCreate");
    	// The splash layout fills the content and covers the game until
    	// removeFullScreenCoverOnCreate removes it.
    	imageview = getLayoutInflater().inflate(R.layout.splash, null);
    	addContentView(imageview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /*
     * onCreate()時に表示したSplash画面を除去する
     */
    public static void removeFullScreenCoverOnCreate() {
    	AddLog.d("removeFullScreenCoverOnCreate");
    	Activity activity = (Activity)sContext;
    	if (imageview.getParent() != null && imageview != null) {
    		// Removal is posted to the UI thread and the parent is checked again there, since the
    		// splash may have left the content by then; the top banner and AppliPromotion view
    		// then become visible.
    		activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				AddLog.v("removeFullScreenCoverOnCreate", "run()->removeView()");
    				if (imageview.getParent() != null && imageview != null) {
    					((ViewGroup)imageview.getParent()).removeView(imageview);
    				}
    				if (adstirView != null) {
    					AddLog.v("removeFullScreenCoverOnCreate", "adstirView is VISIBLE");
    					adstirView.setVisibility(View.VISIBLE);
    				}
    				setAppliPromotionVisibility(true);
    			}
    		});
    	}
    }
    
    private void initActivity() {
		gaTracking();
		initAdColony();
		reloadAdWebView();
		// Views added through addContentView stack in order, so later additions such as the
		// banners draw above the splash.
		showFullScreenCoverOnCreate();
        // Static menu, capture and share state is reset so a new activity instance starts without
        // views from an earlier one.
        viewCaptureBitmap	= null;
        glCaptureBitmap	= null;
        tableView  = null;
        listView	= null;
        listViewAdapter	= null;
        locklistClickFlag	= false;
        listClickFlag		= false;
    	shareBmp					= null;
        startTweetActivityFlag		= false;
        startManualActivityFlag		= false;
    }

	private void initAd() {
		// All ad counters and pending-ad flags start from zero or false on every onCreate; only
		// startupCount is restored from storage later.
		backKeyCount				= 0;
		backKeyAdCount				= 0;
		activeCount					= 0;
		startupCount				= 0;
		update142Flag				= false;
        adShowedFlag				= false;
		onCreateFlagForAdMob		= false;
		onBackKeyFlagForAdMob		= false;
		setAppliPromotionVisibilityFlag = false;
		showGoodAdFlag = false;
		topAdCoverFlag = false;
		appliPromotionVideoFlag = false;
		applipromotionVideoTriggerKeyArray = getResources().getStringArray(R.array.applipromotion_video_trigger_key_array);
		applipromotionVideoSecretKeyArray = getResources().getStringArray(R.array.applipromotion_video_secret_key_array);
		adColonyFlag = false;

		// Only the SDKs for the current language are initialized, and each show method repeats the
		// same language check.
		if (Common.isJapaneseLanguage()) {
			initAdstirBanner();
			initAdstirBottomBanner();
			initImobile();
			initNend();
			initAppliPromotionVideo();
		} else {
			initAdMobBanner();
			initAdMobInterstitial();
			initAdMobRectangle();
		}
	}

    /*
	 * AdColonyの初期化
     */
	void initAdColony() {
		AddLog.v("initMainView", "client_options" + getString(R.string.adcolony_client_options, Common.getVersionName(getApplicationContext())));

		adColonyZoneIdsArray=getResources().getStringArray(R.array.adcolony_zone_ids_array);
		// Configured with the client options, which embed the app version name, the app ID and the
		// first zone ID.
		AdColony.configure(
				this, 
				getString(R.string.adcolony_client_options, Common.getVersionName(getApplicationContext())), 
				getString(R.string.adcolony_app_id), 
				adColonyZoneIdsArray[0]
				);
		AdColony.addAdAvailabilityListener(this);
		// Phones are locked to portrait; tablets keep the default orientation.
		if(!AdColony.isTablet()) {
			// タブレット以外は縦画面に固定する
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		adColony = null;
		adColonyAdNo = 0;
	}

	/*
	 * WebViewにリロードを行わせる（国内版のみ）
	 */
    private void reloadAdWebView() {
		// Native status 1 becomes 2 on Japanese builds; any other status is left unchanged.
		if (getAdWebViewStatus() == 1 && Common.isJapaneseLanguage()) {
			setAdWebViewStatus(2);
		}
    }

    /*
     * 国内のバナーを表示するメソッド。
     * 日本語版のみ表示。
     */
    private void showBannerAd() {
		if (Common.isJapaneseLanguage()) {
	        AddLog.d("showBannerAd");
	        // The top banner stays hidden until the user is registered with CAReward;
	        // removeFullScreenCoverOnCreate later makes it visible.
	        if (adstirView != null && !isCARewardRegistered()) {
				AddLog.v("showBannerAd", "adstirView is GONE");
				adstirView.setVisibility(View.GONE);
	        } else {
				AddLog.v("showBannerAd", "adstirView is VISIBLE");
	        	adstirView.setVisibility(View.VISIBLE);
	        }
			// Both banners are added to the content here, after the splash; the bottom one is
			// added hidden.
			showAdstirBanner();
			showAdstirBottomBanner();
		}
    }

    /*
     * 上部バナー(adstir)を生成する。
     * 日本語版のみ。
     */
	private void initAdstirBanner() {
		if (Common.isJapaneseLanguage()) {
			AddLog.d("initAdstirBanner");
			// A 320x50 banner whose spot number and refresh interval come from integer resources.
			adstirView = new AdstirMraidView(
			        this, 
			        getString(R.string.adstir_app_id),
			        getResources().getInteger(R.integer.adstir_spot_no), 
			        AdstirMraidView.AdSize.Size320x50, 
			        getResources().getInteger(R.integer.adstir_interval));
		}
	}

	private void showAdstirBanner() {
		if (Common.isJapaneseLanguage()) {
			AddLog.d("showAdstirBanner");
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				// Pinned to the top center of the content, over the game surface.
				addContentView(adstirView,adParams);
		}
    }

	/*
     * 画面下バナー(adstir)を生成する。
     * 日本語版のみ。
     */
	private void initAdstirBottomBanner() {
		if (Common.isJapaneseLanguage()) {
			AddLog.d("initAdstirBottomBanner");
			// A 320x100 banner with its own app ID, spot number and interval resources.
			adstirBottomView = new AdstirMraidView(
			        this, 
			        getString(R.string.adstir_bottom_app_id),
			        getResources().getInteger(R.integer.adstir_bottom_spot_no), 
			        AdstirMraidView.AdSize.Size320x100, 
			        getResources().getInteger(R.integer.adstir_bottom_interval));
		}
	}

    /*
     * 画面下バナーを非表示の状態で追加する
     */
	private void showAdstirBottomBanner() {
		if (Common.isJapaneseLanguage()) {
			AddLog.d("showAdstirBottomBanner");
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// Without vertical gravity it sits at the top; showBottomAd moves it down with
				// translationY.
				adParams.gravity = Gravity.CENTER_HORIZONTAL;
				addContentView(adstirBottomView,adParams);
				adstirBottomView.setVisibility(View.GONE);
		}
    }
	
	/*
	 * 画面下バナーを表示する（y == -1 の場合は位置を変更しない）
	 */
	public static void showBottomAd(final float y){
		AddLog.v("showBottomAd","y="+y);
		Activity activity = (Activity)sContext;
		if (Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
						// Acts only when the banner exists and is not already shown; y is a pixel
						// offset from the top, so y = 800 places it 800 px down, and -1 keeps the
						// last offset.
						if (adstirBottomView != null && !adstirBottomView.isShown()) {
							AddLog.v("showBottomAd","adstirBottomView is visible");
							if(y != -1){
								adstirBottomView.setTranslationY(y);
							}
							adstirBottomView.setVisibility(View.VISIBLE);
						}
				}
			});
		}
	}

	public static void hideBottomAd(){
		AddLog.d("hideBottomAd");
		Activity activity = (Activity)sContext;
		if (Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
						// Hides without removing, so the next showBottomAd only changes visibility
						// and offset.
						if (adstirBottomView != null) {
							AddLog.v("hideBottomAd","adstirBottomView is gone");
							adstirBottomView.setVisibility(View.GONE);
						}
				}
			});
		}
	}

	/*
     * AdMobのバナーを生成して読み込むメソッド。
     */
	private void initAdMobBanner() {
		if (!Common.isJapaneseLanguage()) {
			AddLog.d("initAdMobBanner");
			adMobBannerView = new AdView(MainActivity.this);
	        adMobBannerView.setAdUnitId(getString(R.string.admob_banner_ad_unit_id));
	        adMobBannerView.setAdSize(AdSize.BANNER);
			// The request lists the emulator and one device as test devices.
			adMobBannerRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
	        adMobBannerView.setAdListener(new AdListener() {
	        	@Override
	        	public void onAdClosed() {
	        		AddLog.v("initAdMobBanner", "onAdClosed");
	        		if (AddLog.DEBUG) Toast.makeText(MainActivity.this, "onAdClosed", Toast.LENGTH_SHORT).show();
	        	}
	        	@Override
	        	public void onAdFailedToLoad(int error) {
					String message = "onAdFailedToLoad: " + getErrorReason(error);
					AddLog.v("initAdMobBanner", "onAdFailedToLoad:message="+message);
	        		if (AddLog.DEBUG) Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
	        	}
	        	@Override
	        	public void onAdLeftApplication() {
	        		AddLog.v("initAdMobBanner", "onAdLeftApplication");
	        		if (AddLog.DEBUG) Toast.makeText(MainActivity.this, "onAdLeftApplication", Toast.LENGTH_SHORT).show();
	        	}
	        	@Override
	        	public void onAdOpened() {
	        		AddLog.v("initAdMobBanner", "onAdOpened");
	        		if (AddLog.DEBUG) Toast.makeText(MainActivity.this, "onAdOpened", Toast.LENGTH_SHORT).show();
	        	}
	        	@Override
	        	public void onAdLoaded() {
	        		AddLog.d("initAdMobBanner", "onAdLoaded");
	        		if (AddLog.DEBUG) Toast.makeText(MainActivity.this, "onAdLoaded", Toast.LENGTH_SHORT).show();
					// The view is added to the content on a load where it is not shown.
					if (!adMobBannerView.isShown()) {
						showAdMobBanner();
					}
	        	}	 
	        });
	        adMobBannerView.loadAd(adMobBannerRequest);
		}
    }

	// AdMobのエラーコードを文字列に変換する
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		// Codes not listed map to an empty string.
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	/*
     * AdMobのバナーを表示するメソッド。
     */
	private void showAdMobBanner() {
		if (!Common.isJapaneseLanguage()) {
			AddLog.d("showAdMobBanner");
			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			addContentView(adMobBannerView,adParams);
		}
	}

	/*
	 * AdMobのバナーを破棄するメソッド
	 */
	private static void removeAdMobBanner() {
		AddLog.d("removeAdMobBanner");
		// Destroyed and cleared only on non-Japanese builds, where the AdMob banner exists.
		if (!Common.isJapaneseLanguage() && adMobBannerView != null) {
			adMobBannerView.destroy();
			adMobBannerView = null;
		}
	}

	/*
	 * onRestart()時に表示する広告
	 */
	private void showOnRestartAd() {
		AddLog.d("showOnRestartAd");
		// Checked in priority order: the restart after an AdMob return interstitial, a return from
		// tweeting, a return from the manual screen, then a normal return.
		if (onBackKeyFlagForAdMob) {
			AddLog.v("showOnRestartAd", "onBackKeyFlagForAdMob is true->Do nothing.");
			onBackKeyFlagForAdMob = false;
		} else if(startTweetActivityFlag) {
			// ツイート画面からの復帰時の処理
			AddLog.v("showOnRestartAd", "startTweetActivityFlag is true");
	        if (Common.getTweetCompleted()) {
	        	AddLog.v("showOnRestartAd", "Tweet complete");
	        	Common.setTweetCompleted(false);
	        }
			startTweetActivityFlag = false; 
			// The share image is no longer needed once the tweet screen has closed.
			if(shareBmp != null) {
				shareBmp.recycle();
				shareBmp = null;
			}
	   	} else if (startManualActivityFlag) {
			// 遊び方画面からの復帰時の処理
			AddLog.v("showOnRestartAd", "startManualActivityFlag is true->Do nothing.");
			startManualActivityFlag = false; 
		} else {
			AddLog.v("showOnRestartAd","appliPromotionVideoFlag=" + (appliPromotionVideoFlag?"true":"false"));
			AddLog.v("showOnRestartAd","adColonyFlag=" + (adColonyFlag?"true":"false"));
			AddLog.v("showOnRestartAd","viewVideoAd=" + getViewVideoAd());
	    	// Only normal returns count; with activeAdInterval 1, every counted return shows
	    	// GoodAD on Japanese builds or an AdMob interstitial otherwise.
	    	if(!appliPromotionVideoFlag && !adColonyFlag) {
	    		activeCount++;
	    		AddLog.v("showOnRestartAd", "activeCount=" + activeCount);
	    		if(activeCount>0 && activeCount%activeAdInterval == 0){
	    			if (Common.isJapaneseLanguage()) {
	    				showGoodAd();
	    			} else {
	    				showAdMobInterstitial();
	    				// Marks the restart that will follow this interstitial so it is not
	    				// counted.
	    				onBackKeyFlagForAdMob = true;
	    			}
	    		}
	    	} else {
				AddLog.v("showOnRestartAd", "動画広告表示成功直後のためカウント＆表示しない");
				AddLog.v("showOnRestartAd", "activeCount=" + activeCount);
				// Only adColonyFlag is cleared here; appliPromotionVideoFlag stays set until a
				// back key-up or a failed trigger click.
				adColonyFlag = false;
				AddLog.v("showOnRestartAd","adColonyFlag=" + (adColonyFlag?"true":"false"));
	    	}
		}
	}

	/*
	 * 起動時表示広告
	 */
	private void showOnStartupAd() {
		AddLog.d("showOnStartupAd");
		// Example: the first launch reads flag false, shows nothing and stores count 0 and flag
		// true; the next launch reads true, raises the count to 1 and, as 1 % 1 == 0, shows an ad.
		startupCount	= Cocos2dxHelper.getIntegerForKey("startupCount", 0);
		update142Flag	= Cocos2dxHelper.getBoolForKey("update142Flag", false);
		if (update142Flag) {
			startupCount++;
		}
		AddLog.v("showOnStartupAd", "startupCount=" + startupCount);
		if (update142Flag) {
			if(startupCount>0 && startupCount%startupAdInterval == 0){
				if (Common.isJapaneseLanguage()) {
					showGoodAd();
				} else {
					// The interstitial is re-created with the flag set, so its onAdLoaded shows it
					// once loading completes.
					onCreateFlagForAdMob = true;
					initAdMobInterstitial();
				}
			}
		}
		// The count is written back every startup so it carries to the next launch.
		Cocos2dxHelper.setIntegerForKey("startupCount", startupCount);
		if (!update142Flag) {
			Cocos2dxHelper.setBoolForKey("update142Flag", true);
		}
	}

	/*
	 * バックキー押下時の広告表示
	 */
	public static void showBackKeyAd() {
		AddLog.d("showBackKeyAd");
		Activity activity = (Activity)sContext;
		boolean isShowing = goodADSDK.isShowing(activity);
		if (isShowing) {
			AddLog.v("showBackKeyAd", "goodADSDK.isShowing = true");
		} else {
			AddLog.v("showBackKeyAd", "goodADSDK.isShowing = false");
		}
		// Counts every call, even while GoodAD is already showing, which is only logged.
		backKeyCount++;
		AddLog.v("showBackKeyAd", "backKeyCount+1 = " + backKeyCount
				+ ",(backKeyCount+1)%backKeyAdInterval = "
				+ backKeyCount
				%backKeyAdInterval);
		if (backKeyCount%backKeyAdInterval == 0) {
			if (Common.isJapaneseLanguage()) {
				// GoodADとiMobileを交互に表示する
				int kind = backKeyAdCount % 2;
				AddLog.v("showBackKeyAd", "backKeyAdCount = "
						+ backKeyAdCount + ",kind ="
						+ kind);
				switch (kind) {
				case 0:
					showGoodAd();
					break;
				case 1:
					showImobile();
					break;
				}
				backKeyAdCount++;
			} else {
				showAdMobInterstitial();
			}
		}
	}

	/*
	 * クリア時の広告表示
	 */
	public static void showClearAd() {
		AddLog.d("showClearAd");
		if (Common.isJapaneseLanguage()) {
			// Shows GoodAD on Japanese builds; other builds show nothing on clear.
			showGoodAd();
		}
	}

	/*
	 * nendインタースティシャルの広告を準備する
	 */
	private void initNend() {
		AddLog.d("initNend");
		// The interstitial for the spot is loaded at startup so showNend can display it later.
		NendAdInterstitial.loadAd(
				getApplicationContext(),
				getString(R.string.nend_api_key),
				getResources().getInteger(R.integer.nend_spot_id));

		// The completion listener only logs the status name; the variant without a spot ID does
		// nothing.
		NendAdInterstitial.setListener(new NendAdInterstitial.OnCompletionListenerSpot() {
			@Override
			public void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode status) {
			}

			@Override
			public void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode status, int spotid) {
				switch (status) {
				default:
					AddLog.v("initNend", "NendAdInterstitial.OnCompletionListenerSpot:"
							+ status.name());
					break;
				}
			}
		});

		// Called with a click listener that only logs the click type.
		NendAdInterstitial.showAd(this,
				new NendAdInterstitial.OnClickListener() {

					@Override
					public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
						switch (clickType) {
						case DOWNLOAD:
							AddLog.v("initNend", "NendAdInterstitial.showAd:DOWNLOAD");
							break;
						case CLOSE:
							AddLog.v("initNend", "NendAdInterstitial.showAd:CLOSE");
							break;
						default:
							AddLog.v("initNend", "NendAdInterstitial.showAd:default");
							break;
						}
					}
				});
	}

	public static void showNend() {
		AddLog.d("showNend");
		final Activity activity = (Activity)sContext;
		if (Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The result is only logged, so a failed show changes no state.
					NendAdInterstitial.NendAdInterstitialShowResult result = NendAdInterstitial.showAd(
							activity, 
							activity.getResources().getInteger(R.integer.nend_spot_id));
					switch (result) {
					default:
						AddLog.v("showNend", "result:" + result.name());
						break;
					}
				}
			});
		}
	}
    /*
	 * iMobileインタースティシャルの広告を準備する
	 */
    private void initImobile() {
        AddLog.d("initImobile");
        // The full-screen spot is registered before start is called with the same spot ID.
        ImobileSdkAd.registerSpotFullScreen(this, getString(R.string.imobile_publisher_id), getString(R.string.imobile_media_id), getString(R.string.imobile_spot_id));
        ImobileSdkAd.start(getString(R.string.imobile_spot_id));
    }

	/*
	 * iMobileの全画面広告を表示する
	 */
	public static void showImobile() {
		AddLog.d("showImobile");
		final Activity activity = (Activity)sContext;
		if (Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isShowing = goodADSDK.isShowing(activity);
					if (isShowing) {
						AddLog.v("showImobile", "goodADSDK.isShowing = true");
					} else {
						AddLog.v("showImobile", "goodADSDK.isShowing = false");
					}
					// Called whether or not GoodAD is showing; that state is only logged.
					ImobileSdkAd.showAd(activity, activity.getResources()
							.getString(R.string.imobile_spot_id));
				}
			});
		}
	}

	/*
	 * GoodADのインタースティシャル広告を表示する
	 */
	public static void showGoodAd() {
		AddLog.d("showGoodAd");
		final Activity activity = (Activity)sContext;
		if (Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Skipped while an interstitial is already showing, so nested calls show one
					// ad.
					if (!goodADSDK.isShowing(activity)) {
						AddLog.v("showGoodAd", "2");
						goodADSDK.showInterstitial(activity, activity.getClass(),
								true, false);
						showGoodAdFlag = true;
						// An existing top cover is made transparent so it does not dim the
						// interstitial.
						if (topAdCoverFlag) {
							if(adTopCoverView != null) {
								adTopCoverView.setBackgroundColor(Color.argb(Common.dialogLayerTransparentAlpha,
										Common.dialogLayerTransparentColorR, Common.dialogLayerTransparentColorG, Common.dialogLayerTransparentColorB));
							}
						}
						// The AppliPromotion view is hidden for the interstitial, and the flag
						// tells onResume to show it again.
						if(getAppliPromotionVisibility()) {
							setAppliPromotionVisibilityFlag = true;
							setAppliPromotionVisibility(false);
						}
					}
				}
			});
		}
	}

	/*
	 * AdMobのインタースティシャルを生成して読み込む
	 */
	private void initAdMobInterstitial() {
		AddLog.v("initAdMobInterstitial","onCreateFlagForAdMob=" + (onCreateFlagForAdMob?"true":"false"));
		if (!Common.isJapaneseLanguage()) {
			// A new interstitial object replaces any earlier one on every call, including the
			// startup re-creation.
			adMobInterstitial = new InterstitialAd(this);
			adMobInterstitial.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
			adMobInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					AddLog.v("initAdMobInterstitial", "広告が読み込まれました。");
					// 起動時に表示要求があった場合は読み込み完了時に表示する
					if(onCreateFlagForAdMob) {
						showAdMobInterstitial();
						onCreateFlagForAdMob = false;
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					switch (errorCode) {
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:
							AddLog.v("initAdMobInterstitial", "Internal error");
							break;
						case AdRequest.ERROR_CODE_INVALID_REQUEST:
							AddLog.v("initAdMobInterstitial", "Invalid request");
							break;
						case AdRequest.ERROR_CODE_NETWORK_ERROR:
							AddLog.v("initAdMobInterstitial", "Network Error");
							break;
						case AdRequest.ERROR_CODE_NO_FILL:
							AddLog.v("initAdMobInterstitial", "No fill");
							break;
					}
				}

				@Override
				public void onAdLeftApplication() {
					AddLog.v("initAdMobInterstitial",
							"他のアプリが開かれました。");
				}

				@Override
				public void onAdOpened() {
					AddLog.v("initAdMobInterstitial", "広告が開かれました。");
				}

				// 広告が閉じられたら次のインタースティシャルを読み込む
				@Override
				public void onAdClosed() {
					AddLog.v("initAdMobInterstitial",
							"広告が閉じられました。");
					// The same request is reused to load the next interstitial, so isLoaded can be
					// true at the next show.
					adMobInterstitial.loadAd(adMobInterstitialRequest);
				}
			});

			// The listener is set before the first load so onAdLoaded can act on
			// onCreateFlagForAdMob.
			adMobInterstitialRequest = new AdRequest.Builder()
					.build();
			adMobInterstitial.loadAd(adMobInterstitialRequest);
		}
	}

	/*
	 * AdMobのインタースティシャルを表示する
	 */
	public static void showAdMobInterstitial() {
		AddLog.d("showAdMobInterstitial");
		Activity activity = (Activity)sContext;

		if (!Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
						// An interstitial still loading is skipped, with no retry; the chance is
						// lost.
						if (adMobInterstitial.isLoaded()) {
							AddLog.v("showAdMobInterstitial", "adMobInterstitial is Loaded()");
							adMobInterstitial.show();
						} else {
							AddLog.v("showAdMobInterstitial", "adMobInterstitial NOT isLoaded()");
						}
				}
			});
		}
	}

	/*
	 * AppliPromotion動画広告の初期化
	 */
	private void initAppliPromotionVideo() {
		AddLog.d("initAppliPromotionVideo");
		// Preparation runs only after the SDK reports a successful initialization; a failure is
		// only logged.
		AMoAdSdk.initVideoAd(sContext, getString(R.string.applipromotion_video_media_app_key), new APVideoListener() {
			@Override
			public void onSuccess() {
				AddLog.v("initAppliPromotionVideo", "AMoAdSdk.initVideoAd成功");
				prepareAppliPromotionVideo();
			}

			@Override
			public void onFailure(String errMsg) {
				AddLog.v("initAppliPromotionVideo", "AMoAdSdk.initVideoAd失敗");
			}
		});
	}

	/*
	 * AppliPromotion動画広告の準備
	 */
	final void prepareAppliPromotionVideo() {
		AddLog.d("prepareAppliPromotionVideo");
		// Called again after each video closes or fails, so the next video is ready.
		AMoAdSdk.prepareAdDelegate(new APVideoPrepareAdListener() {
			@Override
			public void onSuccess() {
				AddLog.v("prepareAppliPromotionVideo", "AMoAdSdk.prepareAdDelegate成功");
			}

			@Override
			public void onFailure(String errMsg) {
				AddLog.v("prepareAppliPromotionVideo", "AMoAdSdk.prepareAdDelegate失敗");
			}
		});
	}

	private void loadTriggerAppliPromotionVideo(final int adNo) {
		AddLog.v("loadTriggerAppliPromotionVideo", "adNo=" + adNo);
		// adNo selects the trigger key and must be a valid index into the trigger key array.
		AMoAdSdk.loadTrigger(applipromotionVideoTriggerKeyArray[adNo], new APVideoLoadTriggerListener() {
			@Override
			public void onLoadTrigger(APVideoTrigger trigger) {
				mApTrigger = trigger;
				AddLog.v("AppliPromotionVideo", "AMoAdSdk.loadTrigger成功");
				onTriggerClick(adNo);
			}

			@Override
			public void onFailedToLoadTrigger(String triggerKey, String errMsg) {
				AddLog.v("AppliPromotionVideo", "AMoAdSdk.loadTrigger失敗");
			}
		});
	}

	/*
	 * AppliPromotion動画広告を表示する
	 */
	public static void showAppliPromotionVideoAd(final int adNo) {
		AddLog.v("showAppliPromotionVideoAd", "adNo=" + adNo);
		// loadTrigger answers through a callback that sets mApTrigger and only then runs
		// onTriggerClick, so the video always plays this adNo's trigger.
		final Activity activity = (Activity)sContext;
		((MainActivity)activity).loadTriggerAppliPromotionVideo(adNo);
		// The landing-page listener is registered on the UI thread for each call and replaces
		// nothing else here.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AMoAdSdk.addLPEventListener(new APVideoLPEventListener() {
					@Override
					public void onClose() {
						AddLog.v("showAppliPromotionVideoAd", "onClose()-動画広告完了後のエンドカードを閉じました");
						((MainActivity)activity).prepareAppliPromotionVideo();
						// Reports this adNo to the game only when the end card closes; a failure
						// only prepares the next video.
						setViewVideoAd(adNo);
					}

					@Override
					public void onFailure(String errMessage) {
						AddLog.v("showAppliPromotionVideoAd", "onFailure:" + errMessage);
						((MainActivity)activity).prepareAppliPromotionVideo();
					}
				});
			}
		});
	}

	final void onTriggerClick(int adNo) {
		AddLog.d("onTriggerClick");
		try {
			// Set before the SDK call, so the back key and the restart that follow the video are
			// treated as returning from a video. If the call throws, the flag is cleared again.
			appliPromotionVideoFlag = true;
			AMoAdSdk.onTriggerClick(this, mApTrigger, "inAppUserId", applipromotionVideoSecretKeyArray[adNo], new APVideoOnTriggerClickListener() {
				@Override
				public void onCompletedRewardJudge(APVideoReward reward) {
					// In local mode an empty reward amount is logged as a failed check; every
					// other outcome is logged as success, and no reward is granted here.
					if (reward.rewardMode.equals("local")) {
						if (TextUtils.isEmpty(reward.rewardAmount)) {
							AddLog.v("onTriggerClick", "onCompletedRewardJudge()-リワード付与判定（ローカル）の結果、不正があったようです！");
						} else {
							AddLog.v("onTriggerClick", "onCompletedRewardJudge()-ローカルモード　リワード　＜成功＞");
						}
					} else {
						AddLog.v("onTriggerClick", "onCompletedRewardJudge()-サーバーモード　リワード　＜成功＞");
					}
				}

				@Override
				public void onFailedToViewdAd(String errMsg) {
					AddLog.v("onTriggerClick", "onFailedToViewdAd()-トリガー画像タップ後にエラーが発生した");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			appliPromotionVideoFlag = false;
		}
	}

	/*
	 * AdMobのレクタングルを生成して読み込む
	 */
	private void initAdMobRectangle() {
		AddLog.d("initAdMobRectangle");
		if (!Common.isJapaneseLanguage()) {
			// A new rectangle view is made and starts loading on every call, so it can be shown
			// without another request.
			adMobRectangleView = new AdView(this);
			adMobRectangleView.setAdUnitId(getString(R.string.admob_rectangle_ad_unit_id));
			adMobRectangleView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adMobRectangleRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
			adMobRectangleView.loadAd(adMobRectangleRequest);
		}
	}

	public static void showAdMobRectangle(final int y) {
		AddLog.v("showAdMobRectangle", "y=" + y);
		final Activity activity = (Activity)sContext;
		if (!Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Centered horizontally with its top at y pixels; it may be added once until
					// removeAdMobRectangle detaches it, since a view can have only one parent.
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					adParams.gravity = Gravity.CENTER_HORIZONTAL;
					adParams.topMargin = y;
					activity.addContentView(adMobRectangleView, adParams);
				}
			});
		}
	}

	/*
	 * レクタングルを破棄し、次の表示用に再生成する
	 */
	public static void removeAdMobRectangle() {
		AddLog.d("removeAdMobRectangle");
		final Activity activity = (Activity)sContext;
		if (!Common.isJapaneseLanguage()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The view leaves the content, and destroy() and a fresh view with no parent
					// let the next showAdMobRectangle add it without a parent conflict.
					if (adMobRectangleView != null) {
						((ViewGroup)activity.findViewById(android.R.id.content)).removeView(adMobRectangleView);
						adMobRectangleView.destroy();
						adMobRectangleView = null;
						((MainActivity)activity).initAdMobRectangle();
					}
				}
			});
		}
	}

	private static void destroyAdMobRectangle() {
		AddLog.d("destroyAdMobRectangle");
		// Destroys the rectangle at shutdown without detaching it.
		if (!Common.isJapaneseLanguage() && adMobRectangleView != null) {
			adMobRectangleView.destroy();
		}
	}

	/*
	 * メニューのリストを表示する（初回は生成する）
	 */
	public static void showTableView(final boolean[] completeStage,final boolean[] lockStatus) {
		AddLog.d("showTableView");
		final Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The top banner is shown and both covers removed before the list appears.
				showTopAd();
				removeFullScreenCover();
			    removeTopAdCover();
				// Later calls only push the new complete and lock arrays into the adapter; on the
				// first call there is no adapter yet and it is built from the arrays below.
				if(listViewAdapter != null) {
					AddLog.v("showTableView", "if (listViewAdapter != null) {");
					listViewAdapter.setCompleteStage(completeStage);
					listViewAdapter.setLockStatus(lockStatus);
					listViewAdapter.notifyDataSetChanged();
				}
		        if (tableView == null) {
		        	tableView = activity.getLayoutInflater().inflate(R.layout.menu_list_layout, null);
		        	activity.addContentView(tableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		        	// Found through the activity after the inflated layout has been added to the
		        	// content.
		        	listView = ((ListView) activity.findViewById(R.id.listView1));
		        	listViewAdapter = new ImageArrayAdapter(sContext, R.layout.list_view_image_item,
		        			Common.mainMenuItems, completeStage, lockStatus);
		        	listView.setAdapter(listViewAdapter);
		        	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Blocks further taps until the game calls setListClickFlag; the list
							// itself is re-enabled at the end of this handler.
							if(!listClickFlag ) {
								listClickFlag = true;
								listView.setEnabled(false);
								AddLog.v("showTableView", "lockStatus["+position+"]="+ (lockStatus[position]?"true":"false"));
								// ロックされたセルの場合は画面を覆って画面をキャプチャする
								if((position == Common.easyIndex || position == Common.hellIndex || position == Common.ultraHellIndex
										|| position == Common.secret1Index || position == Common.secret2Index || position == Common.secret3Index
										|| position == Common.secret4Index || position == Common.secret5Index || position == Common.secret6Index
										) && listViewAdapter.getLockStatus(position)) {
									AddLog.v("showTableView", "if locklistClickFlag="+(locklistClickFlag?"true":"false"));
									if(!locklistClickFlag) {
										locklistClickFlag = true;
										AddLog.v("showTableView", "locklistClickFlag(1)="+(locklistClickFlag?"true":"false"));
										showFullScreenCover();
										getCapturedDataByteFromOnClick(view);
									}
								}
								// Every accepted tap reports its position to the game, locked or
								// not.
								setCellIndex(position);
								AddLog.v("showTableView", "tableView.setVisibility(View.VISIBLE);(2)");
								tableView.setVisibility(View.VISIBLE);
								listView.setEnabled(true);
							}
						}
		        	});
		        	// タッチしたセルを縮小・半透明にするアニメーション
		        	listView.setOnTouchListener(new View.OnTouchListener() {
		        		// Keeps the row pressed at ACTION_DOWN so ACTION_UP or ACTION_CANCEL can
		        		// restore the same row.
		        		View viewItem		= null;
		        		@Override
		        		public boolean onTouch(View v, MotionEvent event) {
			                // Pressed rows shrink to 98 percent about their center and fade to 40
			                // percent opacity over 100 ms; fillAfter holds that look until
			                // release.
			                float scaleTo	= 0.98f;
		        	        switch (event.getAction()) {
		        	            case MotionEvent.ACTION_DOWN: {
		        	                AnimationSet animSet	=  new AnimationSet(false);
									int position =((ListView) v).pointToPosition((int)event.getX(), (int)event.getY());
									// A press below the last row or between rows has no row to animate.
									if (position == ListView.INVALID_POSITION) {
										break;
									}
		        	                // Returns the visible row, or a detached view from the adapter
		        	                // if the position is off screen.
		        	                viewItem				= getViewByPosition(position, (ListView) v);
		        	                ScaleAnimation scale	=  new ScaleAnimation(1,scaleTo,1,scaleTo, viewItem.getWidth()/2, viewItem.getHeight()/2);
		        	                animSet.addAnimation(scale);

		        	                AlphaAnimation alpha	=  new AlphaAnimation(1,0.4f);
		        	                animSet.addAnimation(alpha);

		        	                animSet.setDuration(100);
		        	                animSet.setFillEnabled(true);
		        	                animSet.setFillAfter(true);
		        	                viewItem.startAnimation(animSet);
		        	                break;
		        	            }
		        	            case MotionEvent.ACTION_UP: {
		        	                if (viewItem != null) {
		        	                    AnimationSet animSet	=  new AnimationSet(false);
		        	                    ScaleAnimation scale	=  new ScaleAnimation(scaleTo,1,scaleTo,1, viewItem.getWidth()/2, viewItem.getHeight()/2);
		        	                    animSet.addAnimation(scale);

		        	                    AlphaAnimation alpha	=  new AlphaAnimation(0.4f,1);
		        	                    animSet.addAnimation(alpha);

		        	                    animSet.setDuration(100);
		        	                    animSet.setFillEnabled(true);
		        	                    animSet.setFillAfter(true);
		        	                    viewItem.startAnimation(animSet);
		        	                    // performClick is called on the row view, and false is
		        	                    // returned so the ListView still handles the touch and
		        	                    // fires onItemClick.
		        	                    viewItem.performClick();
		        	                    viewItem				= null;
		        	                }
		        	                break;
		        	            }
		        	            case MotionEvent.ACTION_CANCEL: {
		        	                if (viewItem != null) {
		        	                    AnimationSet animSet	=  new AnimationSet(false);
		        	                    ScaleAnimation scale	=  new ScaleAnimation(scaleTo,1,scaleTo,1, viewItem.getWidth()/2, viewItem.getHeight()/2);
		        	                    scale.setDuration(100);
		        	                    scale.setFillEnabled(true);
		        	                    scale.setFillAfter(true);

		        	                    AlphaAnimation alpha	=  new AlphaAnimation(0.4f,1);
		        	                    alpha.setDuration(100);
		        	                    alpha.setFillAfter(true);

		        	                    // Same restore animation as ACTION_UP but without a click,
		        	                    // for a touch that was cancelled.
		        	                    animSet					=  new AnimationSet(false);
		        	                    animSet.addAnimation(scale);
		        	                    animSet.addAnimation(alpha);

		        	                    animSet.setFillAfter(true);
		        	                    viewItem.startAnimation(animSet);
		        	                    viewItem				= null;
		        	                }
		        	                break;
		        	            }
		        	        }
		                    return false;
		        		}
		        	});

		        }
		        AddLog.v("showTableView", "tableView.setVisibility(View.VISIBLE);");
				tableView.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void setListClickFlag() {
		// Called by the game to allow list taps again after it has handled one.
		if(listClickFlag) {
			AddLog.v("showTableView","listClickFlag is false");
			listClickFlag = false;
		}
	}

	public static void hiddenTableView() {
		AddLog.d("hiddenTableView");
		Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AddLog.v("hiddenTableView", "run()");
				// Hides the list without removing it, so showTableView can reuse it.
				tableView.setVisibility(View.GONE);
			}
		});
	}

    /*
     * 指定位置のセルのViewを取得する（表示範囲外ならアダプタから生成する）
     */
    static View getViewByPosition(int pos, ListView listView) {
        // Example: with row 10 first visible and 5 children, rows 10 to 14 are on screen; position
        // 12 is child 2, and position 20 is built by the adapter with no convertView.
        int firstListItemPosition	= listView.getFirstVisiblePosition();
        int lastListItemPosition	= firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            int childIndex			= pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

	/*
	 * 上部バナーを表示状態にする
	 */
	static void showTopAd() {
		AddLog.d("showTopAd");
		if(Common.isJapaneseLanguage()) {
			// Whichever banner the language uses is made visible if it exists and is not shown.
			if (adstirView != null && !adstirView.isShown()) {
				AddLog.v("showTopAd", "adstirView is visible");
				adstirView.setVisibility(View.VISIBLE);
			}
		} else {
			if (adMobBannerView != null && !adMobBannerView.isShown()) {
				AddLog.v("showTopAd", "adMobBannerView is visible");
				adMobBannerView.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * 上部広告の上にカバーを表示する
	 */
	public static void showTopAdCover() {
		AddLog.d("showTopAdCover");
		// Only one top cover exists at a time; a later call while it exists does nothing.
		if(adTopCoverView == null) {
			final Activity activity = (Activity)sContext;
			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
					removeFullScreenCover();
					adTopCoverView = new Button(sContext);
					// Full width, as tall as the top banner in pixels from getTopAdHeightForJava.
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)getTopAdHeightForJava());
					topAdCoverFlag = true;
					// Transparent while a GoodAD interstitial is showing, dimmed otherwise.
					if(showGoodAdFlag) {
						adTopCoverView.setBackgroundColor(Color.argb(Common.dialogLayerTransparentAlpha,Common.dialogLayerTransparentColorR, Common.dialogLayerTransparentColorG, Common.dialogLayerTransparentColorB));
					} else {
						AddLog.v("showTopAdCover", "2");
						adTopCoverView.setBackgroundColor(Color.argb(Common.dialogLayerAlpha,Common.dialogLayerColorR, Common.dialogLayerColorG, Common.dialogLayerColorB));
					}
					activity.addContentView(adTopCoverView, adParams);
		        	AddLog.v("showTopAdCover", "3");
		        }
			});
			
		}
	}

	/*
	 * 上部広告のカバーを削除する
	 */
	public static void removeTopAdCover() {
		AddLog.d("removeTopAdCover");
		final Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	if(adTopCoverView != null) {
	        		// Removed from the content root and cleared, so the next showTopAdCover
	        		// creates a fresh one.
	        		ViewGroup rootView = (ViewGroup)activity.findViewById(android.R.id.content);
	        		rootView.removeView(adTopCoverView);
	        		adTopCoverView = null;
	        	}
	        }
		});
	}

	/*
	 * 全画面を覆うViewを表示する
	 */
	public static void showFullScreenCover() {
		AddLog.d("showFullScreenCover");
		// Added directly without posting, so callers must be on the UI thread, as the list item
		// click handler is.
		if(fullScreenCoverView == null) {
			Activity activity = (Activity)sContext;
			fullScreenCoverView = new Button(sContext);
			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			fullScreenCoverView.setBackgroundColor(Color.argb(Common.dialogLayerAlpha,Common.dialogLayerColorR, Common.dialogLayerColorG, Common.dialogLayerColorB));
			activity.addContentView(fullScreenCoverView, adParams);
		}
	}

	/*
	 * 全画面を覆うViewを削除する
	 */
	public static void removeFullScreenCover() {
		AddLog.d("removeFullScreenCover");
		Activity activity = (Activity)sContext;
		final ViewGroup rootView = (ViewGroup)activity.findViewById(android.R.id.content);
		if(rootView != null) {
			if(fullScreenCoverView != null) {
				// Removal is posted to the UI thread; clearing locklistClickFlag lets a locked
				// cell trigger capture again.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(fullScreenCoverView);
						fullScreenCoverView = null;
						locklistClickFlag = false;
						AddLog.v("removeFullScreenCover", "locklistClickFlag(2)="+(locklistClickFlag?"true":"false"));
					}
				});
			}
		}
	}

	private void startMethodTracing() {
		AddLog.d("startMethodTracing");
		// Writes a method trace named by the given string until stopMethodTracing.
		Debug.startMethodTracing("traceten");
	}

	private static void stopMethodTracing() {
		AddLog.d("stopMethodTracing");
		Debug.stopMethodTracing();
	}

	/*
	 * BGMを再生します。
	 */
	public static void startBGM(final int bgmNo){
		AddLog.v("startBGM", "bgmNo="+bgmNo);
		Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Called on the UI thread, where runOnUiThread runs stopBGM's release at once,
					// so the old player is gone before the new one is made.
					stopBGM();
					// The asset path is fixed, so bgmNo only sets currentBgmNo.
					String filePath = "sound/background.mp3";
					AssetFileDescriptor afd = sContext.getAssets().openFd(filePath);
					player = new MediaPlayer();
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					// Loops at full volume; prepare blocks until the file is ready, then playback
					// starts.
					player.setLooping(true);
					float volume = 1.00f;
					player.setVolume(volume, volume);
					player.prepare();
					player.start();
					// Set only after a successful start; on an exception it stays 0 from stopBGM,
					// so onResume does not retry.
					currentBgmNo = bgmNo;
				} catch(IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void pauseBGM(){
		// Pausing keeps the position so restartBGM can continue from it.
		if (player.isPlaying())
			player.pause();
	}

	public void restartBGM(){
		if(player != null && !player.isPlaying()) {
			player.start();
		}
	}

	public static void stopBGM(){
		AddLog.d("stopBGM");
		Activity activity = (Activity)sContext;
		// currentBgmNo is cleared on the calling thread at once, while the player is stopped and
		// released on the UI thread.
		currentBgmNo = 0;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
			}
		});
	}

    /*
	 * 終了時の後処理（BGM停止、広告破棄、Bitmap解放）
	 */
	public static void finishProcess() {
		AddLog.d("finishProcess");
		// Stops sound, destroys the AdMob views, ends the i-mobile session, then frees capture and
		// share bitmaps.
		stopBGM();
		removeAdMobBanner();
		destroyAdMobRectangle();
		ImobileSdkAd.activityDestory();
		if(viewCaptureBitmap != null) {
			viewCaptureBitmap.recycle();
			viewCaptureBitmap = null;
		}
		if(glCaptureBitmap != null) {
			glCaptureBitmap.recycle();
			glCaptureBitmap = null;
		}
    	if(shareBmp != null) {
			shareBmp.recycle();
			shareBmp = null;
    	}
	}

	// タップされたセルのルートViewを画像として保持する
	public static void getCapturedDataByteFromOnClick(View view) {
		AddLog.d("getCapturedDataByteFromOnClick");
		// Captures the whole window, including the list overlay, from the tapped row's root view.
		viewCaptureBitmap   = getViewBitmap(view.getRootView());
    }

	// GL画面と保持しているView画像を重ねてPNGにし、cpp側に渡す
	@SuppressLint("NewApi")
	public static void getCapturedDataByte() {
		AddLog.d("getCapturedDataByte");
		Activity activity = (Activity)sContext;
		// Needs viewCaptureBitmap from getCapturedDataByteFromOnClick, so that capture must come
		// first.
		glCaptureBitmap = getScreenBitmap(getGLSurfaceView());
        Point size = new Point();
        WindowManager wm	= activity.getWindowManager();
        int Measuredwidth	= 0;
        int Measuredheight	= 0;
        // API 13 and later report the display size through getSize; older versions use the
        // deprecated width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);
            Measuredwidth	= size.x;
            Measuredheight	= size.y;
        } else {
            Display d		= wm.getDefaultDisplay();
            Measuredwidth	= d.getWidth();
            Measuredheight	= d.getHeight();
        }
		// The screen-sized image stacks the game surface with the view capture drawn over it at
		// the origin.
		Bitmap tmpBitmap	= Bitmap.createBitmap(Measuredwidth, Measuredheight, Bitmap.Config.ARGB_4444);
		Canvas canvas		= new Canvas(tmpBitmap);
		canvas.drawBitmap(glCaptureBitmap,0,0,null);
		canvas.drawBitmap(viewCaptureBitmap,0,0,null);
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Compressed as PNG, which ignores the quality value, and the bytes are passed to the
        // game.
        tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		setCapturedDataByte(bos.toByteArray());
	}

	public static void releaseBitmap() {
		if(viewCaptureBitmap != null) {
			viewCaptureBitmap.recycle();
			viewCaptureBitmap = null;
		}
		if(glCaptureBitmap != null) {
			glCaptureBitmap.recycle();
			glCaptureBitmap = null;
		}
		// Only a hint to the runtime after the two bitmaps are freed.
		System.gc();

	}

	// 引数は使わず、Cocos2dxGLSurfaceViewのインスタンスを画像にする
	public static Bitmap getScreenBitmap(View view) {
		return getViewBitmap(Cocos2dxGLSurfaceView.getInstance());
	}

	public static Bitmap getViewBitmap(View view) {
		// The cache is copied so it can be switched off; when no cache exists, null is returned
		// and the cache is left enabled.
		view.setDrawingCacheEnabled(true);
		Bitmap cache	= view.getDrawingCache();
		Bitmap bitmap;
		if (cache == null) {
			bitmap = null;
		} else {
			bitmap = Bitmap.createBitmap(cache);
			view.setDrawingCacheEnabled(false);
		}
		return bitmap; 
	}

	public static void openURL(final String url){
		AddLog.d("openURL");
		final Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens the URL with any app that handles VIEW for it.
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				activity.startActivity(i);
			}
		});
	}

	public static float getDensity() {
		Activity activity = (Activity)sContext;
		float density = activity.getResources().getDisplayMetrics().density;
		AddLog.v("getDensity", "density="+density);
		return density;
	}

	public static float getTopAdHeightForJava() {
		// Converts the banner height to pixels; if Common.topAdHeight were 50 on a density 2.0
		// screen, the result is 100.
		float topAdHeight= Common.topAdHeight*getDensity();
		AddLog.v("getTopAdHeightForJava", "topAdHeight="+topAdHeight);
		return topAdHeight;
	}

	public static float getTopAdHeight() {
		// Uses a fixed factor 3 instead of the screen density, so 50 gives 150 on any screen.
		float topAdHeight= Common.topAdHeight*3;
		AddLog.v("getTopAdHeight", "topAdHeight="+topAdHeight);
		return topAdHeight;
	}

	/*
	 * 端末のネットワーク接続を確認する。
	 * @return	ネットワークにつながっている場合はtrue,繋がっていない場合はfalse
	 */
	private boolean checkNetwork() {
		String lo = "checkNetwork";
	    ConnectivityManager conMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Returns true only for a network that is available and connected or connecting; no
	    // network, an unavailable one or a disconnected one gives false.
	    NetworkInfo info = conMgr.getActiveNetworkInfo();

	    if (info == null) {
			AddLog.v(lo,	"connection disactive.");
	    } else if (!info.isAvailable()) {
			AddLog.v(lo, "connection not available.");
	    } else if (!info.isConnectedOrConnecting()) {
			AddLog.v(lo, "not connect.");
	    } else {
	    	AddLog.v(lo, "now connecting or already connected.");
	    	return true;
	    }
	    return false;
	}

	/*
	 * ネットワーク未接続時のアラートダイアログ（OKで終了する）
	 */
	private void showAlertDialog() {
		final Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		        alertDialogBuilder.setMessage(getString(R.string.connection_ng_message));
		        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// OK cleans up and finishes, and onDestroy then kills the process.
		            	finishProcess();
		            	MainActivity.this.finish();
		            }
		        });
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();
			}
	    });
	}

	/*
	 * 遊び方画面を表示する
	 */
	public static void showHelp(){
		AddLog.d("showHelp");
		Activity activity = (Activity)sContext;
		// Set before starting the manual screen so the restart on return shows no ad.
		startManualActivityFlag = true;
		Intent intent = new Intent(sContext, ManualActivity.class);
		activity.startActivity(intent);
	}

	/*
	 * Twitterシェア画面を表示する
	 */
	public static void startTwitterShare(String locktitle, boolean existsInitialImg) {
		Activity activity = (Activity)sContext;
		// The tweet result is reset first; the flag is set after startActivity so showOnRestartAd
		// handles the return from the share screen.
		Common.setTweetCompleted(false);
    	startTweetActivityFlag = false;

        Intent intent = new Intent(sContext, ShareTwitterActivity.class);
        intent.putExtra(Consts.EXTRA_IMAGE_PATH, Consts.SHARE_FILE_PATH);
        intent.putExtra(Consts.EXTRA_TITLE, locktitle);
        activity.startActivity(intent);
        startTweetActivityFlag = true; 
	}

	// 署名のハッシュキーをログに出力する
	private void getHashKey() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// Logs the Base64 SHA-1 digest of each signing certificate.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				AddLog.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	// 縦横300px以内に収まるように縮小する
	private Bitmap resizeImage(Bitmap bmp_org) {
		// Example: 600x450 gives ratioW 2.0 and ratioH 1.5, ratio 2, and a 300x225 result; a
		// 200x100 image keeps ratio 1 and is copied at its own size, never enlarged.
		double ratioW		= 1.0;
		double ratioH		= 1.0;

		if (bmp_org.getWidth() > 300) {
			ratioW			= (double) bmp_org.getWidth() / 300;
		}
		if (bmp_org.getHeight() > 300) {
			ratioH			= (double) bmp_org.getHeight() / 300;
		}
		float ratio			= (float) Math.max(ratioW, ratioH);

		DisplayMetrics metrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AddLog.v("resizeImage", "density="+metrics.density);
		AddLog.v("resizeImage", "bmp_org.getWidth()="+bmp_org.getWidth());
		AddLog.v("resizeImage", "bmp_org.getHeight()="+bmp_org.getHeight());
		AddLog.v("resizeImage", "ratioW="+ratioW);
		AddLog.v("resizeImage", "ratioH="+ratioH);
		AddLog.v("resizeImage", "bmp_org.getWidth() / ratio="+bmp_org.getWidth() / ratio);
		AddLog.v("resizeImage", "bmp_org.getHeight() / ratio="+bmp_org.getHeight() / ratio);
		AddLog.v("resizeImage", "ratio="+ratio);

		Matrix matrix = new Matrix();
		matrix.postScale(1/ratio, 1/ratio);
		Bitmap bmp = Bitmap.createBitmap(bmp_org, 0, 0, bmp_org.getWidth(), bmp_org.getHeight(), matrix, true);

		return bmp;
	}

	static public int getVersionSdkInt() {
		AddLog.v("getVersionSdkInt", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		return Build.VERSION.SDK_INT;
	}

	/*
	 * AdColonyの動画広告を表示する
	 */
	public static void showAdColony(final int adNo) {
		AddLog.v("showAdColony", "adNo="+adNo);
		// Stored before posting so onAdColonyAdAttemptFinished reports the number this call asked
		// for.
		adColonyAdNo = adNo;
		final Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAdColonyDetail(activity,adNo);
			}
		});
	}

	private static void showAdColonyDetail(Activity activity, int adNo) {
		AddLog.v("showAdColonyDetail", "adNo=" + adNo);
		// Plays only when the first zone was last reported available; otherwise a dialog tells the
		// user.
		if(((MainActivity)activity).isAdColonyAvailable(adNo)) {
	    	// A new V4VC ad for the first zone with this activity as listener, whatever adNo is.
	    	adColony = new AdColonyV4VCAd(adColonyZoneIdsArray[0]).withListener((MainActivity)activity);
			adColony.show();
			((MainActivity)activity).adColonyFlag = true;
			AddLog.v("showAdColony", "adColonyFlag = true");
		} else {
			// 広告が準備できていない場合はダイアログを表示する
			((MainActivity)activity).showAdColonyDialog();
		}
	}

	private boolean isAdColonyAvailable(int adNo) {
	    boolean ret = false;
		// A zone not yet reported by the SDK counts as not available.
		if(adColonyAvailableMap != null) {
			if(adColonyAvailableMap.containsKey(adColonyZoneIdsArray[0])) {
				ret = adColonyAvailableMap.get(adColonyZoneIdsArray[0]);
			}
		}
		AddLog.v("isAdColonyAvailable", "adColonyZoneIdsArray[0]=" + ret);
		return ret;
	}

	/*
	 * AdColony広告が表示できないときのアラートダイアログ
	 */
	private void showAdColonyDialog() {
		final Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setMessage(getString(R.string.adcolony_not_available_massage));
				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        });
				// The dialog can only be closed with OK, which does nothing else.
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
	    });
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		AddLog.d("onAdColonyAdStarted");
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		AddLog.d("onAdColonyAdAttemptFinished");
		// Only a shown video reports adColonyAdNo to the game; skipped, cancelled, not-shown or
		// no-fill outcomes are only logged.
		if(ad.shown()){
			AddLog.v("onAdColonyAdAttemptFinished", "ad.shown() is true (adColonyAdNo="+adColonyAdNo+")");
			setViewVideoAd(adColonyAdNo);
		} else if (ad.notShown()) {
			AddLog.v("onAdColonyAdAttemptFinished", "ad.notShown() is true");
		} else if (ad.skipped()) {
			AddLog.v("onAdColonyAdAttemptFinished", "ad.skipped() is true");
		} else if (ad.canceled()) {
			AddLog.v("onAdColonyAdAttemptFinished", "ad.canceled() is true");
		} else if (ad.noFill()) {
			AddLog.v("onAdColonyAdAttemptFinished", "ad.noFill() is true");
		}

	}

	// ゾーンごとの広告の準備状態を記録する
	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		// Each callback overwrites the zone's previous state, so the map holds the latest report
		// per zone.
		adColonyAvailableMap.put(zone_id, available);
		AddLog.d("onAdColonyAdAvailabilityChange", "available=" + (available ? "true" : "false") +
				",zone_id=" + zone_id);
	
	}

    /********************************
     * native methods
     *********************************
     */
    private static native int  getAdWebViewStatus();
    /**
     * This and the other native declarations are implemented in the cocos2dcpp library loaded by
     * the static initializer, where the flags and values they pass are kept.
     */
    private static native void setAdWebViewStatus(int status);
	private static native boolean getAppliPromotionVisibility();
	private static native void setFirstTimeFlag(boolean flag);
    private static native void setCapturedDataByte(byte[] data);
    static native void setCellIndex(int index);
	private static native int getViewVideoAd();
	static native void setViewVideoAd(int adNo);
	private static native boolean getBackKeyPressedFlag();
	private static native void setBackKeyPressedFlag(boolean flag);
	private static native void setAppliPromotionVisibility(boolean visibility);

}
