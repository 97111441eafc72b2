/*
 * Keeps a registry of camera records keyed by serial number and wraps the native JNI calls that
 * connect to a camera and read or change its settings. Each per-device method looks the record up
 * by sn and stores it in the shared camera field. It then reuses the existing handle if conn is
 * above 10000, or else calls connectDevice, and makes one native call. On a failure code or null
 * result it calls destroyConnect and tries again, for MAX_CONNECT_TIMES rounds. Cameras must first
 * be added with addCamera; an unknown sn returns false, -1 or null without any native call.
 */
package spider.szc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.camview.App;
import com.velravik.camview.entity.CameraRec;
import com.velravik.camview.util.XmlRequstTool;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 设备连接管理类
 */
public class ConnectManager {

    private static final String TAG = ConnectManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, and getInstance always returns this one object, so the
     * registry and the camera field are shared by every caller.
     */
    private static ConnectManager manager = new ConnectManager();
    /**
     * Keyed by each record's sn and holds the first record added for that sn. The same CameraRec
     * objects are changed in place (conn, connType, service, password) by the methods below.
     */
    private LinkedHashMap<String, CameraRec> cameraMap;
    /**
     * Used twice over: as the number of create attempts inside connectDevice and as the number of
     * rounds in each wrapper. One wrapper call can therefore make up to 2 × 2 = 4 NewcreateConn
     * calls.
     */
    private final int MAX_CONNECT_TIMES = 2; //最大重连次数
    /**
     * Holds the last record touched. addCamera, connectDevice, destroyConnect and every per-device
     * method overwrite it before use, so between calls it only reflects the sn most recently
     * handled.
     */
    private CameraRec camera;

    private ConnectManager() {
        cameraMap = new LinkedHashMap<String, CameraRec>();
    }

    public static ConnectManager getInstance() {
        return manager;
    }

    /**
     * Duplicate sn values are ignored: the earlier record stays and camera is not changed. A null
     * cam throws NullPointerException at cam.sn.
     */
    public void addCamera(CameraRec cam) {
        if (!cameraMap.containsKey(cam.sn)) {
            cameraMap.put(cam.sn, cam);
            camera = cam;
        }
    }

    /**
     * Adds records in list order through the single-record overload, so within one list the first
     * record for an sn wins.
     */
    public void addCamera(List<CameraRec> cams) {
        for (CameraRec cam : cams) {
            addCamera(cam);
        }
    }

    /**
     * Only empties the map. It makes no destroyConnect call, so native handles held in the removed
     * records are left as they are, and camera keeps its last record.
     */
    public void clearCamera() {
        cameraMap.clear();
    }

    /**
     * Returns null for an unknown sn. Otherwise it returns the stored object itself, so changes
     * made to it affect later connects.
     */
    public CameraRec getCamera(String sn) {
        return cameraMap.get(sn);
    }

    /**
     * Returns true only when sn is a registered key; the lookup result is not stored anywhere.
     */
    public boolean setCurrentCamera(String sn) {
        CameraRec cam = cameraMap.get(sn);
        return cam != null;
    }

    /**
     * Opens a native connection for sn and stores the handle in the record's conn, returning true
     * once a handle above 10000 is obtained. The first connection type depends on Wi-Fi
     * availability, the conn value held on entry and key; any second attempt always uses type 3.
     * On failure conn is set back to 0, so isConnected stays false.
     */
    public boolean connectDevice(String sn) {
        camera = cameraMap.get(sn);
        if (camera != null) {
            //service为空时使用默认值
            if (TextUtils.isEmpty(camera.service)) {
                // The default is written into the shared record, so it stays in place for every
                // later connect of this camera.
                camera.service = XmlRequstTool.DEFAULT_SERVICE;
            }

            if (getNetCheck()) {
                // Example: with Wi-Fi available, conn 0 and key 1 the type is 2; the same with any
                // key other than 1 gives type 1. The conn read here is whatever the record holds
                // on entry, and a failed connectDevice or a destroyConnect leaves it at 0.
                if (camera.conn != 555 && camera.conn != 1001) {
                    if (camera.key == 1) {
                        camera.connType = 2;
                    } else {
                        camera.connType = 1;
                    }
                } else {
                    camera.connType = 3;          //上次连接返回555或1001错误码时使用类型3
                }
            } else {
                camera.connType = 3;              //WiFi不可用时使用类型3
            }

            // Worked trace: with key 1 and Wi-Fi up, the first NewcreateConn returns 555, which is
            // not above 10000. On i = 1 the type is forced to 3 and a second create is made; if
            // that returns 20000, the method returns true with conn 20000.
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {           //重连次数最多MAX_CONNECT_TIMES次
                // The first attempt keeps the type chosen above and re-applies type 3 for a prior
                // 555 or 1001; the later attempt always uses type 3.
                if (i < 1) {
                    if (camera.conn == 555 || camera.conn == 1001) {
                        camera.connType = 3;
                    }
                } else {
                    camera.connType = 3;
                }
                // The return value serves as both handle and status and overwrites conn whatever
                // it is. Callers treat it as a live connection only when isConnected sees it above
                // 10000.
                camera.conn = JNI.NewcreateConn(camera.service, camera.sn, camera.username, camera.password, camera.connType);
                Log.d(TAG, "create:" + camera.conn + " type:" + camera.connType);
                // Returning here leaves conn holding the new handle; it stays open until
                // destroyConnect is called.
                if (isConnected(camera)) {
                    return true;
                }
            }
            // Reset so that a code from the last failed attempt is not kept. The wrappers rely on
            // conn being 0 to reconnect through connectDevice in their next round.
            camera.conn = 0;
        } else {
            return false;
        }
        return false;
    }

    /**
     * A conn value is a live handle only when it is strictly greater than 10000. Zero, negative
     * values and codes such as 555 or 1001 all count as not connected.
     */
    private boolean isConnected(CameraRec cam) {
        return cam.conn > 10000;
    }

    /**
     * Closes the native handle only if it counts as connected, then always zeroes conn so the next
     * wrapper round reconnects. An unknown sn does nothing.
     */
    public void destroyConnect(String sn) {
        camera = cameraMap.get(sn);
        if (camera != null) {
            if (isConnected(camera)) {
                JNI.destroyConn(camera.conn);
            }
            camera.conn = 0;
        }
    }

    /**
     * Shape shared by the wrappers below. Round 1 uses the existing handle or connects; a nonzero
     * code closes the handle, and round 2 reconnects and retries once. If connectDevice fails in a
     * round, no video call is made in that round. Returns true only on code 0.
     */
    public boolean startLiveVideo(String sn) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                // connectDevice reassigns camera to the same record, so the camera.conn read next
                // is the newly created handle.
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.startVideo(camera.conn);
                    if (code == 0) {
                        return true;
                    }
                    // Dropping the handle forces a fresh connection in the next round instead of
                    // reusing one that just failed.
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Same retry shape as startLiveVideo but calls stopVideo; a failed stop still closes the
     * handle before the second round.
     */
    public boolean stopLiveVideo(String sn) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.stopVideo(camera.conn);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first non-null array from listWifiAp, or null when sn is unknown or both rounds
     * fail. An empty array counts as success.
     */
    public JNI.WifiAp[] getWifiAp(String sn) {
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    JNI.WifiAp[] objs = JNI.listWifiAp(camera.conn);
                    if (objs != null) {
                        return objs;
                    } else {
                        destroyConnect(sn);
                    }
                }
            }
        }

        return null;
    }

    /**
     * On success, copies encType, essid and password from the native result into the caller's cfg
     * and returns true. On failure, cfg is left untouched.
     */
    public boolean getCurrentWifi(String sn, JNI.WifiCfg cfg) {
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    JNI.WifiCfg data = JNI.getWifi(camera.conn);
                    if (data != null) {
                        cfg.encType = data.encType;
                        cfg.essid = data.essid;
                        cfg.password = data.password;
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return false;
    }

    /**
     * Any non-negative result from setWifi counts as success, unlike the wrappers that require
     * exactly 0.
     */
    public boolean setCurrentWifi(String sn, JNI.WifiCfg cfg) {
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i=0; i< MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int result = JNI.setWifi(camera.conn, cfg);
                    if (result >= 0) {
                        return true;
                    } else {
                        destroyConnect(sn);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the native result (any value of 0 or above) on success, and -1 when sn is unknown or
     * both rounds fail.
     */
    public int changePassword(String sn, String newPwd){
        int result = -1;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if(isConnected(camera) || connectDevice(sn)){
                    int cpResult = JNI.changePassword(camera.conn, newPwd);
                    Log.d(TAG, "changePassword:" + cpResult);
                    if(cpResult >= 0){
                        // The stored password is updated only after the device accepts it, so
                        // later NewcreateConn calls for this record pass the new password.
                        camera.password = newPwd;
                        result = cpResult;
                        break;
                    }else{
                        destroyConnect(sn);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the device's power frequency value, or -1. A native result of 0 or below is treated
     * as failure and retried, so 0 is never returned.
     */
    public int getFrequency(String sn) {
        int result = -1;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int data = JNI.getPowerFreq(camera.conn);
                    if (data > 0) {
                        result = data;
                        break;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * freq is passed through unchecked; success only on native code 0.
     */
    public boolean setFrequency(String sn, int freq) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setPowerFreq(camera.conn, freq);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * 获取环境模式
     * @param sn
     * @return -1 : 获取环境模式失败
     */
    public int getScene(String sn) {
        int result = -1;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int data = JNI.getScene(camera.conn);
                    // Only values above 0 are accepted, so the documented -1 is also returned when
                    // the device answers 0 in both rounds.
                    if (data > 0) {
                        result = data;
                        break;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Mirrors setFrequency: scene is passed through unchecked, with success only on code 0.
     */
    public boolean setScene(String sn, int scene) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setScene(camera.conn, scene);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * 参考{@link JNI.NetInfo}
     */
    public boolean getNetInfo(String sn, JNI.NetInfo netInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    // The caller's netInfo object is handed straight to the native call; this
                    // method copies nothing itself and returns true only on code 0.
                    int code = JNI.getNetInfo(camera.conn, netInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Passes the caller's netInfo to setNetInfo with the same two-round retry; true only on code
     * 0.
     */
    public boolean setNetInfo(String sn, JNI.NetInfo netInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setNetInfo(camera.conn, netInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * 参考{@link JNI.MailInfo}
     */
    public boolean getMailInfo(String sn, JNI.MailInfo mailInfo) {
        // getMailInfo and setMailInfo pass the caller's object to the native call as is; true only
        // on code 0, within two rounds.
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getMailInfo(camera.conn, mailInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * 设置邮箱信息
     * @param sn
     * @param msg
     * @return
     */
    public boolean setMailInfo(String sn, JNI.MailInfo msg) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setMailInfo(camera.conn, msg);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * getTimeInfo and setTimeInfo follow the startLiveVideo shape, passing the caller's timeInfo
     * to the native call.
     */
    public boolean getTimeInfo(String sn, JNI.TimeInfo timeInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getTimeInfo(camera.conn, timeInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean setTimeInfo(String sn, JNI.TimeInfo timeInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setTimeInfo(camera.conn, timeInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Unlike the code-based getters, this one receives a new object from GetBaseInfo and copies
     * its eleven fields into baseInfo. A null result counts as failure and leaves baseInfo
     * unchanged.
     */
    public boolean getBaseInfo(String sn, JNI.BaseInfo baseInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    JNI.BaseInfo data = JNI.GetBaseInfo(camera.conn);
                    if (data != null) {
                        baseInfo.AllSize = data.AllSize;
                        baseInfo.chnum = data.chnum;
                        baseInfo.daID = data.daID;
                        baseInfo.FreeSize = data.FreeSize;
                        baseInfo.mac = data.mac;
                        baseInfo.mainuser = data.mainuser;
                        baseInfo.name = data.name;
                        baseInfo.sSn = data.sSn;
                        baseInfo.type = data.type;
                        baseInfo.version = data.version;
                        baseInfo.versionApi = data.versionApi;
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * state is passed to setInitInfo unchanged; true only on code 0.
     */
    public boolean setInitInfo(String sn, int state) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setInitInfo(camera.conn, state);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * The motion and sound getters and setters use the same code 0 rule and retry shape as
     * getNetInfo.
     */
    public boolean getMotionInfo(String sn, JNI.MotionInfo motionInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getMotionInfo(camera.conn, motionInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean setMotionInfo(String sn, JNI.MotionInfo motionInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setMotionInfo(camera.conn, motionInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean getSoundInfo(String sn, JNI.SoundInfo soundInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getSoundInfo(camera.conn, soundInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean setSoundInfo(String sn, JNI.SoundInfo soundInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setSoundInfo(camera.conn, soundInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * The IO, cover, capture and video info getters and setters that follow share one shape. The
     * caller's object is passed through, code 0 means success, and any other code closes the
     * handle and retries once.
     */
    public boolean getIOInfo(String sn, JNI.IOInfo ioinfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getIOInfo(camera.conn, ioinfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean setIOInfo(String sn, JNI.IOInfo ioinfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setIOInfo(camera.conn, ioinfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean getCoverInfo(String sn, JNI.CoverInfo coverInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getCoverInfo(camera.conn, coverInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean setCoverInfo(String sn, JNI.CoverInfo coverInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setCoverInfo(camera.conn, coverInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean getCaptureInfo(String sn, JNI.CaptureInfo capInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getCaptureInfo(camera.conn, capInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean setCaptureInfo(String sn, JNI.CaptureInfo capInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setCaptureInfo(camera.conn, capInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean getVideoInfo(String sn, JNI.VideoInfo videoInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.getVideoInfo(camera.conn, videoInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    public boolean setVideoInfo(String sn, JNI.VideoInfo videoInfo) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setVideoInfo(camera.conn, videoInfo);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Returns the rotation value, or -1. Unlike getFrequency and getScene, 0 is accepted here
     * because the test is >= 0. The second argument is always 0.
     */
    public int getOrientationInfo(String sn) {
        int result = -1;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int data = JNI.getRotation(camera.conn, 0);
                    if (data >= 0) {
                        result = data;
                        break;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Uses the same fixed 0 as getOrientationInfo for its second argument; true only on code 0.
     */
    public boolean setOrientationInfo(String sn, int value) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setRotation(camera.conn, 0, value);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Copies brightness, contrast, hue and saturation from the native result into videoColor; a
     * null result counts as failure and leaves videoColor unchanged.
     */
    public boolean getVideoColor(String sn, JNI.VideoColor videoColor) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    JNI.VideoColor data = JNI.getVideoColor(camera.conn, 0);
                    if (data != null) {
                        videoColor.brightness = data.brightness;
                        videoColor.contrast = data.contrast;
                        videoColor.hue = data.hue;
                        videoColor.saturation = data.saturation;
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Passes the caller's videoColor with the same fixed 0 as getVideoColor; true only on code 0.
     */
    public boolean setVideoColor(String sn, JNI.VideoColor videoColor) {
        boolean result = false;
        camera = cameraMap.get(sn);
        if (camera != null) {
            for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
                if (isConnected(camera) || connectDevice(sn)) {
                    int code = JNI.setVideoColor(camera.conn, 0, videoColor);
                    if (code == 0) {
                        return true;
                    }
                    destroyConnect(sn);
                }
            }
        }
        return result;
    }

    /**
     * Checks only the Wi-Fi network type, through the system ConnectivityManager obtained from the
     * App instance. Other network types are not considered, so without Wi-Fi connectDevice always
     * uses type 3.
     */
    private boolean getNetCheck() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!networkInfo.isAvailable()) {
            return false;
        }
        return true;
    }
}
