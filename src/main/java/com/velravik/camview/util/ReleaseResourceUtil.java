/*
 * Writes camera snapshots as full-quality JPEG files on external storage and decodes downscaled
 * bitmaps from streams. The two save methods differ only in folder: ToolUtil.REMOST_IMAGE_NAME for
 * one, EwdLocalImage for the other. Both name the file after the camera serial plus .jpg, so each
 * save replaces that camera's earlier image.
 */
package com.velravik.camview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.velravik.camview.entity.CameraRec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReleaseResourceUtil {

	public void SaveImage(CameraRec cameraRec, Bitmap bitmap) {

		// A null bitmap is only logged and nothing is written.
		if (bitmap == null) {
			Log.d("ewd", "SaveImage bitmap is null");
		} else {
			File sdCardFile = Environment.getExternalStorageDirectory();
			//创建目录
			File file = new File(sdCardFile,ToolUtil.REMOST_IMAGE_NAME);
			if (!file.exists()) {
				if (!file.mkdir()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// cameraRec.sn must not be null; the name is built outside the try, so a null throws
			// out of the method.
			File dr = new File(file, cameraRec.sn.toString() + ".jpg");
			// Write errors, including a missing folder, are printed and swallowed, so the caller
			// gets no sign of failure.
			try (FileOutputStream out = new FileOutputStream(dr)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	public void SaveImage1(CameraRec cameraRec, Bitmap bitmap) {

		if (bitmap != null) {
			File sdCardFile = Environment.getExternalStorageDirectory();
			//创建目录
			File file = new File(sdCardFile,"EwdLocalImage");
			if (!file.exists()) {
				if (!file.mkdir()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			File dr = new File(file, cameraRec.sn.toString() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(dr)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} 

	}

	/**
	 * Decodes at one quarter of each side, e.g. 1280x720 gives 320x180, then closes the caller's
	 * stream. Returns null when the data cannot be decoded.
	 */
	public static Bitmap getDrawableFromNet(InputStream instream) {
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inJustDecodeBounds = false;
		mOptions.inSampleSize = 4;
		Bitmap mBitmap = BitmapFactory.decodeStream(instream, null, mOptions);
		try {
			instream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mBitmap;
	}
}
