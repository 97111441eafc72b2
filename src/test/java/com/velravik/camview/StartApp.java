/*
 * Runs the whole push flow once against the local push server, with a login name and a camera
 * known to JNI and ConnectManager. A token broadcast leads to a heartbeat service start, which the
 * test then runs itself. A message broadcast leads to the push dialog and an ack. Finally it
 * prints the server's records and the dialog's text.
 */
package com.velravik.camview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.deviceCloud.microKernel.push.PushReceiver;
import com.liou.CoolCamHA.R;
import com.velravik.camview.entity.CameraRec;
import com.velravik.camview.util.ToolUtil;
import com.velravik.push.HeartBeatService;
import com.velravik.push.PushDialogActivity;
import com.velravik.push.PushTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import pushserver.PushServer;
import spider.szc.ConnectManager;
import spider.szc.JNI;

/**
 * The start (README): Robolectric creates the app, the push server stand-in runs on 127.0.0.1, and
 * this launcher plays the phone's part: it delivers a token, then a message, to the push receiver.
 * Not a test; surefire runs it only when asked (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		PushServer server = PushServer.start("127.0.0.1");
		App app = App.getInstance();
		ShadowApplication phone = shadowOf(app);
		// Set before the token arrives, since the server keys the login state and heartbeat by
		// this name.
		ToolUtil.LOGIN_NAME = "demo";
		JNI.addCamera("DEMO-CAM-1", "123456");
		CameraRec camera = new CameraRec();
		camera.sn = "DEMO-CAM-1";
		camera.password = "123456";
		ConnectManager.getInstance().addCamera(camera);

		app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, "demo-token"));
		// Robolectric records a started service without running it, so the test waits for the
		// request and builds the service from that intent.
		Wait.until(() -> phone.peekNextStartedService() != null);
		ServiceController<HeartBeatService> heartbeat = Robolectric
				.buildService(HeartBeatService.class, phone.getNextStartedService()).create().startCommand(0, 1);
		Wait.until(() -> server.heartbeat("demo") != null);

		String json = PushTools.getMsg4Json("DEMO-CAM-1", "msg-1", "1", System.currentTimeMillis(), "Alarm",
				"Motion detected", "");
		// The message travels as GBK-encoded JSON bytes, the same way PushTest sends it.
		app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra(PushReceiver.EXTRA_MSG, json.getBytes("GBK")));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver and its
		// start of the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		PushDialogActivity dialog = Robolectric.buildActivity(PushDialogActivity.class, phone.getNextStartedActivity())
				.setup().get();
		Wait.until(() -> server.acks().contains("msg-1"));

		System.out.println("== push server recorded: state of demo " + server.state("demo") + " (0 login), heartbeat token "
				+ server.heartbeat("demo").token + ", client type " + server.heartbeat("demo").clientType
				+ ", acked " + server.acks());
		System.out.println("== push dialog \"" + dialog.getTitle() + "\":\n"
				+ ((TextView) dialog.findViewById(R.id.tv_push_dialog_content)).getText());
		// Service first, then server, so the heartbeat stops before its server closes.
		heartbeat.destroy();
		server.stop();
	}
}
