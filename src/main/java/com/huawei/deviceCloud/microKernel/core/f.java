/*
 * Opens the plugin file as a jar and copies five main-manifest attributes into a map, so callers
 * always see every key. A file that cannot be read as a jar, or one without a manifest, is refused
 * with a PluginException.
 */
package com.huawei.deviceCloud.microKernel.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads a plugin's descriptor: the main attributes of the manifest of its file, which is a jar.
 */
final class f {
	/**
	 * Looked up as written, Discription included; Attributes matches names without regard to case.
	 */
	private static final String[] KEYS = { "Name", "Version", "Type", "Activator", "Discription" };

	/** @return each descriptor key with its value, "" where the descriptor has none */
	static Map a(String sourcePath) throws PluginException {
		Manifest manifest;
		try (JarFile jar = new JarFile(sourcePath)) {
			manifest = jar.getManifest();
		} catch (IOException e) {
			throw new PluginException("not a plugin: " + sourcePath + " (" + e.getMessage() + ")");
		}
		if (manifest == null) {
			throw new PluginException("no descriptor: " + sourcePath);
		}
		Attributes attributes = manifest.getMainAttributes();
		Map<String, String> map = new HashMap<String, String>();
		for (String key : KEYS) {
			String value = attributes.getValue(key);
			// A missing key maps to "" and never to null; for example, a manifest without Version
			// gives Version -> "".
			map.put(key, value == null ? "" : value);
		}
		return map;
	}
}
