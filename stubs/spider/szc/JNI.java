/*
 * Simulated cameras live in two static maps, one keyed by serial number and one keyed by open
 * handle, and every public method is synchronized on the class. Each successful connect takes the
 * next number upward from 10001, and destroyConn only drops the handle. An existing handle keeps
 * pointing at the Camera object it was opened on, even after addCamera replaces that serial.
 * Values pass in and out through reflective copies of public fields, so callers never hold the
 * camera's own objects. The paired get and set methods share one settings object per class for
 * each camera, built on first use with its no-argument constructor.
 */
package spider.szc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN, not the real library: replaces the cameras' native P2P library and the cameras behind
 * it. It keeps simulated cameras in memory; the side that plays the cameras (a test, the launcher)
 * adds them with addCamera. A connect answers a handle above 10000, or a code of 10000 or less: 10
 * for an unknown camera, 11 for a wrong password, 555 for a camera that only a type 3 (relay)
 * connection reaches. Calls on an ended or unknown handle answer -1 (or null). Every get answers
 * from what the camera holds and every set changes it.
 */
public class JNI {

	/** One simulated camera. */
	public static class Camera {
		public final String sn;
		public String password;
		/** Reached only by connection type 3; other types get 555. */
		public boolean relayOnly;
		public boolean live;
		public int powerFreq = 50;
		public int scene = 1;
		public int rotation;
		public int initState;
		public final BaseInfo baseInfo = new BaseInfo();
		public final WifiCfg wifi = new WifiCfg();
		public final List<WifiAp> wifiAps = new ArrayList<WifiAp>();
		public final VideoColor videoColor = new VideoColor();
		private final Map<Class<?>, Object> settings = new HashMap<Class<?>, Object>();

		Camera(String sn, String password) {
			this.sn = sn;
			this.password = password;
			baseInfo.sSn = sn;
		}
	}

	public static class WifiAp {
		public String essid;
		public int encType;
	}

	public static class WifiCfg {
		public String essid;
		public String password;
		public int encType;
	}

	public static class NetInfo {
		public int dhcp;
		public String ip;
	}

	public static class MailInfo {
		public String server;
		public String to;
	}

	public static class TimeInfo {
		public int timeZone;
		public long time;
	}

	public static class BaseInfo {
		public int AllSize;
		public int chnum;
		public String daID;
		public int FreeSize;
		public String mac;
		public String mainuser;
		public String name;
		public String sSn;
		public int type;
		public String version;
		public String versionApi;
	}

	public static class MotionInfo {
		public int enable;
		public int sensitivity;
	}

	public static class SoundInfo {
		public int enable;
		public int sensitivity;
	}

	public static class IOInfo {
		public int inEnable;
		public int outEnable;
	}

	public static class CoverInfo {
		public int enable;
	}

	public static class CaptureInfo {
		public int enable;
		public int interval;
	}

	public static class VideoInfo {
		public int resolution;
		public int frameRate;
	}

	public static class VideoColor {
		public int brightness;
		public int contrast;
		public int hue;
		public int saturation;
	}

	private static final Map<String, Camera> cameras = new HashMap<String, Camera>();
	private static final Map<Integer, Camera> handles = new HashMap<Integer, Camera>();
	private static int nextHandle = 10001;

	/** Adds (or replaces) the simulated camera sn. */
	public static synchronized Camera addCamera(String sn, String password) {
		Camera camera = new Camera(sn, password);
		cameras.put(sn, camera);
		return camera;
	}

	public static synchronized int NewcreateConn(String service, String sn, String user, String password, int type) {
		Camera camera = cameras.get(sn);
		if (camera == null) {
			return 10;
		}
		if (camera.relayOnly && type != 3) {
			return 555;
		}
		if (!camera.password.equals(password)) {
			return 11;
		}
		handles.put(nextHandle, camera);
		return nextHandle++;
	}

	public static synchronized int destroyConn(int handle) {
		return handles.remove(handle) == null ? -1 : 0;
	}

	public static synchronized int startVideo(int handle) {
		return live(handle, true);
	}

	public static synchronized int stopVideo(int handle) {
		return live(handle, false);
	}

	public static synchronized WifiAp[] listWifiAp(int handle) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return null;
		}
		WifiAp[] aps = new WifiAp[camera.wifiAps.size()];
		for (int i = 0; i < aps.length; i++) {
			aps[i] = copy(camera.wifiAps.get(i), new WifiAp());
		}
		return aps;
	}

	public static synchronized WifiCfg getWifi(int handle) {
		Camera camera = handles.get(handle);
		return camera == null ? null : copy(camera.wifi, new WifiCfg());
	}

	public static synchronized int setWifi(int handle, WifiCfg cfg) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return -1;
		}
		copy(cfg, camera.wifi);
		return 0;
	}

	public static synchronized int changePassword(int handle, String newPwd) {
		Camera camera = handles.get(handle);
		if (camera == null || newPwd == null) {
			return -1;
		}
		camera.password = newPwd;
		return 0;
	}

	public static synchronized int getPowerFreq(int handle) {
		Camera camera = handles.get(handle);
		return camera == null ? -1 : camera.powerFreq;
	}

	public static synchronized int setPowerFreq(int handle, int freq) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return -1;
		}
		camera.powerFreq = freq;
		return 0;
	}

	public static synchronized int getScene(int handle) {
		Camera camera = handles.get(handle);
		return camera == null ? -1 : camera.scene;
	}

	public static synchronized int setScene(int handle, int scene) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return -1;
		}
		camera.scene = scene;
		return 0;
	}

	public static synchronized int getRotation(int handle, int channel) {
		Camera camera = handles.get(handle);
		return camera == null ? -1 : camera.rotation;
	}

	public static synchronized int setRotation(int handle, int channel, int value) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return -1;
		}
		camera.rotation = value;
		return 0;
	}

	public static synchronized VideoColor getVideoColor(int handle, int channel) {
		Camera camera = handles.get(handle);
		return camera == null ? null : copy(camera.videoColor, new VideoColor());
	}

	public static synchronized int setVideoColor(int handle, int channel, VideoColor color) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return -1;
		}
		copy(color, camera.videoColor);
		return 0;
	}

	public static synchronized int setInitInfo(int handle, int state) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return -1;
		}
		camera.initState = state;
		return 0;
	}

	public static synchronized BaseInfo GetBaseInfo(int handle) {
		Camera camera = handles.get(handle);
		return camera == null ? null : copy(camera.baseInfo, new BaseInfo());
	}

	public static synchronized int getNetInfo(int handle, NetInfo info) { return get(handle, info); }
	public static synchronized int setNetInfo(int handle, NetInfo info) { return set(handle, info); }
	public static synchronized int getMailInfo(int handle, MailInfo info) { return get(handle, info); }
	public static synchronized int setMailInfo(int handle, MailInfo info) { return set(handle, info); }
	public static synchronized int getTimeInfo(int handle, TimeInfo info) { return get(handle, info); }
	public static synchronized int setTimeInfo(int handle, TimeInfo info) { return set(handle, info); }
	public static synchronized int getMotionInfo(int handle, MotionInfo info) { return get(handle, info); }
	public static synchronized int setMotionInfo(int handle, MotionInfo info) { return set(handle, info); }
	public static synchronized int getSoundInfo(int handle, SoundInfo info) { return get(handle, info); }
	public static synchronized int setSoundInfo(int handle, SoundInfo info) { return set(handle, info); }
	public static synchronized int getIOInfo(int handle, IOInfo info) { return get(handle, info); }
	public static synchronized int setIOInfo(int handle, IOInfo info) { return set(handle, info); }
	public static synchronized int getCoverInfo(int handle, CoverInfo info) { return get(handle, info); }
	public static synchronized int setCoverInfo(int handle, CoverInfo info) { return set(handle, info); }
	public static synchronized int getCaptureInfo(int handle, CaptureInfo info) { return get(handle, info); }
	public static synchronized int setCaptureInfo(int handle, CaptureInfo info) { return set(handle, info); }
	public static synchronized int getVideoInfo(int handle, VideoInfo info) { return get(handle, info); }
	public static synchronized int setVideoInfo(int handle, VideoInfo info) { return set(handle, info); }

	private static int live(int handle, boolean on) {
		Camera camera = handles.get(handle);
		if (camera == null) {
			return -1;
		}
		camera.live = on;
		return 0;
	}

	/** Fills out with the camera's setting of that kind (its defaults until one is set). */
	private static int get(int handle, Object out) {
		Camera camera = handles.get(handle);
		if (camera == null || out == null) {
			return -1;
		}
		copy(held(camera, out.getClass()), out);
		return 0;
	}

	private static int set(int handle, Object in) {
		Camera camera = handles.get(handle);
		if (camera == null || in == null) {
			return -1;
		}
		copy(in, held(camera, in.getClass()));
		return 0;
	}

	private static Object held(Camera camera, Class<?> type) {
		Object setting = camera.settings.get(type);
		if (setting == null) {
			try {
				setting = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			camera.settings.put(type, setting);
		}
		return setting;
	}

	/** Copies every public field of from into to, and returns to. */
	private static <T> T copy(Object from, T to) {
		try {
			for (Field field : from.getClass().getFields()) {
				field.set(to, field.get(from));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return to;
	}
}
