package jp.selvotra.tsukurinahare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Renders each stage file name as a list row. The stage picture is loaded from assets under a
 * japanese or english folder chosen by locale, then a complete badge, or else a lock badge, is
 * drawn from two boolean arrays indexed like the item list. Recycled rows have their badges
 * cleared first, and positions after Common.ultraHellIndex use a second badge asset set.
 */
public class ImageArrayAdapter extends ArrayAdapter<String> {

	// リストビューに表示するアイテムを保持
	private List<String> items;
	// コンテキスト
	private Context context;

	/**
	 * Default arrays sized by stageNumber; the constructor replaces both with the caller's arrays,
	 * which may be null.
	 */
	private boolean completeStage[] = new boolean[Common.stageNumber];
	private boolean lockStatus[] = new boolean[Common.stageNumber];
	
	private int resourceId;
	private LayoutInflater inflater;

	/**
	 * textViewResourceId is the row layout that getView inflates; it must contain item_image,
	 * complete_image and lock_image.
	 */
	public ImageArrayAdapter(Context context, int textViewResourceId, List<String> objects, boolean completeStage[], boolean lockStatus[]) {
		super(context, textViewResourceId, objects);
		this.context = context;
		resourceId = textViewResourceId;
		items = objects;
		this.setCompleteStage(completeStage);
		this.setLockStatus(lockStatus);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's array reference, so the caller's later changes show the next time a row
	 * is drawn.
	 */
	public void setCompleteStage(boolean cleared[]) {
		completeStage = cleared;
	}
	
	/**
	 * Indexes the array directly, so pos must be inside its bounds.
	 */
	public boolean getCompleteStage(int pos) {
		return completeStage[pos];
	}

	public void setLockStatus(boolean locked[]) {
		lockStatus = locked;
	}
	
	public boolean getLockStatus(int pos) {
		return lockStatus[pos];
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		AddLog.v("getView", "position=" + position);
		View view;
		ImageView image;
		ImageView completedImage;
		ImageView lockImage;

		// A recycled row may belong to a stage with no badge, so both badge images are cleared
		// before reuse.
		if (convertView != null) {
			view = convertView;
			image = (ImageView)view.findViewById(R.id.item_image);
			completedImage = (ImageView)view.findViewById(R.id.complete_image);
			lockImage = (ImageView)view.findViewById(R.id.lock_image);
			completedImage.setImageDrawable(null);
			lockImage.setImageDrawable(null);
		} else {
			view = inflater.inflate(resourceId , null);
			image = (ImageView)view.findViewById(R.id.item_image);
			completedImage = (ImageView)view.findViewById(R.id.complete_image);
			lockImage = (ImageView)view.findViewById(R.id.lock_image);
		}
		if (0 <= position && position <= items.size()) {
            try {
            	String folder;
            	if (Common.isJapaneseLanguage()) {
            		folder = "japanese";
            	} else {
            		folder = "english";
            	}
            	folder += "/";
		        InputStream is = context.getResources().getAssets().open("image/stage/"+folder+items.get(position));
		        Bitmap bg = BitmapFactory.decodeStream(is);
		        is.close();
		        image.setImageBitmap(bg);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Complete takes precedence: a stage marked both complete and locked shows only the
            // complete badge.
            if (completeStage != null && completeStage[position] == true) {
	            try {
	            	String fileName;
	            	// Positions 0 to 7 (intro through ultra hell) use complete.png; 8 and up, the
	            	// secret and later stages, use complete2.png.
	            	if (position <= Common.ultraHellIndex) {
	            		fileName = "complete.png";
	            	} else {
	            		fileName = "complete2.png";
	            	}
			        InputStream is = context.getResources().getAssets().open("image/stage/"+ fileName);
			        Bitmap bg = BitmapFactory.decodeStream(is);
			        is.close();
			        completedImage.setImageBitmap(bg);
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
            } else if (lockStatus != null && lockStatus[position] == true) {
	            try {
	            	String fileName;
	            	// Same split as the complete badge: lock.png up to position 7, lock2.png from
	            	// 8.
	            	if (position <= Common.ultraHellIndex) {
	            		fileName = "lock.png";
	            	} else {
	            		fileName = "lock2.png";
	            	}
			        InputStream is = context.getResources().getAssets().open("image/stage/"+ fileName);
			        Bitmap bg = BitmapFactory.decodeStream(is);
			        is.close();
			        lockImage.setImageBitmap(bg);
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
            }
		}
		return view;
	}

}
