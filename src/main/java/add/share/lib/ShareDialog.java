/*
 * Offers Facebook, Twitter and cancel buttons for sharing an image and a title taken from the
 * starting intent's extras. Facebook is started for a result while this activity hides itself, and
 * onActivityResult then closes it, passing RESULT_OK upward only when Facebook reported OK.
 * Twitter is started normally. When this activity returns to the front, onResume closes it if
 * startTweetActivityFlag was set at launch or if the shared tweet-completed flag in Common is
 * true; only the Common flag also returns RESULT_OK.
 */
package add.share.lib;

import add.share.lib.facebook.ShareFacebookActivity;
import add.share.lib.twitter.ShareTwitterActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import jp.selvotra.tsukurinahare.AddLog;
import jp.selvotra.tsukurinahare.Common;
import jp.selvotra.tsukurinahare.R;

public class ShareDialog extends Activity implements
         OnClickListener {

    private boolean startTweetActivityFlag;
    private Bitmap image;
    private String title;
    
    private static final int SHARE_FACEBOOK_ACTIVITY_ID = 10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared at start so that a tweet completed during an earlier share can't close this
        // dialog on its first onResume.
        Common.setTweetCompleted(false);
        startTweetActivityFlag = false;

        // タイトルなしに設定
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.unlock_share_dialog);

        Intent intent = this.getIntent();

        Bundle b = intent.getExtras();
        // Extras must be present, with the bitmap under "image" and the title under "title",
        // because b is used without a null check.
        image = (Bitmap) b.get("image");
        
        title = b.getString("title");


        // ボタンを取得して通知先を設定(自分自身を設定)
        Button btnFb = (Button)findViewById(R.id.buttonFacebook);
        btnFb.setOnClickListener(this);
        Button btnTw = (Button)findViewById(R.id.buttonTwitter);
        btnTw.setOnClickListener(this);
        Button btnCan = (Button)findViewById(R.id.buttonCancel);
        btnCan.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Tweet画面からの戻りの場合は終了させる
        if ((Common.getTweetCompleted() == true)) {
            AddLog.v("onResume", "Tweet complete");

            setResult(Activity.RESULT_OK);
            finish();
        } else {
            AddLog.v("onResume", "default onResume(NOT Tweet complete)");
        }

        // Tweet画面に移動した場合
        if (startTweetActivityFlag == true) {
            AddLog.v("onResume", "startTweetActivityFlag is true");
            finish();
        } else {
            AddLog.v("onResume",  "startTweetActivityFlag is false");
        }
    }

    public void onClick(View view) {

        AddLog.d("onClick");
        switch (view.getId()) {
            case R.id.buttonFacebook:
            	Intent i = new Intent(getApplicationContext(), ShareFacebookActivity.class);
             	i.putExtra("title",title);
            	startActivityForResult(i,SHARE_FACEBOOK_ACTIVITY_ID);
            	// The activity is hidden rather than finished so that it can still receive the
            	// Facebook result.
            	setVisible(false);
    
                break;


            case R.id.buttonTwitter:

                Common.setTweetCompleted(false);
                startTweetActivityFlag = false;

                Intent intent = new Intent(getApplicationContext(), ShareTwitterActivity.class);
                intent.putExtra("image", image);
                intent.putExtra("title",title);
                startActivity(intent);

                // ツイート画面への移動を記録
                startTweetActivityFlag = true;


                break;

            case R.id.buttonCancel:
            default:
            	// Recycling frees the pixel data, so it happens only on the path that also
            	// finishes. Any unknown view id takes this same path.
            	image.recycle();
                finish();
                
                break;
      }
    }
    //アクティビティからの開始結果を受け取る
    public void onActivityResult(int requestCode, int resultCode, Intent        data) {
    	// Every result ends this dialog. Only an OK result for the Facebook request code is passed
    	// on as RESULT_OK; anything else leaves the caller with the default RESULT_CANCELED.
    	super.onActivityResult(requestCode, resultCode, data);
    	//戻り結果が呼び出し失敗した場合
    	if (resultCode != RESULT_OK) {
    		AddLog.v("onActivityResult", "requestCode = " + requestCode);
    		AddLog.v("onActivityResult", "resultCode = " + resultCode);
    	} else {
    		//リクエストコードの判別
			switch (requestCode) {
				case SHARE_FACEBOOK_ACTIVITY_ID:
					AddLog.v("onActivityResult", "SHARE_FACEBOOK_ACTIVITY_ID");
					setResult(Activity.RESULT_OK);

				break;
			//その他
				default:
					AddLog.v("onActivityResult", "default");
				break;
			}
		}
		//自身を終了させる
		finish();
	}

}
