/*
 * Exercises the plugin kernel on real files. A helper writes a jar holding only a manifest, wraps
 * it as a Plugin and checks that the derived .jar exists. The tests then drive start, stop and
 * uninstall through an in-test activator and check that bad plugins are refused. They also cover
 * FileUtil's copy, XML, delete and storage-path helpers, including their -1 and null returns.
 */
package com.huawei.deviceCloud.microKernel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import com.huawei.deviceCloud.microKernel.manager.FileUtil;
import com.velravik.camview.App;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The test plugin's activator: counts its starts and stops. */
	public static class Activator implements IPluginActivator {
		/**
		 * Static and never reset, so the counts assume no other test starts this activator;
		 * pluginLife expects 1 start, then 1 and 2 stops.
		 */
		static int starts;
		static int stops;
		static Context context;

		@Override
		public void start(IPluginContext pluginContext) {
			starts++;
			context = pluginContext.getContext();
		}

		@Override
		public void stop(IPluginContext pluginContext) {
			stops++;
		}
	}

	private Plugin plugin(String activator) throws Exception {
		// TemporaryFolder is fresh for each test, so this fixed name is created only once per
		// test.
		File file = folder.newFile("push.plugin");
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Name", "push");
		attributes.putValue("Version", "2.1");
		attributes.putValue("Type", "service");
		attributes.putValue("Discription", "push plugin");
		attributes.putValue("Activator", activator);
		// The jar holds only the manifest, so the activator class can only come from the parent
		// class loader.
		new JarOutputStream(new FileOutputStream(file), manifest).close();
		PluginEnvInfo env = new PluginEnvInfo(file.getPath());
		// push.plugin must map to push.jar, and that file must exist before the Plugin is built.
		assertTrue(new File(env.getDexPath()).getName().equals("push.jar") && FileUtil.checkFileExist(env.getDexPath()));
		return new Plugin(new MicroKernelFramework(App.getInstance()), env);
	}

	@Test
	public void pluginLife() throws Exception {
		Plugin plugin = plugin(Activator.class.getName());
		assertEquals("push", plugin.getName());
		assertEquals("2.1", plugin.getVersion());
		assertEquals("service", plugin.getType());
		assertEquals("push plugin", plugin.getDescription());
		// A fresh plugin is installed, state 1.
		assertEquals(1, plugin.getState());

		plugin.start();
		assertEquals(2, plugin.getState());
		assertEquals(1, Activator.starts);
		// The plugin's context hands back the app itself.
		assertSame(App.getInstance(), Activator.context);
		assertNotNull(plugin.getClassLoader());
		plugin.stop();
		assertEquals(1, plugin.getState());
		assertEquals(1, Activator.stops);

		plugin.start();
		// Uninstalling from started calls stop first, hence two stops in all and state 3.
		plugin.uninstall();
		assertEquals(3, plugin.getState());
		assertEquals(2, Activator.stops);
	}

	@Test
	public void badPluginsAreRefused() throws Exception {
		Plugin plugin = plugin("no.such.Activator");
		try {
			// Loading no.such.Activator fails, so start throws and the state stays 1.
			plugin.start();
			fail();
		} catch (PluginException expected) {
			assertEquals(1, plugin.getState());
		}
		File text = folder.newFile("text.plugin");
		FileUtil.writeFile(text.getParent(), text.getName(), "not a jar");
		try {
			// A file that is not a jar is refused in the Plugin constructor before any framework
			// is used, so null is enough here.
			new Plugin(null, new PluginEnvInfo(text.getPath()));
			fail();
		} catch (PluginException expected) {
		}
	}

	@Test
	public void fileUtil() throws Exception {
		String dir = folder.getRoot().getPath() + File.separator;
		// Copies the bundled asset demo into the folder; the .jar path then holds the asset's
		// text.
		FileUtil.copyPlugin(FileUtil.ASSETSFLAG, dir, "demo", App.getInstance());
		String jar = FileUtil.changeExtensionName(dir + "demo.plugin");
		assertEquals(dir + "demo.jar", jar);
		assertEquals("demo plugin asset\n", new String(Files.readAllBytes(new File(jar).toPath()), "UTF-8"));

		// copyFile returns the number of bytes copied: "demo plugin asset\n" is 4+1+6+1+5+1 = 18.
		assertEquals(18, FileUtil.copyFile(new File(jar), folder.getRoot(), "copy.jar"));
		FileUtil.copyFile(new ByteArrayInputStream(new byte[12000]), dir + "stream.bin");
		// All 12000 bytes of the stream arrive in the target file.
		assertEquals(12000, new File(dir + "stream.bin").length());

		FileUtil.writeFile(dir, "a.xml", "<plugins><plugin name=\"demo\"/></plugins>");
		assertEquals("plugins", FileUtil.readXml(dir + "a.xml").getDocumentElement().getNodeName());
		FileUtil.delFile(dir + "a.xml");
		assertFalse(FileUtil.checkFileExist(dir + "a.xml"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, getSDPath returns the external storage directory.
		assertEquals(Environment.getExternalStorageDirectory().toString(), FileUtil.getSDPath());
	}

	@Test
	public void fileUtilPreconditions() throws Exception {
		File dir = folder.getRoot();
		// A missing source or a null target name gives -1 without copying.
		assertEquals(-1, FileUtil.copyFile(new File(dir, "missing"), dir, "x"));
		assertEquals(-1, FileUtil.copyFile(folder.newFile("f"), dir, null));
		// A flag other than ASSETSFLAG copies nothing.
		FileUtil.copyPlugin(2, dir.getPath() + File.separator, "demo", App.getInstance());
		assertFalse(FileUtil.checkFileExist(dir.getPath() + File.separator + "demo.plugin"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Removed storage gives null.
		assertEquals(null, FileUtil.getSDPath());
	}
}
