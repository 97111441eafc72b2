/*
 * Keeps a background thread sending one fixed UDP packet to PushTools.SERVER every
 * PushTools.HEART_BEAT_TIME milliseconds while the service runs. onStartCommand builds the packet
 * from the "username" and "token" extras, opens the socket, sets isLoop and starts the thread.
 * onDestroy clears isLoop and interrupts the sleep, so the thread leaves its loop and releases the
 * socket itself. The socket, address and packet fields are written on the main thread and read by
 * the heartbeat thread.
 */
package com.velravik.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 心跳服务
 */
public class HeartBeatService extends Service {
	public static final String TAG = HeartBeatService.class.getSimpleName();
	
	// 是否进行循环
	private boolean isLoop = false;
	private DatagramSocket socket;
	private InetAddress address;
	private DatagramPacket packet;
	/**
	 * Send failures are swallowed so that one missed beat does not end the loop. The counter i
	 * only numbers the log lines.
	 */
	private Thread heartBeatThread = new Thread() {

		@Override
		public void run() {
			int i = 0;
			while (isLoop) {
				try {
					socket.send(packet);
					Log.d(TAG, "HeartBeat ---> " + i);
				} catch (Exception e) {
				}
				try {
					// An interrupt from onDestroy cuts this sleep short, and the loop then sees
					// isLoop false and stops.
					sleep(PushTools.HEART_BEAT_TIME);
				} catch (InterruptedException e) {
				}
				i++;
			}
			
			// Cleanup runs on the heartbeat thread after the loop ends, not in onDestroy.
			uninitSocket();
		}

	};

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStart");
		// Only the first start with an intent builds the packet. Later starts while looping are
		// ignored, as is a null intent.
		if(!isLoop && intent != null){
			String userName = intent.getStringExtra("username");
			String TMID = intent.getStringExtra("token");
			byte[] heartBeatData = getHeartBeatRequest(TMID, userName);
			
			initSocket(heartBeatData);
			
			isLoop = true;
			heartBeatThread.start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isLoop = false;
		heartBeatThread.interrupt();
		super.onDestroy();
	}

	/**根据参数生成心跳请求的数据包
	 * @param TMID
	 * @param userName
	 * @return
	 */
	private byte[] getHeartBeatRequest(String TMID, String userName) {
		// The packet is laid out as the user name at offset 0 (a 30-byte slot), the token at 30 (a
		// 32-byte slot), the client type as a 4-byte integer at 62, and the timestamp text at 66.
		byte[] posBuf = new byte[1024];
		byte[] temp = null;

		// 长度30的字符串，用户名
		temp = FormatTransfer.stringToBytes(userName);
		System.arraycopy(temp, 0, posBuf, 0, temp.length);

		// 长度32的字符串，会话ID
		temp = FormatTransfer.stringToBytes(TMID);
		System.arraycopy(temp, 0, posBuf, 30, temp.length);

		// 长度4的整数，客户端类型
		temp = FormatTransfer.toLH(Integer.parseInt(PushTools.CLIENT_TYPE));
		System.arraycopy(temp, 0, posBuf, 62, temp.length);

		// 当前系统时间的字符串
		temp = FormatTransfer.stringToBytes(System.currentTimeMillis() + "");
		System.arraycopy(temp, 0, posBuf, 66, temp.length);

		// The packet is trimmed to the end of the timestamp, so a 13-byte timestamp gives a
		// 79-byte packet.
		byte[] heartBeatData = new byte[66 + temp.length];
		System.arraycopy(posBuf, 0, heartBeatData, 0, heartBeatData.length);

		return heartBeatData;
	}
	
	/**根据心跳请求的数据包初始化socket
	 * @param heartBeatData
	 */
	private void initSocket(byte[] heartBeatData){
		// The socket and packet are built once, and a second call while a socket exists keeps the
		// old packet.
		if(socket == null){
			try {
				socket = new DatagramSocket();
				address = InetAddress.getByName(PushTools.SERVER);
				packet = new DatagramPacket(heartBeatData, heartBeatData.length,
						address, PushTools.HEART_BEAT_PORT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void uninitSocket(){
		if(socket != null) socket.close();
		address = null;
		packet = null;
		socket = null;
		// The thread reference is dropped along with the socket.
		heartBeatThread = null;
	}
}
