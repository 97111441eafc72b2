/*
 * Static file helpers: copy a file through channels or a stream to a path, copy a ".plugin" asset
 * out of the app's assets, produce a ".jar" copy of a plugin file, delete, test existence, find
 * external storage, parse XML and write UTF-8 text. Each helper prints exceptions and carries on
 * instead of throwing. Callers learn of failure only from return values, such as copyFile's -1 or
 * 0 or readXml's null, or not at all.
 */
package com.huawei.deviceCloud.microKernel.manager;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class FileUtil
{
	/**
	 * The only type copyPlugin acts on; any other value copies nothing.
	 */
	public static final int ASSETSFLAG = 1;

	// Replaces the 7-character extension (such as ".plugin") with ".jar" and copies the file there
	public static String changeExtensionName(String paramPath)
	{
		File sourceFile = new File(paramPath);
		File targetFile;
		// Example: /sd/a.plugin becomes /sd/a.jar; the path must be at least 7 characters long or
		// substring throws.
		String targetPath = paramPath.substring(0, paramPath.length() - 7) + ".jar";
		if (sourceFile.exists()) {
			targetFile = new File(targetPath);
			if (targetFile.getParentFile() != null)
				copyFile(sourceFile, targetFile.getParentFile(),targetFile.getName());
		}
		// The target path is returned whether or not the source existed or the copy worked.
		return targetPath;
	}

	public static boolean checkFileExist(String path)
	{
		return new File(path).exists();
	}

	/**
	 * Returns -1 when any argument check fails, 0 when opening or copying throws, and otherwise
	 * the source size in bytes.
	 */
	public static long copyFile(File sourceFile, File destDir,String destName)
	{
		long size = -1L;
		if ((sourceFile != null) && (sourceFile.exists()) && (destDir != null)&& (destDir.exists()) && (destName != null))
		{
			FileChannel inChannel = null;
			FileChannel outChannel = null;
			try {
				File destFile = new File(destDir, destName);
				inChannel = new FileInputStream(sourceFile).getChannel();
				outChannel = new FileOutputStream(destFile).getChannel();
				size = inChannel.size();
				// A single transferTo call whose returned count is not checked, so the result is
				// the source size rather than the bytes actually moved.
				inChannel.transferTo(0L, inChannel.size(), outChannel);
			} catch (FileNotFoundException fileNotFoundException) {
				fileNotFoundException.printStackTrace();
				size = 0L;
				return size;
			} catch (IOException ioException) {
				ioException.printStackTrace();
				size = 0L;
				return size;
			}finally {
				try {
					if (inChannel != null)
						inChannel.close();
					if (outChannel != null)
						outChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return size;
	}

	/**
	 * Copies in 5120-byte chunks, overwriting destPath, and always closes inputStream, even on
	 * failure, so callers must not reuse it.
	 */
	public static void copyFile(InputStream inputStream,String destPath)
	{
		File destFile = new File(destPath);
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(destFile);
			byte[] buffer = new byte[5120];
			while (true) {
				int read = inputStream.read(buffer);
				// read returns -1 only at end of stream, so the loop ends there after flushing.
				if (read == -1) {
					outputStream.flush();
					break;
				}
				outputStream.write(buffer, 0, read);
			}
		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Opens pluginName + ".plugin" from assets and writes it to destPath + fileName, so destPath
	 * must end with a separator. Example: pluginName push and destPath /data/p/ give
	 * /data/p/push.plugin.
	 */
	public static void copyPlugin(int type, String destPath, String pluginName,Context c)
	{
		try {
			String fileName = pluginName + ".plugin";
			InputStream inputStream;
			switch (type) {
				case ASSETSFLAG:
					inputStream = c.getAssets().open(fileName);
					copyFile(inputStream, destPath + fileName);
					break;
				default:
					break;
			}
		}catch (IOException e){
			// A missing asset is printed and dropped; the caller gets no signal.
			e.printStackTrace();
		}
	}

	public static void delFile(String path)
	{
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	public static String getSDPath()
	{
		// Returns null unless external storage is mounted, so callers must check for null.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? Environment.getExternalStorageDirectory().toString() : null;
	}

	public static Document readXml(String path)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = null;
		try {
			// Turns off external entity loading; a parser that rejects these features still goes
			// on to parse.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// the parser does not support these features
		}
		try {
			factory.setIgnoringElementContentWhitespace(true);
			// Any parse or I/O error leaves document null, which is what the caller receives.
			document = factory.newDocumentBuilder().parse(new File(path));
		} catch (SAXException saxException) {
			saxException.printStackTrace();
		} catch (ParserConfigurationException parserConfigurationException) {
			parserConfigurationException.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return document;
	}

	public static void writeFile(String paramPath, String paramName, String paramContent)
	{
		File file = new File(paramPath, paramName);
		BufferedWriter writer = null;
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
		    // The content is written as UTF-8 to paramPath/paramName, replacing any existing file.
		    writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
			writer.write(paramContent);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}finally {
			try {
				// The writer is closed first so its buffered text is flushed into the stream
				// before the stream closes.
				if (writer != null)
					writer.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
