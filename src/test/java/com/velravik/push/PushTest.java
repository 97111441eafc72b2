/*
 * Drives the push client against a local PushServer. Token broadcasts log in and start the
 * heartbeat service, and PushTools reports account states and acks. Message broadcasts open
 * PushDialogActivity, whose buttons open live video, close the dialog or force a logout. The other
 * receiver callbacks log, and PushMessage JSON round-trips. Each test gets a new server and no
 * token, and leaves no cameras in ConnectManager.
 */
package com.velravik.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.deviceCloud.microKernel.push.PushReceiver;
import com.liou.CoolCamHA.R;
import com.velravik.camview.App;
import com.velravik.camview.Wait;
import com.velravik.camview.entity.CameraRec;
import com.velravik.camview.util.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;
import spider.szc.ConnectManager;
import spider.szc.P2PLiveVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private PushServer server;
	private App app;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() throws Exception {
		server = PushServer.start("127.0.0.1");
		app = App.getInstance();
		shadowApp = shadowOf(app);
		// The token is static in PushTools, so it is cleared to keep one test's token from
		// reaching the next.
		PushTools.setToken(null);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		ConnectManager.getInstance().clearCamera();
	}

	private ActivityController<PushDialogActivity> dialog(PushMessage message, CameraRec camera) {
		Intent intent = new Intent(app, PushDialogActivity.class).putExtra("message", message).putExtra("camera", camera);
		// setup runs the dialog through create, start and resume, so its views can be clicked.
		return Robolectric.buildActivity(PushDialogActivity.class, intent).setup();
	}

	@Test
	public void tokenLogsInAndStartsTheHeartbeat() throws Exception {
		ToolUtil.LOGIN_NAME = "alice";
		app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, "tok-a"));
		// The token broadcast reports a login for alice, recorded as state 0, and requests
		// HeartBeatService.
		Wait.until(() -> shadowApp.peekNextStartedService() != null);
		assertEquals(Integer.valueOf(0), server.state("alice"));
		Intent start = shadowApp.getNextStartedService();
		assertEquals(HeartBeatService.class.getName(), start.getComponent().getClassName());

		// Robolectric does not run started services, so the test builds one from the recorded
		// intent.
		ServiceController<HeartBeatService> service = Robolectric.buildService(HeartBeatService.class, start).create()
				.startCommand(0, 1);
		Wait.until(() -> server.heartbeat("alice") != null);
		service.destroy();
		assertEquals("tok-a", server.heartbeat("alice").token);
		// The heartbeat carries the token and client type 100.
		assertEquals(100, server.heartbeat("alice").clientType);
	}

	@Test
	public void reportLogoffAndAck() {
		PushTools.setToken("tok-b");
		// With a token and a server, a logoff report returns 0 and the server records state 1 for
		// bob.
		assertEquals(0, PushTools.reportAccountState("bob", PushTools.STATE_LOGOFF));
		assertEquals(Integer.valueOf(1), server.state("bob"));
		PushTools.reportACK("bob", "m-1");
		assertTrue(server.acks().contains("m-1"));
	}

	@Test
	public void reportFailsWithoutTokenOrServer() {
		// Without a token the report returns -1 and nothing reaches the server.
		assertEquals(-1, PushTools.reportAccountState("carol", PushTools.STATE_LOGIN));
		assertNull(server.state("carol"));
		server.stop();
		server = null;
		PushTools.setToken("tok-c");
		// With a token but the server stopped, the report also returns -1.
		assertEquals(-1, PushTools.reportAccountState("carol", PushTools.STATE_LOGIN));
	}

	@Test
	public void messageOpensTheDialogAndIsAcked() throws Exception {
		ToolUtil.LOGIN_NAME = "dave";
		PushTools.setToken("tok-d");
		CameraRec camera = new CameraRec();
		camera.sn = "CAM-9";
		ConnectManager.getInstance().addCamera(camera);
		String json = PushTools.getMsg4Json("CAM-9", "m-2", "1", 1700000000000L, "Alarm", "Motion seen", "");
		// The JSON is sent as GBK bytes under the msg extra.
		app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra(PushReceiver.EXTRA_MSG, json.getBytes("GBK")));
		// Idling delivers the broadcast, whose handler starts the dialog with the message and the
		// camera of the same sn.
		shadowOf(Looper.getMainLooper()).idle();

		Intent shown = shadowApp.getNextStartedActivity();
		assertEquals(PushDialogActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("CAM-9", ((CameraRec) shown.getSerializableExtra("camera")).sn);
		PushDialogActivity activity = Robolectric.buildActivity(PushDialogActivity.class, shown).setup().get();
		String text = ((TextView) activity.findViewById(R.id.tv_push_dialog_content)).getText().toString();
		PushMessage message = (PushMessage) shown.getSerializableExtra("message");
		// The dialog shows SN, formatted time and content on lines split by \r\n, and is titled
		// with the message title.
		assertEquals("SN:CAM-9\r\nTime:" + message.getMsgTime() + "\r\nMotion seen", text);
		assertEquals("Alarm", activity.getTitle());
		// Showing the message also acks its ID to the server.
		Wait.until(() -> server.acks().contains("m-2"));
	}

	@Test
	public void okOpensLiveVideoAndCancelCloses() {
		CameraRec camera = new CameraRec();
		camera.sn = "CAM-8";
		PushMessage message = PushTools.json4PushMessage(PushTools.getMsg4Json("CAM-8", "m-3", "1", 1L, "t", "c", ""));
		// An already open live-video screen, registered with App in its onCreate.
		P2PLiveVideoActivity old = Robolectric.buildActivity(P2PLiveVideoActivity.class,
				new Intent(app, P2PLiveVideoActivity.class).putExtra("camera", camera)).setup().get();

		PushDialogActivity ok = dialog(message, camera).get();
		ok.findViewById(R.id.bt_push_dialog_ok).performClick();
		// OK closes that old screen and the dialog, then starts a new live-video screen for the
		// same camera.
		assertTrue(old.isFinishing());
		assertTrue(ok.isFinishing());
		Intent live = shadowOf(ok).getNextStartedActivity();
		assertEquals(P2PLiveVideoActivity.class.getName(), live.getComponent().getClassName());
		assertSame(camera, live.getSerializableExtra("camera"));

		PushDialogActivity cancel = dialog(message, camera).get();
		cancel.findViewById(R.id.bt_push_dialog_cancel).performClick();
		assertTrue(cancel.isFinishing());
		// Cancel only closes the dialog and starts nothing.
		assertNull(shadowOf(cancel).getNextStartedActivity());
	}

	@Test
	public void forcedLogoutOnEitherButton() {
		PushTools.setToken("tok-e");
		// A bare "1001" parses to type 1001, titled with the forced_to_log_out string.
		PushMessage message = PushTools.json4PushMessage("1001");
		assertEquals(1001, message.getMsgType());
		assertEquals(app.getString(R.string.forced_to_log_out), message.getMsgTitle());
		for (int button : new int[] { R.id.bt_push_dialog_ok, R.id.bt_push_dialog_cancel }) {
			ToolUtil.LOGIN_NAME = "erin";
			// No camera is needed for a forced logout.
			PushDialogActivity activity = dialog(message, null).get();
			activity.findViewById(button).performClick();
			// Either button clears the login name, stops HeartBeatService and closes the dialog.
			assertEquals("", ToolUtil.LOGIN_NAME);
			assertEquals(HeartBeatService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void otherCallbacksLog() {
		app.sendBroadcast(new Intent(PushReceiver.ACTION_PLUGIN_RSP).putExtra(PushReceiver.EXTRA_REPORT_TYPE, 1)
				.putExtra(PushReceiver.EXTRA_SUCCESS, true));
		app.sendBroadcast(new Intent(PushReceiver.ACTION_NOTIFY_CLICK).putExtra(PushReceiver.EXTRA_JSON, "{'MsgID':'m-4'}"));
		app.sendBroadcast(new Intent(PushReceiver.ACTION_STATE).putExtra(PushReceiver.EXTRA_STATE, true));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushReceiver")) {
			logged.add(item.msg);
		}
		// The app's receiver logs the plugin report result, the notification JSON and the push
		// state under tag PushReceiver.
		assertTrue(logged.containsAll(Arrays.asList("LBS report result :true", "{'MsgID':'m-4'}", "push state:true")));
	}

	@Test
	public void jsonRoundTripAndNonNumericType() {
		PushMessage message = PushTools.json4PushMessage(
				PushTools.getMsg4Json("SN1", "ID1", "7", 1700000000000L, "Door's open", "It's 'here'", "/p.jpg"));
		assertEquals("SN1", message.getDevSn());
		assertEquals("ID1", message.getMsgID());
		assertEquals(7, message.getMsgType());
		assertFalse(message.getMsgTime().isEmpty());
		assertEquals("Door's open", message.getMsgTitle());
		// Apostrophes in title and content survive the JSON round trip.
		assertEquals("It's 'here'", message.getMsgContent());
		// A non-numeric type such as "x" parses as 0.
		assertEquals(0, PushTools.json4PushMessage(PushTools.getMsg4Json("S", "I", "x", 1L, "T", "C", "")).getMsgType());
	}
}
