/*
 * Handles the base push receiver's callbacks for the app. On a new token it stores the token,
 * reports the login account's state on a background thread and starts a heartbeat if that report
 * returns 0. On a push message it decodes the bytes as GBK and parses them into a PushMessage. It
 * then acknowledges the message id on another thread and opens PushDialogActivity with the message
 * and the camera for its device serial. The remaining callbacks log and pass through to the base
 * class.
 */
package com.velravik.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velravik.camview.App;
import com.velravik.camview.util.ToolUtil;
import com.velravik.push.PushDialogActivity;
import com.velravik.push.PushMessage;
import com.velravik.push.PushTools;

import spider.szc.ConnectManager;

import java.io.UnsupportedEncodingException;

public class PushReceiver extends com.huawei.deviceCloud.microKernel.push.PushReceiver {
    private final String TAG = PushReceiver.class.getSimpleName();
    private final App app = App.getInstance();

    @Override
    public void onToken(final Context context, String token) {
        Log.d(TAG, "token:" + token);
        PushTools.setToken(token);
        /*
		 * 上报用户帐号关联关系
		 */
        new Thread() {
            @Override
            public void run() {
                int result = PushTools.reportAccountState(ToolUtil.LOGIN_NAME, PushTools.STATE_LOGIN);
                if (result == 0) {
                    // Reads back the token that setToken stored at the start of onToken.
                    PushTools.startHeartbeat(context, ToolUtil.LOGIN_NAME, PushTools.getToken());
                }
            }
        }.start();
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);

    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        try {
            // The payload is decoded as GBK; the catch below handles only a runtime that lacks
            // that charset.
            String json = new String(msg, "gbk");
            Log.d(TAG, "token:" + token);
            Log.d(TAG, "msg:" + json);
            final PushMessage message = PushTools.json4PushMessage(json);
            Log.d(TAG, message.toString());
            // The ACK goes out only for messages with an id, on its own thread, and the dialog
            // does not wait for it.
            if (message.getMsgID() != null) {
                new Thread() {
                    @Override
                    public void run() {
                        PushTools.reportACK(ToolUtil.LOGIN_NAME, message.getMsgID());
                    }
                }.start();
            }
            Intent intent = new Intent(context, PushDialogActivity.class);
            intent.putExtra("message", message);
            // The camera is looked up in ConnectManager's singleton by the message's device
            // serial.
            intent.putExtra("camera", ConnectManager.getInstance().getCamera(message.getDevSn()));
            // NEW_TASK is needed to start an activity from a context that is not an Activity, such
            // as a receiver's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyClickMsg(Context context, String jsonStr) {
        Log.d(TAG, jsonStr);
        super.onNotifyClickMsg(context, jsonStr);
    }

    @Override
    public void onPluginRsp(Context context, int reportType, boolean bSuccess, Bundle reportExtra) {
        // reportType 1 is logged as an LBS result and every other value as a TAG result.
        Log.d(TAG, ((reportType == 1) ? "LBS report result :" : "TAG report result :") + bSuccess);
        super.onPluginRsp(context, reportType, bSuccess, reportExtra);
    }


}
