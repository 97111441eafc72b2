package com.velravik.camview.util;

import java.io.File;
import java.util.ArrayList;

public class GetDocuments {
	private int count;

	private ArrayList<String> fileNames = new ArrayList<String>();

	/**
	 * Adds the names of the direct children of path to the list. A missing path, or one that is
	 * not a readable folder, returns the list unchanged.
	 */
	public ArrayList<String> getDocuments(String path) {

		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					fileNames.add(files[i].getName());

				}
			}
		}

		return fileNames;
	}

	/**
	 * Counts the direct entries of path, or 0 when path does not exist or is not a readable folder.
	 */
	public int getDocumentsLength(String path) {
		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			count = files == null ? 0 : files.length;
		} else {
			count = 0;
		}

		return count;
	}
}
