/*
 * Works like ShareDialog but uses the simple_share_dialog layout. It reads an image and a title
 * from the intent extras and offers Facebook, Twitter and cancel. Facebook is started without a
 * request code, so its outcome never reaches this activity's caller. The finish after the switch
 * in onClick closes this dialog after any button. onResume can also close it on return when the
 * tweet-completed flag in Common or startTweetActivityFlag is set.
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

public class SimpleShareDialog extends Activity implements
         OnClickListener {

    private boolean startTweetActivityFlag;
    private Bitmap image;
    private String title;

 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset so that a tweet completed during an earlier share doesn't immediately close this
        // dialog with RESULT_OK.
        Common.setTweetCompleted(false);
        startTweetActivityFlag = false;

        // タイトルなしに設定
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.simple_share_dialog);

        Intent intent = this.getIntent();

        Bundle b = intent.getExtras();
       


        // Extras are required because b is used without a null check. The bitmap is later
        // forwarded to Twitter as a Parcelable extra.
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
            	// This is a plain startActivity, so no result comes back from Facebook.
            	startActivity(i);
    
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
            	// Recycling frees the pixel data, and after this the bitmap must not be drawn or
            	// passed on.
            	image.recycle();
                finish();
                
                // break only leaves the switch, so the finish below still runs for every case,
                // including the Facebook and Twitter launches.
                break;
      }
		//自身を終了させる
		finish();
	}


}
