/*
 * Runs a share-to-Twitter flow across Android lifecycle callbacks. onCreate reads the title and
 * picture from the intent extras, then checks the "status" flag in the private "Twitter_setting"
 * preferences. Without that flag, TwitterLogin asks the AsyncTwitter client for a request token
 * and the listener opens the authorization page in a browser; with it, send_twitter opens the
 * compose dialog at once. The browser returns through onNewIntent, which requests the access token
 * and opens the dialog. The listener saves the token pair and flag to the same preferences the
 * posting thread reads when OK is pressed.
 */
package add.share.lib.twitter;

import add.share.lib.SaveImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.selvotra.tsukurinahare.AddLog;
import jp.selvotra.tsukurinahare.Common;
import jp.selvotra.tsukurinahare.R;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterListener;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Shares a title and a picture (handed over, or else an asset) to Twitter. Without a stored login
 * it first runs a browser OAuth round trip, then shows an edit dialog and posts from a worker
 * thread. Every way of leaving the dialog finishes the activity.
 */
public class ShareTwitterActivity extends Activity {
	
	/**
	 * Created only in TwitterLogin; onNewIntent uses it to exchange the verifier, so that callback
	 * relies on TwitterLogin having run in this instance.
	 */
	AsyncTwitter twitter = null;
	/**
	 * Set true once the browser has been launched for authorization and cleared by onNewIntent;
	 * onResume finishes the activity while it is still true.
	 */
	private boolean OAuthRequestTokenFlag;
	/**
	 * Stored by gotOAuthRequestToken and handed back in onNewIntent, because the access-token
	 * exchange needs the same request token the browser authorized.
	 */
	private RequestToken mRequestToken;
	private boolean availableStatus;
	
	protected String title;
	protected Bitmap image;
	/**
	 * A new spinner is made on each OK press and dismissed from the worker thread when posting
	 * ends.
	 */
	ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OAuthRequestTokenFlag = false;   
        //Intentからデータを取得
		Intent intent = getIntent();
		// With no extras at all, title and image stay null.
		Bundle b = intent.getExtras();
		// title comes from the "title" extra, the picture from "image" (a Bitmap, as the share
		// dialogs hand it over) or else from the asset named by "image_path". send_twitter calls
		// title.length(), so callers must supply "title".
		if (b != null) {
			String imagePath = (String) b.get("image_path");
			image = (Bitmap) b.get("image");
	        try {
	        	// An "image" extra wins; the asset named by "image_path" is only opened when none
	        	// was given. If the asset cannot be opened, image stays null and the dialog shows
	        	// no picture.
	        	if (image == null) {
	        		InputStream is = getResources().getAssets().open(imagePath);
	        		image = BitmapFactory.decodeStream(is);
	        		is.close();
	        	}
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
			title = b.getString("title");
		}
		
		AddLog.v("onCreate", "title=" + title);
		
		// タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
      
        // The same preferences name is used by the listener when saving tokens and by the posting
        // thread when reading them.
        SharedPreferences pref = getSharedPreferences("Twitter_setting", Activity.MODE_PRIVATE);
        availableStatus = pref.getBoolean("status", false); //ログイン情報読み込み
        if(availableStatus == false) { // ログインしてなかったらログイン処理呼び出す
            TwitterLogin();
        }else{
    		send_twitter(); //すでにログインしてたら投稿処理へ飛ぶ
    	}
    }
    //Twitterログイン処理
    private void TwitterLogin() {
        //インスタンスを取得
        twitter = new AsyncTwitterFactory().getInstance();
        //ConsumerKeyとConsumerSecretを指定
        twitter.setOAuthConsumer(getString(R.string.twitter_customer_key),getString(R.string.twitter_customer_secret));
        //twitterからのレスポンスを処理するコールバッククラスを登録
        twitter.addListener(listener);
        //リクエストトークンを取得し、認証完了後にcallbackURL指定のURLが呼び出される
        //CALLBACKURLは認証後に渡されるURL onNewIntent で処理する
        twitter.getOAuthRequestTokenAsync(getString(R.string.twitter_scheme) + "://" + getString(R.string.twitter_callback) );
        // Hides this activity's own window during the browser round trip; the compose dialog shown
        // later is a separate window.
        setVisible(false);
    }
    //Twitter認証の結果を処理する
    @Override
    public void onNewIntent(Intent intent) {
        // Only an intent carrying the callback URL as its data continues the login; others are
        // ignored.
        Uri uri = intent.getData();
        // 認証が完了するとscheme://callbackというURLが呼ばれるので、そこで認証完了する
        if (uri != null) {
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            // Asynchronous: the access token arrives later in gotOAuthAccessToken, which writes it
            // to preferences.
            twitter.getOAuthAccessTokenAsync(mRequestToken, oauthVerifier);
            // Android calls onNewIntent before onResume, so clearing the flag here keeps onResume
            // from finishing the activity after a completed login.
            OAuthRequestTokenFlag = false;
            // Opens the dialog without waiting for gotOAuthAccessToken; the tokens are read from
            // preferences only when OK is pressed.
            send_twitter();
        }
    }

    //アプリ復帰時の処理
    @Override
    protected void onResume() {
        //認証画面を起動するとOAuthRequestTokenFlagがtrueになる
        //その状態で戻ってきたら finish している
        if(OAuthRequestTokenFlag){
            // Reached when the user comes back from the browser without the callback, e.g. with
            // the back key, so the share is abandoned.
            finish();
        }
        super.onResume();
    }

    protected void onTwitterAuthSet() {}

    /**
     * Builds and shows the compose dialog, prefills the text and wires a length counter that
     * enables OK only while the count is at most 140. Called from onCreate and onNewIntent, both
     * on the UI thread.
     */
    public void send_twitter(){
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.unlock_share_twitter, null);
		final EditText editText = (EditText)view.findViewById(R.id.sendtext);
		final TextView textCount = (TextView)view.findViewById(R.id.textCount);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
        imageView.setImageBitmap(image);
		
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setView(view)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				// Shows a spinner, then posts on a separate thread so the blocking network call
				// does not run on the UI thread, where Android forbids it.
				public void onClick(DialogInterface dialog, int whichButton) {
					//ダイアログを表示する
					progressDialog = new ProgressDialog(ShareTwitterActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("処理を実行中しています");
					// Cancelling the spinner only closes it; the worker thread keeps running and
					// still finishes the activity.
					progressDialog.setCancelable(true);
					progressDialog.show();

					Runnable r = new Runnable(){
						public void run() {
					        String twStr = editText.getText().toString();
					        SharedPreferences pref = getSharedPreferences("Twitter_setting", Activity.MODE_PRIVATE);
					        // Empty strings are used when no token has been saved yet.
					        String oauth_token = pref.getString("oauth_token", "");
					        String oauth_token_secret = pref.getString("oauth_token_secret", "");
					        ConfigurationBuilder confbuilder = new ConfigurationBuilder();
					        // Builds a fresh synchronous client from the stored token pair and
					        // consumer key, independent of the AsyncTwitter field used for login.
					        Configuration conf = confbuilder.setOAuthAccessToken(oauth_token)
                                                            .setOAuthAccessTokenSecret(oauth_token_secret)
                                                            .setOAuthConsumerKey(getString(R.string.twitter_customer_key))
                                                            .setOAuthConsumerSecret(getString(R.string.twitter_customer_secret))
                                                            .build();
					        //Twitterインスタンス作成
					        Twitter twitter = new TwitterFactory(conf).getInstance();
					        try {
					        	StatusUpdate status = new StatusUpdate(twStr);
					        	
					        	// StatusUpdate.media takes a File, so the bitmap is first written
					        	// out by SaveImage and the returned path is attached.
					        	String filepath = SaveImage.saveBitmapPng(ShareTwitterActivity.this, findViewById(android.R.id.content), 100, false, image);
					        	AddLog.v("onClick", "filepath=" + filepath);
					        	status.media(new File(filepath));
		                        twitter.updateStatus(status);  //投稿
		                        // Records success in Common, which also stores share completion on
		                        // the native side.
		                        Common.setTweetCompleted(true);
		                        AddLog.v("send_twitter", "OK:twitterへ投稿しました。");
					        } catch (TwitterException e){
					            //Exception処理
						         e.printStackTrace();
						         // Network failures get their own log line; other Twitter errors
						         // are only printed.
						         if(e.isCausedByNetworkIssue()){
						        	 AddLog.v("send_twitter", "error:ネットーワークの問題です。");
						         }
						    } catch (Exception e) {
						    	e.printStackTrace();
					            AddLog.v("send_twitter", "error:画像の保存ができませんでした。");
							}
					        
							// Reached after success and after either catch, so the spinner closes
							// and the activity finishes whatever the outcome.
							progressDialog.dismiss();

							finish();
						}
					};
					Thread thread = new Thread(r);
					thread.start();
					
				}
			})
			.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
                    // The cancel button and the back key (onCancel below) both end the activity.
                    finish();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
                    finish();
				}
			}).create();
		// Touching outside does not dismiss the dialog, so only the buttons and back key close it.
		alertDialog.setCanceledOnTouchOutside(false);
		// Must be shown before the counter code below, since AlertDialog.getButton returns null
		// until the dialog has been shown.
		alertDialog.show();
		
		final String shareText = title + getString(R.string.share_text5);
		AddLog.v("send_twitter", "shareText=" + shareText);
		editText.setText(shareText);
		// Places the cursor after the prefilled text.
		editText.setSelection(editText.length());
		
		// 文字数カウント（URLは短縮後の長さで数え、画像分の23文字を加える）
		int textLengthAndroidUrl = 22;
		if (getString(R.string.unlock_review_url).indexOf("https://") != -1) {
			textLengthAndroidUrl = 23;
		}
		int textLengthiOSUrl = 22;
		if (getString(R.string.share_text4).indexOf("https://") != -1) {
			textLengthiOSUrl = 23;
		}
		int txtLength = title.length() - getString(R.string.unlock_review_url).length() + textLengthAndroidUrl - getString(R.string.share_text4).length() + textLengthiOSUrl + getString(R.string.share_text5).length() + 23;
		AddLog.v("send_twitter", "countUrl_http=" + txtLength);
		int txtColor;
		// Over 140 shows the count in red and disables OK.
		if(txtLength > 140){
			txtColor = Color.RED; 
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		}else{
			txtColor = Color.WHITE;
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}
		textCount.setTextColor(txtColor);
		textCount.setText(Integer.toString(txtLength) + "/140");
		
		// Recounts on every edit with the same rules as the first count, but from the text
		// actually in the box.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				AddLog.v("send_twitter", "str=" + str);
				
				// http://の文字数カウント
				int countUrl_http = 0;
				int startPos = 0;
				String item_http = "http://";
				while(str.indexOf(item_http, startPos) != -1 && startPos < str.length()){
					int index = str.indexOf(item_http, startPos);
					startPos = index + item_http.length();
					countUrl_http++;
				}
				// https://の文字数カウント
				int countUrl_https = 0;
				startPos = 0;
				String item_https = "https://";
				while(str.indexOf(item_https, startPos) != -1 && startPos < str.length()){
					int index = str.indexOf(item_https, startPos);
					startPos = index + item_https.length();
					countUrl_https++;
				}
				// http~の文字列を除去
				String item = str.replaceAll("http[\\S]+", "");
				
				AddLog.v("send_twitter", "countUrl_http=" + countUrl_http);
				AddLog.v("send_twitter", "countUrl_https=" + countUrl_https);
				int txtLength = item.length() + (countUrl_http * 22) + (countUrl_https * 23) + 23;
				AddLog.v("send_twitter", "txtLength=" + txtLength);
				textCount.setText(Integer.toString(txtLength) + "/140");
				int txtColor;
				if(txtLength > 140){
					txtColor = Color.RED; 
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}else{
					txtColor = Color.WHITE;
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
				textCount.setTextColor(txtColor);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		// テキスト文字列変更時のリスナー登録
		editText.addTextChangedListener(textWatcher);
    }

	// Twitterからのレスポンス処理
	private final TwitterListener listener = new TwitterAdapter() {
		// 認証画面呼び出し
		@Override
		public void gotOAuthRequestToken(RequestToken token) {
			mRequestToken = token;
			//ブラウザで認証画面を表示する
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRequestToken.getAuthorizationURL()));
			// Opens the authorization page in a browser; after approval, the callback URL built in
			// TwitterLogin brings the user back through onNewIntent.
			startActivity(intent);
			OAuthRequestTokenFlag = true;
		}
		// アプリ認証完了
		@Override
		public void gotOAuthAccessToken(AccessToken token) {
			//プリファレンスにToken,Secretを保存
			SharedPreferences pref = getSharedPreferences("Twitter_setting", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// The token pair is what the posting thread later loads to build its client.
			editor.putString("oauth_token", token.getToken());
			editor.putString("oauth_token_secret", token.getTokenSecret());
			// 認証済みフラグを保存
			editor.putBoolean("status", true);
			// commit writes synchronously, so the tokens and flag are stored before this callback
			// returns.
			editor.commit();
			// ログイン状態読み込み
			availableStatus = pref.getBoolean("status", false);
		}
	};
}
