/*
 * Checked failure of a plugin step; its message carries the cause's text, not the cause itself.
 */
package com.huawei.deviceCloud.microKernel.core;

public class PluginException extends Exception {
	private static final long serialVersionUID = 1L;

	public PluginException(String message) {
		super(message);
	}
}
