/*
 * Builds per-user paths on external storage and reads or writes camera snapshots, cached
 * thumbnails and recording paths under them. getUserRootDir computes the root once and caches it,
 * and every other method starts from it. When storage is not mounted, each method returns null or
 * does nothing. Cached thumbnails are named by serial alone and overwritten, while captures and
 * recordings get a serial-plus-timestamp name.
 */
package com.velravik.camview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.camview.App;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileUtil
{
	public static final String FILE_VELRAVIK_ROOT = "Velravik" + File.separator
			+ "IPC";
	/**
	 * Cached root with a trailing separator. It stays fixed after the first build, so a later
	 * LOGIN_NAME change is ignored until this is set back to null.
	 */
	public static String user_root_dir;
	public static final String TAG = MediaFileUtil.class.getSimpleName();
	public static final String FILE_RECORD = "Record";
	public static final String FILE_IMAGE_CACHE = "Cache";
	public static final String FILE_IMAGE_CAPTURE = "Capture";

	public static final App app = App.getInstance();

	public static void saveImageCache(String sn, Bitmap bitmap)
	{
		if (bitmap == null) { return; }
		String userPath = getUserRootDir();
		if (userPath == null) return;
		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();

		int finalW = 0;
		int finalH = 0;
		// Size is kept only when both sides are under 250; otherwise both sides halve, e.g.
		// 640x480 gives 320x240 and 200x300 gives 100x150.
		if (bitmapW < 250 && bitmapH < 250)
		{
			finalW = bitmapW;
			finalH = bitmapH;
		}
		else
		{
			finalW = bitmapW >> 1;
			finalH = bitmapH >> 1;
		}
		File cacheDir = new File(userPath + FILE_IMAGE_CACHE);
		if (!cacheDir.exists())
		{
			// The mkdirs result is unchecked; if the folder cannot be made, opening the stream
			// below throws and the catch prints it.
			cacheDir.mkdirs();
		}
		try
		{
			// The name is the serial with no extension, so each camera keeps one thumbnail that
			// every save replaces.
			File file = new File(cacheDir, sn);
			try (FileOutputStream out = new FileOutputStream(file))
			{
				Bitmap resultBitmap = Bitmap.createScaledBitmap(bitmap, finalW,
						finalH, true);
				resultBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Bitmap getImageCache(String sn)
	{
		Bitmap bit = null;
		String userPath = getUserRootDir();
		// A null serial or unmounted storage returns null; a missing file, or one BitmapFactory
		// cannot decode, also leaves null.
		if (userPath == null || sn == null) return null;
		File file = new File(userPath + FILE_IMAGE_CACHE, sn);
		if (file.exists() && file.isFile())
		{
			bit = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bit;
	}

	public static String saveImage(String sn, Bitmap bitmap)
	{
		File dir;
		if (bitmap == null)
		{
			return null;
		}
		String userPath = getUserRootDir();
		if (userPath == null)
		{
			return null;
		}
		dir = new File(userPath + FILE_IMAGE_CAPTURE);
		if (!dir.exists())
		{
			if (!dir.mkdirs())
			{
				return null;
			}

		}
		String fileName;
		// SSSS prints milliseconds with four digits, e.g. 45 ms as 0045, giving names like
		// sn_<date>_<time>_0045.jpg.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss_SSSS");
		String time = simpleDateFormat.format(new Date());

		fileName = sn + "_" + time + ".jpg";
		try
		{
			File file = new File(dir, fileName);
			try (FileOutputStream out = new FileOutputStream(file))
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// Returns only the file name, not the path; to open the file, the caller must join it with
		// the Capture folder under the user root.
		return fileName;
	}

	public static String getUserRootDir()
	{
		// The mount state is checked on every call, so an unmounted card yields null even after
		// the root was cached.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			Log.w(TAG, "ExternalStorage UnMounted");
			return null;
		}
		else if (user_root_dir == null)
		{
			StringBuilder builder = new StringBuilder(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			String loginName = ToolUtil.LOGIN_NAME;
			// An empty or null login name falls back to "local", giving a root of
			// <external>/Velravik/IPC/local/.
			if (TextUtils.isEmpty(loginName))
			{
				loginName = "local";
			}
			builder.append(File.separator).append(FILE_VELRAVIK_ROOT)
					.append(File.separator).append(loginName)
					.append(File.separator);
			user_root_dir = builder.toString();
			return user_root_dir;
		}
		else
		{
			return user_root_dir;
		}

	}

	/**
	 * Only builds the absolute path for a new .v264 recording under Record. It creates the folder
	 * but not the file, and returns null when storage is unavailable or the folder cannot be made.
	 */
	public static String getRecordDir(String sn)
	{
		String rootDir = getUserRootDir();
		if (TextUtils.isEmpty(rootDir))
		{
			return null;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss_SSSS");
		String time = simpleDateFormat.format(new Date());
		String recordFileName = sn + "_" + time + ".v264";
		File dir = new File(rootDir + FILE_RECORD);
		if (!dir.exists())
		{
			if (!dir.mkdirs())
			{
				return null;
			}
		}
		return new File(dir, recordFileName).getAbsolutePath();
	}
}
