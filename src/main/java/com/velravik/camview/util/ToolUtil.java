/*
 * Shared statics: the login name that forced logout clears and per-user folders read, plus the
 * remote picture folder.
 */
package com.velravik.camview.util;

public class ToolUtil {
	/** The logged-in user's name, empty before login. */
	public static String LOGIN_NAME = "";
	/** Folder on external storage for pictures fetched from the cameras. */
	public static final String REMOST_IMAGE_NAME = "EwdRemoteImage";
}
