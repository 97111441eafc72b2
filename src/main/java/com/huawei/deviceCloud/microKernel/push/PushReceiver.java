/*
 * Routes each broadcast by its action to one callback, pulling that action's extras out of the
 * intent. Subclasses must supply token and message handling, while the state, notification-click
 * and plugin-report callbacks have defaults they may override. Actions are compared with the
 * constant first, so a null or unknown action matches nothing and the broadcast is dropped.
 */
package com.huawei.deviceCloud.microKernel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the app's push receiver: turns the push service's broadcasts into the callbacks below.
 */
public abstract class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";
	private static final String PREFIX = "com.huawei.deviceCloud.microKernel.push.";
	public static final String ACTION_TOKEN = PREFIX + "TOKEN";
	public static final String ACTION_MESSAGE = PREFIX + "MESSAGE";
	public static final String ACTION_STATE = PREFIX + "STATE";
	public static final String ACTION_NOTIFY_CLICK = PREFIX + "NOTIFY_CLICK";
	public static final String ACTION_PLUGIN_RSP = PREFIX + "PLUGIN_RSP";
	/** Extras: token (String), msg (byte[]), state (boolean), json (String), reportType (int),
	 * success (boolean), extra (Bundle). */
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_MSG = "msg";
	public static final String EXTRA_STATE = "state";
	public static final String EXTRA_JSON = "json";
	public static final String EXTRA_REPORT_TYPE = "reportType";
	public static final String EXTRA_SUCCESS = "success";
	public static final String EXTRA_EXTRA = "extra";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_TOKEN.equals(action)) {
			onToken(context, intent.getStringExtra(EXTRA_TOKEN));
		} else if (ACTION_MESSAGE.equals(action)) {
			// The token extra rides along with a message; each extra is null when absent.
			onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), intent.getStringExtra(EXTRA_TOKEN));
		} else if (ACTION_STATE.equals(action)) {
			// A missing state extra reads as false.
			onPushState(context, intent.getBooleanExtra(EXTRA_STATE, false));
		} else if (ACTION_NOTIFY_CLICK.equals(action)) {
			onNotifyClickMsg(context, intent.getStringExtra(EXTRA_JSON));
		} else if (ACTION_PLUGIN_RSP.equals(action)) {
			// Missing extras read as reportType 0, success false and a null Bundle.
			onPluginRsp(context, intent.getIntExtra(EXTRA_REPORT_TYPE, 0),
					intent.getBooleanExtra(EXTRA_SUCCESS, false), intent.getBundleExtra(EXTRA_EXTRA));
		}
	}

	public abstract void onToken(Context context, String token);

	public abstract void onPushMsg(Context context, byte[] msg, String token);

	/**
	 * Logs under tag PushReceiver; for example, true gives "push state:true".
	 */
	public void onPushState(Context context, boolean pushState) {
		Log.d(TAG, "push state:" + pushState);
	}

	/**
	 * Does nothing unless overridden; the same holds for onPluginRsp below.
	 */
	public void onNotifyClickMsg(Context context, String jsonStr) {
	}

	public void onPluginRsp(Context context, int reportType, boolean bSuccess, Bundle reportExtra) {
	}
}
