/*
 * Robolectric tests that drive ConnectManager against the in-memory cameras kept by JNI, and check
 * both the CameraRec fields and the camera state on the JNI side. Each test first adds a camera to
 * JNI, which plays the device, and then registers a matching record with the manager. The manager
 * is shared through getInstance, so tearDown empties its camera list after every test. JNI keeps
 * its cameras and handles in static maps that are never reset, so every test uses serial numbers
 * that no other test uses.
 */
package spider.szc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velravik.camview.App;
import com.velravik.camview.entity.CameraRec;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {
	private final ConnectManager manager = ConnectManager.getInstance();

	/**
	 * Builds a record without touching JNI, with the username always "admin"; key is passed
	 * through, and connectionTypeFollowsWifiAndKey expects key 1 to give connection type 2.
	 */
	private static CameraRec rec(String sn, String password, int key) {
		CameraRec rec = new CameraRec();
		rec.sn = sn;
		rec.username = "admin";
		rec.password = password;
		rec.key = key;
		return rec;
	}

	/** A camera in the stand-in device, registered with ConnectManager. */
	private CameraRec camera(String sn) {
		// The device is added before the record so that a connect made through the manager finds
		// the camera; with no device, JNI answers 10.
		JNI.addCamera(sn, "pw");
		CameraRec rec = rec(sn, "pw", 0);
		manager.addCamera(rec);
		return rec;
	}

	@After
	public void tearDown() {
		// Only the manager's list is cleared: handles already opened in JNI stay open.
		manager.clearCamera();
	}

	@Test
	public void cameraListIgnoresDuplicateSn() {
		CameraRec first = rec("L1", "a", 0);
		manager.addCamera(first);
		// The second "L1" must be dropped and the first record kept, as assertSame shows, while
		// the new "L2" is still added.
		manager.addCamera(Arrays.asList(rec("L1", "b", 0), rec("L2", "c", 0)));
		assertSame(first, manager.getCamera("L1"));
		assertEquals("c", manager.getCamera("L2").password);
		assertTrue(manager.setCurrentCamera("L2"));
		manager.clearCamera();
		assertFalse(manager.setCurrentCamera("L1"));
		// Once the list is empty, an unknown serial number is expected to give -1 instead of
		// throwing.
		assertEquals(-1, manager.getFrequency("L1"));
	}

	@Test
	public void connectChecksPasswordAndDisconnectEndsHandle() {
		CameraRec rec = camera("C1");
		assertTrue(manager.connectDevice("C1"));
		int handle = rec.conn;
		// JNI numbers handles from 10001 and keeps 10000 and below for error codes, so a value
		// above 10000 proves a real connection.
		assertTrue(handle > 10000);
		assertEquals("p2p", rec.service);
		manager.destroyConnect("C1");
		assertEquals(0, rec.conn);
		// After destroyConnect, JNI no longer knows the handle and answers -1, which shows the
		// handle was ended and not only forgotten by the record.
		assertEquals(-1, JNI.getPowerFreq(handle));

		CameraRec wrong = rec("C2", "bad", 0);
		JNI.addCamera("C2", "pw");
		manager.addCamera(wrong);
		// The device holds "pw", so JNI answers 11 for "bad", and the record's conn must stay 0.
		assertFalse(manager.connectDevice("C2"));
		assertEquals(0, wrong.conn);
		assertFalse(manager.connectDevice("unknown"));
	}

	@Test
	public void connectionTypeFollowsWifiAndKey() {
		CameraRec lan = camera("T1");
		assertTrue(manager.connectDevice("T1"));
		// Robolectric reports Wi-Fi as available by default, so a key 0 camera is expected to use
		// type 1.
		assertEquals(1, lan.connType);

		JNI.addCamera("T2", "pw");
		CameraRec keyed = rec("T2", "pw", 1);
		manager.addCamera(keyed);
		assertTrue(manager.connectDevice("T2"));
		assertEquals(2, keyed.connType);

		// A camera that only a relay reaches answers 555 to the first attempt; the second uses type 3.
		CameraRec relay = camera("T3");
		// Calling addCamera again replaces T3's device with a new one under the same password; the
		// record registered by camera("T3") is unchanged, so only the device becomes relay-only.
		JNI.addCamera("T3", "pw").relayOnly = true;
		assertTrue(manager.connectDevice("T3"));
		assertEquals(3, relay.connType);

		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setAvailableStatus(false);
		// T1 is not relay-only and accepts any type, so this checks only that losing Wi-Fi makes
		// the manager choose type 3 directly.
		assertTrue(manager.connectDevice("T1"));
		assertEquals(3, lan.connType);
	}

	@Test
	public void liveVideoRunsWhileTheScreenIsOpen() {
		CameraRec rec = camera("V1");
		JNI.Camera device = JNI.addCamera("V1", "pw");
		ActivityController<P2PLiveVideoActivity> screen = Robolectric.buildActivity(P2PLiveVideoActivity.class,
				new Intent(App.getInstance(), P2PLiveVideoActivity.class).putExtra("camera", rec)).setup();
		// setup runs the activity's start, which is expected to call startVideo with the camera
		// passed in the intent extra.
		assertTrue(device.live);
		assertEquals("V1", screen.get().getTitle());
		App.getInstance().stopLiveVideoActivity();
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		// Finishing alone leaves the video running; only destroying the activity must end it.
		assertFalse(device.live);
	}

	@Test
	public void structSettingsAreReadBack() {
		camera("S1");
		JNI.NetInfo net = new JNI.NetInfo();
		net.dhcp = 1;
		JNI.MailInfo mail = new JNI.MailInfo();
		mail.to = "me@mail.example";
		JNI.TimeInfo time = new JNI.TimeInfo();
		time.timeZone = 8;
		JNI.MotionInfo motion = new JNI.MotionInfo();
		motion.sensitivity = 3;
		JNI.SoundInfo sound = new JNI.SoundInfo();
		sound.enable = 1;
		JNI.IOInfo io = new JNI.IOInfo();
		io.outEnable = 1;
		JNI.CoverInfo cover = new JNI.CoverInfo();
		cover.enable = 1;
		JNI.CaptureInfo capture = new JNI.CaptureInfo();
		capture.interval = 30;
		JNI.VideoInfo video = new JNI.VideoInfo();
		video.frameRate = 25;
		// The chained && stops at the first call that fails, so a failure here does not say which
		// setting broke.
		assertTrue(manager.setNetInfo("S1", net) && manager.setMailInfo("S1", mail) && manager.setTimeInfo("S1", time)
				&& manager.setMotionInfo("S1", motion) && manager.setSoundInfo("S1", sound)
				&& manager.setIOInfo("S1", io) && manager.setCoverInfo("S1", cover)
				&& manager.setCaptureInfo("S1", capture) && manager.setVideoInfo("S1", video));

		// Fresh objects make sure the values checked below come from the device and not from the
		// objects that were written.
		net = new JNI.NetInfo();
		mail = new JNI.MailInfo();
		time = new JNI.TimeInfo();
		motion = new JNI.MotionInfo();
		sound = new JNI.SoundInfo();
		io = new JNI.IOInfo();
		cover = new JNI.CoverInfo();
		capture = new JNI.CaptureInfo();
		video = new JNI.VideoInfo();
		assertTrue(manager.getNetInfo("S1", net) && manager.getMailInfo("S1", mail) && manager.getTimeInfo("S1", time)
				&& manager.getMotionInfo("S1", motion) && manager.getSoundInfo("S1", sound)
				&& manager.getIOInfo("S1", io) && manager.getCoverInfo("S1", cover)
				&& manager.getCaptureInfo("S1", capture) && manager.getVideoInfo("S1", video));
		assertEquals(1, net.dhcp);
		assertEquals("me@mail.example", mail.to);
		assertEquals(8, time.timeZone);
		assertEquals(3, motion.sensitivity);
		assertEquals(1, sound.enable);
		assertEquals(1, io.outEnable);
		assertEquals(1, cover.enable);
		assertEquals(30, capture.interval);
		assertEquals(25, video.frameRate);
	}

	@Test
	public void intSettingsAreReadBackAndZeroIsOnlyAValueForOrientation() {
		camera("I1");
		// No connectDevice comes first: the manager is expected to open the connection on its own.
		assertTrue(manager.setFrequency("I1", 60));
		assertEquals(60, manager.getFrequency("I1"));
		assertTrue(manager.setScene("I1", 2));
		assertEquals(2, manager.getScene("I1"));
		assertTrue(manager.setOrientationInfo("I1", 3));
		assertEquals(3, manager.getOrientationInfo("I1"));
		assertTrue(manager.setInitInfo("I1", 1));
		JNI.VideoColor color = new JNI.VideoColor();
		color.brightness = 40;
		color.hue = 7;
		assertTrue(manager.setVideoColor("I1", color));
		JNI.VideoColor back = new JNI.VideoColor();
		assertTrue(manager.getVideoColor("I1", back));
		assertEquals(40, back.brightness);
		assertEquals(7, back.hue);

		assertTrue(manager.setFrequency("I1", 0));
		// JNI stores 0 and returns it, so the -1 is expected from the manager treating 0 as no
		// value for frequency and scene but not for orientation.
		assertEquals(-1, manager.getFrequency("I1"));
		assertTrue(manager.setScene("I1", 0));
		assertEquals(-1, manager.getScene("I1"));
		assertTrue(manager.setOrientationInfo("I1", 0));
		assertEquals(0, manager.getOrientationInfo("I1"));
	}

	@Test
	public void wifiAndBaseInfo() {
		camera("W1");
		// Re-adding W1 gives the test the device object; its serial number is copied into
		// baseInfo.sSn by the Camera constructor.
		JNI.Camera device = JNI.addCamera("W1", "pw");
		device.baseInfo.name = "Hall";
		JNI.WifiAp ap = new JNI.WifiAp();
		ap.essid = "home";
		device.wifiAps.add(ap);
		assertEquals("home", manager.getWifiAp("W1")[0].essid);

		JNI.WifiCfg cfg = new JNI.WifiCfg();
		cfg.essid = "home";
		cfg.password = "secret";
		cfg.encType = 2;
		assertTrue(manager.setCurrentWifi("W1", cfg));
		JNI.WifiCfg back = new JNI.WifiCfg();
		assertTrue(manager.getCurrentWifi("W1", back));
		assertEquals("secret", back.password);
		assertEquals(2, back.encType);

		JNI.BaseInfo info = new JNI.BaseInfo();
		assertTrue(manager.getBaseInfo("W1", info));
		assertEquals("W1", info.sSn);
		assertEquals("Hall", info.name);
	}

	@Test
	public void changedPasswordIsUsedOnReconnect() {
		CameraRec rec = camera("P1");
		// A return of 0 means success, and the manager must also write the new password into the
		// record.
		assertEquals(0, manager.changePassword("P1", "new"));
		assertEquals("new", rec.password);
		manager.destroyConnect("P1");
		// The device now holds "new", so the reconnect succeeds only because the record was
		// updated.
		assertTrue(manager.connectDevice("P1"));
		rec.password = "pw";
		manager.destroyConnect("P1");
		// Putting the record back to "pw" must make JNI answer 11, which shows the device itself
		// changed its password.
		assertFalse(manager.connectDevice("P1"));
	}
}
