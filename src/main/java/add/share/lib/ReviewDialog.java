/*
 * Shows a title-less dialog-style activity with a review button and a cancel button, and it
 * handles clicks for both itself. Review opens the URL in the unlock_review_url string resource
 * and returns RESULT_OK to the caller, while cancel just closes.
 */
package add.share.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import jp.selvotra.tsukurinahare.AddLog;
import jp.selvotra.tsukurinahare.R;

public class ReviewDialog extends Activity implements View.OnClickListener {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルなしに設定
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.unlock_review_dialog);

        // ボタンを取得して通知先を設定(自分自身を設定)
        Button btnReview = (Button)findViewById(R.id.buttonReview);
        btnReview.setOnClickListener(this);        
        
        Button btnCancel = (Button)findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(this);
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCancel:
                AddLog.v("onClick", "buttonCancel");
                // No result is set on this path, so the caller receives the default
                // RESULT_CANCELED.
                finish();
                
                break;

            case R.id.buttonReview:
                AddLog.v("onClick", "buttonReview");
           
                // ACTION_VIEW with the parsed URL lets the system choose an app that can show it.
                Uri uri = Uri.parse(getString(R.string.unlock_review_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                
                // RESULT_OK tells the starting activity that the review link was opened.
                setResult(Activity.RESULT_OK);
                finish();

                break;

            default:
                break;
        }
    }

}
