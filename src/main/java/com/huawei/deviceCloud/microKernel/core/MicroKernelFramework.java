/*
 * Moves a Plugin through its states. Starting loads the activator class named by the descriptor
 * through a new class loader over plugin.b(), calls its start, and passes the loader, activator
 * and context to the Plugin's a overloads. Stopping calls the activator's stop, and uninstalling
 * stops first. Each step changes the state only after its callback succeeds, so a failing callback
 * leaves the state as it was.
 */
package com.huawei.deviceCloud.microKernel.core;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Starts, stops and uninstalls plugins. A plugin's state is 1 installed, 2 started, 3 uninstalled.
 */
public class MicroKernelFramework {
	static final int INSTALLED = 1;
	static final int STARTED = 2;
	static final int UNINSTALLED = 3;

	private final Context context;

	public MicroKernelFramework(Context context) {
		this.context = context;
	}

	/**
	 * Starts the plugin: loads its activator from the plugin's jar (the app's classes resolve
	 * too) and calls its start. The plugin keeps its state when that fails.
	 */
	final void a(final Plugin plugin) throws PluginException {
		if (plugin.c()) {
			try {
				// The parent is the framework's own loader, so IPluginActivator is the same type
				// for the cast below. A class the app already has, as in PluginTest, loads from
				// the parent rather than from the file.
				ClassLoader loader = new URLClassLoader(new URL[] { new File(plugin.b()).toURI().toURL() },
						getClass().getClassLoader());
				IPluginActivator activator = (IPluginActivator) loader.loadClass(plugin.getActivator())
						.getDeclaredConstructor().newInstance();
				IPluginContext pluginContext = new IPluginContext() {
					@Override
					public Context getContext() {
						return context;
					}
				};
				// Start runs before the a calls, so a throwing start never reaches them or the
				// state change, and the plugin keeps its old state.
				activator.start(pluginContext);
				plugin.a(loader);
				plugin.a(activator);
				plugin.a(pluginContext);
			} catch (Exception e) {
				throw new PluginException("cannot start " + plugin + ": " + e);
			}
		}
		plugin.a(STARTED);
	}

	/** Stops a started plugin: calls its activator's stop and sets it back to installed. */
	static void b(Plugin plugin) throws PluginException {
		if (plugin.getState() != STARTED) {
			return;
		}
		IPluginActivator activator = plugin.getPluginActivator();
		if (activator != null) {
			try {
				activator.stop(plugin.getPluginContext());
			} catch (Exception e) {
				throw new PluginException("cannot stop " + plugin + ": " + e);
			}
		}
		plugin.a(INSTALLED);
	}

	/** Stops a started plugin, then marks it uninstalled. */
	public void uninstallPlugin(Plugin plugin) throws PluginException {
		b(plugin);
		plugin.a(UNINSTALLED);
	}
}
