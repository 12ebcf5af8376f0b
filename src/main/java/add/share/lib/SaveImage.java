/*
 * Writes a bitmap as JPEG or PNG into the app's private files directory and returns the written
 * file's absolute path.
 */
package add.share.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage {
	public static String saveBitmapPng(Context context,
			View view,int quality,boolean formattype,Bitmap bitmap)
			throws IOException {
		
		
		//JPEGで画像を保存する(formattypeをtrueにJPEGのTweetが出来る)
		String fileName;
		// The file name is fixed per format, so each call overwrites the previous image of that
		// format.
		if(formattype){
			fileName = "image.jpeg";
		}else{
		    fileName = "image.png";
		}

		String baseFolder = context.getFilesDir().getAbsolutePath();
		String AttachName = baseFolder+"/"+fileName;
		
		File file = new File(baseFolder, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			
			//上記のformattypeなのでtrueの時のみJPEGで保存が出来る
			if(formattype){

				// Quality ranges from 0 to 100 for JPEG, and PNG is lossless and ignores it.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality,out);		
			}else{
		        //PNGで保存(falseの時)
		        bitmap.compress(Bitmap.CompressFormat.PNG, quality,out);
			}
			
			out.flush();
		
		} catch (IOException e) {
			e.printStackTrace();
			// The error is logged and then rethrown, and try-with-resources has already closed the
			// stream.
			throw e;
		}
		

		
		return AttachName;
	}
}
