package com.huawei.deviceCloud.microKernel.core;

import android.content.Context;

/**
 * What the kernel hands a plugin when it starts and stops it.
 */
public interface IPluginContext {
	/** The app's context. */
	Context getContext();
}
