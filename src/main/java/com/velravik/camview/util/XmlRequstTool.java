/*
 * Holds the P2P service a camera falls back to.
 */
package com.velravik.camview.util;

public class XmlRequstTool {
	/** P2P service used for a camera whose record names none. */
	public static final String DEFAULT_SERVICE = "p2p";
}
