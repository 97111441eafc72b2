/*
 * Holds one plugin's metadata, state, class loader, activator and context. The constructor fills
 * the metadata map from f.a for the environment's source path, and the getters read string entries
 * from that map by key. Package-private setters let other code in the package fill in state,
 * loader, activator and context later. start and uninstall hand the plugin to the framework
 * instance given to the constructor, so a plugin built with the no-argument constructor has no
 * framework to call.
 */
package com.huawei.deviceCloud.microKernel.core;

import java.util.HashMap;
import java.util.Map;

public class Plugin {
	private int g; // 插件状态
	private ClassLoader d;
	private MicroKernelFramework a = null;
	private IPluginActivator b = null;
	private IPluginContext c = null;
	/**
	 * String keys such as Name, Version, Type and Activator map to string values; the two-argument
	 * constructor replaces this empty map.
	 */
	private Map e = new HashMap();
	private PluginEnvInfo f_2 = null;

	public Plugin() {
	}

	public Plugin(MicroKernelFramework framework, PluginEnvInfo pluginEnvInfo)
			throws PluginException {
		this.a = framework;
		this.f_2 = pluginEnvInfo;
		e = f.a(pluginEnvInfo.getSourcePath());
		// A new plugin starts in state 1 until a(int) sets another value.
		g = 1;
	}

	final String a() {
		return f_2.getSourcePath();
	}

	final void a(int state) {
		this.g = state;
	}

	final void a(IPluginActivator pluginActivator) {
		this.b = pluginActivator;
	}

	final void a(IPluginContext pluginContext) {
		this.c = pluginContext;
	}

	final void a(ClassLoader classLoader) {
		this.d = classLoader;
	}

	final String b() {
		return f_2.getDexPath();
	}

	/**
	 * Returns true unless the Activator entry is exactly the empty string.
	 */
	final boolean c() {
		if (this.getActivator().equals("")) {
			return false;
		} else {
			return true;
		}
	}

	public String getActivator() {
		return (String) e.get("Activator");
	}

	public ClassLoader getClassLoader() {
		return d;
	}

	public String getDescription() {
		return (String) e.get("Discription");
	}

	public String getName() {
		return (String) e.get("Name");
	}

	public IPluginActivator getPluginActivator() {
		return b;
	}

	public IPluginContext getPluginContext() {
		return c;
	}

	public PluginEnvInfo getPluginEnvInfo() {
		return f_2;
	}

	public int getState() {
		return g;
	}

	public String getType() {
		return (String) e.get("Type");
	}

	public String getVersion() {
		return (String) e.get("Version");
	}

	public void start() throws PluginException {
		a.a(this);
	}

	public void stop() throws PluginException {
		// Unlike start and uninstall, stop calls a static framework method rather than the
		// instance held in a.
		MicroKernelFramework.b(this);
	}

	public String toString() {
		return "PluginName: " + this.getName() + "   version: "
				+ this.getVersion();
	}

	public void uninstall() throws PluginException {
		a.uninstallPlugin(this);
	}
}
