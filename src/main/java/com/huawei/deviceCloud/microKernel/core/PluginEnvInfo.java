/*
 * Works out a plugin's two paths once: the given .plugin file, and the .jar named from it by
 * FileUtil.changeExtensionName. PluginTest shows push.plugin giving push.jar, which is already on
 * disk once the constructor returns.
 */
package com.huawei.deviceCloud.microKernel.core;

import com.huawei.deviceCloud.microKernel.manager.FileUtil;

/**
 * Where a plugin lives: its .plugin file, and the .jar copy beside it that its classes load from.
 */
public class PluginEnvInfo {
	private final String sourcePath;
	private final String dexPath;

	public PluginEnvInfo(String sourcePath) {
		this.sourcePath = sourcePath;
		this.dexPath = FileUtil.changeExtensionName(sourcePath);
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getDexPath() {
		return dexPath;
	}
}
