/*
 * Hooks MicroKernelFramework calls on a plugin's activator; an exception thrown from either is
 * rethrown as a PluginException.
 */
package com.huawei.deviceCloud.microKernel.core;

/**
 * What a plugin implements, under the class its descriptor names as Activator, to be started and
 * stopped. It needs a public constructor without arguments.
 */
public interface IPluginActivator {
	void start(IPluginContext context) throws Exception;

	void stop(IPluginContext context) throws Exception;
}
