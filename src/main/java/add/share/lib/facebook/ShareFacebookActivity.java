/*
 * Posts a share through the Facebook SDK feed dialog, first logging in and requesting
 * publish_actions when needed. onCreate finds or creates the active Session. A session that is not
 * open goes through doLogin, whose outcome arrives in onSessionStateChange; an open session goes
 * straight to performPublish. Both routes reach handlePendingAction, which consumes pendingAction
 * and shows the feed dialog. The dialog's listener returns RESULT_OK only when Facebook gives back
 * a post id, and then it finishes. Lifecycle calls and activity results are forwarded to
 * UiLifecycleHelper, and pendingAction survives recreation through the saved-state bundle.
 */
package add.share.lib.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import jp.selvotra.tsukurinahare.AddLog;
import jp.selvotra.tsukurinahare.R;

public class ShareFacebookActivity extends FragmentActivity {



	/**
	 * Created in onCreate with callback, so every session state change is routed to
	 * onSessionStateChange.
	 */
	private UiLifecycleHelper uiHelper;
	private static final String PERMISSION = "publish_actions";
	private final String PENDING_ACTION_BUNDLE_KEY = "add.share.lib.facebook:PendingAction";
	private String title;
	
	/**
	 * Passed to performPublish as allowNoSession, where it matters only when no active session
	 * exists.
	 */
	private boolean canPresentShareDialog;

	private PendingAction pendingAction = PendingAction.NONE;
	/**
	 * Becomes true only after the feed dialog reports a post id, and it decides whether RESULT_OK
	 * is set before finishing.
	 */
	private boolean activityResult;

	private enum PendingAction {
		NONE,
		POST_STATUS_UPDATE
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			AddLog.d("onError", String.format("(dialogCallback)Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			AddLog.d("onComplete", "(dialogCallback)Success!");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		activityResult = false;
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		if(b != null){
			title = b.getString("title");
		}

		uiHelper = new UiLifecycleHelper(this, callback); 
		uiHelper.onCreate(savedInstanceState);

		if (savedInstanceState != null) { 
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY); 
			// Restores the action saved in onSaveInstanceState, so a post begun before recreation
			// is still known to be pending.
			pendingAction = PendingAction.valueOf(name); 
		}
		
 		// タイトルなしに設定 
 		requestWindowFeature(Window.FEATURE_NO_TITLE); 
 		
 		
		canPresentShareDialog = FacebookDialog.canPresentShareDialog(this, 
		FacebookDialog.ShareDialogFeature.SHARE_DIALOG); 
		if(canPresentShareDialog){ 
			AddLog.v("onCreate", "canPresentShareDialog=true");
		} else { 
			AddLog.v("onCreate", "canPresentShareDialog=false");
		} 		
		
		Session session = Session.getActiveSession(); 
		if (session == null) { 
			if (savedInstanceState != null) { 
				// セッションとしてインスタント化 
				session = Session.restoreSession(this, null, callback, savedInstanceState); 
			}         
			if (session == null) { 
				session = new Session(this); 
			} 
			// セッションをアクティブにし、それをCurrentSessionに設定 
			Session.setActiveSession(session); 
			// CREATED_TOKEN_LOADED means a cached token was found. Opening the session then
			// reports the new state through callback.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) { 
				// アクセストークンが見つかったので、セッションを開く 
				session.openForRead(new Session.OpenRequest(this)); 
			} 
			
		} 
		// セッションが開いていない場合はログインを行う 
		if (!session.isOpened()) { 
			// Login completes asynchronously, and posting then starts from onSessionStateChange
			// once the state becomes OPENED.
			doLogin(); 	 
		} else { 
			// ログイン済みなので投稿処理へ 
			onClickPostStatusUpdate();	 
		}    
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AddLog.v("onSaveInstanceState","outState="+outState);
	    super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		// The enum is stored by name, and onCreate converts it back with valueOf, so the stored
		// name must match an enum constant.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name()); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the SDK finish logins, permission requests and dialogs that return through activity
		// results; dialogCallback only logs.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	private void doLogin() { 
		Session session = Session.getActiveSession(); 
		AddLog.d("doLogin", "session state is "+session.getState()+", isOpend:"+session.isOpened()+", isClosed:"+session.isClosed());
		if (!session.isOpened()) { 
			if (session.isClosed()) { 
				// A closed session cannot be reopened, so a fresh session replaces it as the
				// active one before it is opened for read.
				session = new Session(this); 
				Session.setActiveSession(session); 
			} 
			//未ログイン状態でOpenForReadを実行する場合 
			session.openForRead(new Session.OpenRequest(this)); 
		} else { 
			//ログイン状態の場合 
			Session.openActiveSession(this, true, callback); 
		} 
	}
	private void onSessionStateChange(Session session, SessionState state, Exception exception) { 
		AddLog.v("onSessionStateChange", "state="+state);
		// A cancelled login or a refused permission while an action is waiting ends the activity
		// without posting and without a result.
		if (pendingAction != PendingAction.NONE && 
				(exception instanceof FacebookOperationCanceledException || 
				exception instanceof FacebookAuthorizationException)) { 

		AddLog.v("onSessionStateChange", "exception="+exception);
		pendingAction = PendingAction.NONE; 
		finish();
		} else if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) { 
			//ログイン状態がOPENED,OPENED_TOKEN_UPDATEDの場合 
			AddLog.v("onSessionStateChange", "OPENED or OPENED_TOKEN_UPDATED");
			// Every change to OPENED or OPENED_TOKEN_UPDATED starts a post, including the change
			// that follows a granted publish permission.
			pendingAction = PendingAction.POST_STATUS_UPDATE; //投稿内容を指定してHandlePendingActionを実行 
			handlePendingAction();
		} else if (state == SessionState.OPENING) { 
			//ログイン中
			AddLog.v("onSessionStateChange", "OPENING");
		} else { 
			//それ以外の場合
			AddLog.v("onSessionStateChange", "else");
			// Closed or failed states end the activity without setting a result, so the caller
			// sees RESULT_CANCELED.
			finish();
		} 
	} 
	private void handlePendingAction() { 
		PendingAction previouslyPendingAction = pendingAction; 
		// 同じアクションの2回目の呼び出しを回避したいため、この時点でおこなっておく（postStatusUpdate内ではない） 
		pendingAction = PendingAction.NONE; 
		switch (previouslyPendingAction) { 
			//投稿内容である場合
			case POST_STATUS_UPDATE: 
				postStatusUpdate(); 
				break; 
			case NONE: 
			default: 
				break; 
		} 
	}
	private void onClickPostStatusUpdate() { 
		performPublish(PendingAction.POST_STATUS_UPDATE, canPresentShareDialog); 
	}
	private void postStatusUpdate() { 
		// Sets pendingAction again after handlePendingAction cleared it. A cancellation reported
		// to onSessionStateChange while the feed dialog is open therefore still ends the activity.
		pendingAction = PendingAction.POST_STATUS_UPDATE; 
		//ここから先がフィードダイアログを処理する部分
		publishFeedDialog(); 
	}
	
	private boolean hasPublishPermission() { 
		Session session = Session.getActiveSession(); 
		return session != null && session.getPermissions().contains("publish_actions"); 
	}
	
	private void performPublish(PendingAction action, boolean allowNoSession) { 
		Session session = Session.getActiveSession(); 
		if (session != null) { 
			//パーミッションを持っているかどうか 
			pendingAction = action; 
			// pendingAction is set first because handlePendingAction reads it. When the permission
			// is already held, the post happens at once.
			if (hasPublishPermission()) { 
				// パーミッション持っているので投稿可能の場合
				handlePendingAction(); 
				return; 
			} else if (session.isOpened()) { 
				// パーミッション持っていないがログイン中なのでパーミッションを取得してもらう 
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSION)); 
				return; 
			} 
		} 
		if (allowNoSession) { 
			// セッションが開いていないが、セッションが必要でないアクションなのでアクションを実行 
			pendingAction = action; 
			handlePendingAction(); 
		} 
	}
	private void publishFeedDialog() {
		//戻り確認用のフラグ
		activityResult = false;
		String share_text1 = getString(R.string.share_text1);
		String share_text2 = getString(R.string.share_text2);
		String review_url = getString(R.string.unlock_review_url);
		String share_text3 = getString(R.string.share_text3);
		String share_text4 = getString(R.string.share_text4);

		Bundle params = new Bundle();
		
		// The description joins share_text1, the title, share_text2, the review URL, share_text3
		// and share_text4 with no separators. A null title appears as "null".
		params.putString("description", share_text1+title+share_text2+review_url+share_text3+share_text4);
		params.putString("link", getString(R.string.unlock_review_url));

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(),
				params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null) {
							// When the story is posted, echo the success
							// and the post Id.
							final String postId = values.getString("post_id");
							if (postId != null) {
								AddLog.v("publishFeedDialog", "Posted:id="+postId);
								activityResult = true;
							} else {
								// User clicked the Cancel button
								AddLog.v("publishFeedDialog", "Publish cancelled");
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							AddLog.v("publishFeedDialog", "Publish cancelled");
						} else {
							// Generic, ex: network error
							AddLog.v("publishFeedDialog", "Error posting");
						}
						//activityResultがtrueならOKの呼応を返す
						if(activityResult){
							Intent i = new Intent();
							setResult(RESULT_OK,i);
						}
						// The activity ends after every outcome of the dialog, whether the story
						// was posted, cancelled or failed.
						finish();
					}
				})
				.build();
		feedDialog.show();
	}

}
