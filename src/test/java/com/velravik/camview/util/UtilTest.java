/*
 * Covers the file and media helpers on Robolectric's external storage: per-login root folders,
 * thumbnail caching and saved captures, and record paths. It also covers camera picture files,
 * folder listing, the time zone list from resources, and crash mail sent to an in-process SMTP
 * server. Each test starts with storage mounted, no login and MediaFileUtil's cached root cleared.
 */
package com.velravik.camview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velravik.camview.App;
import com.velravik.camview.entity.CameraRec;
import com.velravik.camview.util.mail.MailTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final File storage = Environment.getExternalStorageDirectory();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The root folder is cached here, so it must be reset for a new login or storage state to
		// take effect.
		MediaFileUtil.user_root_dir = null;
		ToolUtil.LOGIN_NAME = "";
	}

	@Test
	public void rootFolderPerLogin() {
		// An empty login name maps to the local folder.
		assertEquals(storage + "/Velravik/IPC/local/", MediaFileUtil.getUserRootDir());
		MediaFileUtil.user_root_dir = null;
		ToolUtil.LOGIN_NAME = "frank";
		assertEquals(storage + "/Velravik/IPC/frank/", MediaFileUtil.getUserRootDir());
		// Unmounted storage gives no root, and no record path either.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(MediaFileUtil.getUserRootDir());
		assertNull(MediaFileUtil.getRecordDir("sn"));
	}

	@Test
	public void thumbnailsCapturesAndRecords() {
		MediaFileUtil.saveImageCache("big", Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
		MediaFileUtil.saveImageCache("small", Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		// A 640x360 bitmap is cached halved to 320x180; a 100x50 one keeps its size.
		assertEquals(320, MediaFileUtil.getImageCache("big").getWidth());
		assertEquals(180, MediaFileUtil.getImageCache("big").getHeight());
		assertEquals(100, MediaFileUtil.getImageCache("small").getWidth());
		// An unknown key gives null.
		assertNull(MediaFileUtil.getImageCache("none"));

		String name = MediaFileUtil.saveImage("CAM1", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Capture names start with the sn, end in .jpg and contain no colons.
		assertTrue(name.startsWith("CAM1_") && name.endsWith(".jpg") && !name.contains(":"));
		assertTrue(new File(MediaFileUtil.getUserRootDir() + "Capture", name).isFile());

		String record = MediaFileUtil.getRecordDir("CAM1");
		// Record paths sit under Record in the user root, are named by sn and end in .v264; the
		// Record folder is created.
		assertTrue(record.startsWith(storage + "/Velravik/IPC/local/Record/CAM1_") && record.endsWith(".v264") && !record.contains(":"));
		assertTrue(new File(record).getParentFile().isDirectory());
	}

	@Test
	public void cameraPictures() {
		CameraRec camera = new CameraRec();
		camera.sn = "CAM2";
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		new ReleaseResourceUtil().SaveImage(camera, bitmap);
		new ReleaseResourceUtil().SaveImage1(camera, bitmap);
		// SaveImage and SaveImage1 write sn.jpg to the remote and local picture folders
		// respectively.
		assertTrue(new File(storage, ToolUtil.REMOST_IMAGE_NAME + "/CAM2.jpg").isFile());
		assertTrue(new File(storage, "EwdLocalImage/CAM2.jpg").isFile());

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		final boolean[] closed = { false };
		Bitmap quarter = ReleaseResourceUtil.getDrawableFromNet(new ByteArrayInputStream(jpeg.toByteArray()) {
			@Override
			public void close() {
				closed[0] = true;
			}
		});
		// A 400x200 JPEG decodes at a quarter per side, 100x50, and the stream is closed
		// afterwards.
		assertEquals(100, quarter.getWidth());
		assertEquals(50, quarter.getHeight());
		assertTrue(closed[0]);
	}

	@Test
	public void documents() throws Exception {
		folder.newFile("a.jpg");
		folder.newFolder("b");
		GetDocuments documents = new GetDocuments();
		List<String> names = documents.getDocuments(folder.getRoot().getPath());
		names.sort(null);
		assertEquals(Arrays.asList("a.jpg", "b"), names);
		assertEquals(2, documents.getDocumentsLength(folder.getRoot().getPath()));
		// A missing folder counts 0 and lists empty, not null.
		assertEquals(0, documents.getDocumentsLength(folder.getRoot().getPath() + "/missing"));
		assertTrue(new GetDocuments().getDocuments(folder.getRoot().getPath() + "/missing").isEmpty());
	}

	@Test
	public void timeZones() {
		List<TimeZone> zones = TimeZone.getTimeZones(App.getInstance());
		// Entry 26 of the app's list is GMT+8 with area Beijing.
		TimeZone beijing = zones.get(26);
		assertEquals("GMT+8", beijing.getTimeZone());
		assertEquals("Beijing", beijing.getArea());

		final Resources resources = App.getInstance().getResources();
		// A resources stub whose list is just "UTC" shows that a bare zone serves as both zone and
		// area.
		TimeZone plain = TimeZone.getTimeZones(new ContextWrapper(App.getInstance()) {
			@Override
			public Resources getResources() {
				return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public String[] getStringArray(int id) {
						return new String[] { "UTC" };
					}
				};
			}
		}).get(0);
		assertEquals("UTC", plain.getTimeZone());
		assertEquals("UTC", plain.getArea());
	}

	@Test
	public void crashReportMail() throws Exception {
		// MailTool is pointed at GreenMail's local test SMTP port through these properties.
		System.setProperty("mailtool.host", "127.0.0.1");
		System.setProperty("mailtool.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
		mail.setUser("crashreport@mail.example", "crashreport@mail.example", "YOUR_MAIL_PASSWORD");
		mail.start();
		try {
			// The report text arrives as the body of the first received message.
			assertTrue(MailTool.sendEmail("stack trace here"));
			assertEquals("stack trace here", GreenMailUtil.getBody(mail.getReceivedMessages()[0]).trim());
		} finally {
			mail.stop();
		}
		// With the server stopped, sendEmail returns false rather than throwing.
		assertFalse(MailTool.sendEmail("no server"));
	}
}
