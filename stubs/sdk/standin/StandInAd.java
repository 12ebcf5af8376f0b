/*
 * Not part of any SDK: what the ad stand-ins show in place of a real ad. An interstitial or a video
 * is a plain dialog naming the network and the spot; a banner is a view of the banner's size.
 */
package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class StandInAd {

	private StandInAd() {
	}

	/** Shows the ad's dialog; onClose (may be null) runs when it is closed. */
	public static AlertDialog show(Context context, String network, String spot, final Runnable onClose) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(network)
				.setMessage(network + " ad: " + spot)
				.setPositiveButton("Close", null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (onClose != null) {
					onClose.run();
				}
			}
		});
		dialog.show();
		return dialog;
	}

	/** A banner: a solid view of widthDp x heightDp naming its network. */
	public static class Banner extends TextView {
		private int widthDp;
		private int heightDp;

		public Banner(Context context, String label, int widthDp, int heightDp) {
			super(context);
			setText(label);
			setTextColor(Color.WHITE);
			setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
			setGravity(Gravity.CENTER);
			setSize(widthDp, heightDp);
		}

		protected void setSize(int widthDp, int heightDp) {
			this.widthDp = widthDp;
			this.heightDp = heightDp;
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			float density = getResources().getDisplayMetrics().density;
			setMeasuredDimension((int) (widthDp * density), (int) (heightDp * density));
		}
	}
}
