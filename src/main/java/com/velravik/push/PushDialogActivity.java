/*
 * Shows a received push message in a dialog-style screen with its device serial, time and content,
 * taken from the "message" and "camera" intent extras. The OK button opens live video for the
 * attached camera after closing any live view already open, and both buttons close the screen. A
 * message of type 1001 overrides the buttons, so that any click forces the app offline and closes
 * the screen.
 */
package com.velravik.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.camview.App;
import com.velravik.camview.BaseActivity;
import com.velravik.camview.entity.CameraRec;
import com.liou.CoolCamHA.R;

import spider.szc.P2PLiveVideoActivity;

/**
 * 接收推送消息后显示详细信息的窗口
 */
public class PushDialogActivity extends BaseActivity implements View.OnClickListener{
	private PushMessage message;
	private CameraRec camera;
	private App app;
	
	private TextView textView;
	private Button btOk, btCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before findView runs, since the lookups there need it.
		setContentView(R.layout.push_dialog_activity);
		app = App.getInstance();
		Intent intent = getIntent();
		message = (PushMessage)intent.getSerializableExtra("message");
		camera = (CameraRec)intent.getSerializableExtra("camera");
		// The "message" extra must be present, because its title is read straight away.
		setTitle(message.getMsgTitle());
		
		findView();
		setListener();
		init();
		
		super.onCreate(savedInstanceState);
	}
	
	private void findView(){
		textView = findViewById(R.id.tv_push_dialog_content);
		btOk = findViewById(R.id.bt_push_dialog_ok);
		btCancel = findViewById(R.id.bt_push_dialog_cancel);
	}
	
	private void setListener(){
		btOk.setOnClickListener(this);
		btCancel.setOnClickListener(this);
	}
	
	/**
	 * Present fields are joined with CRLF, and empty ones are skipped. For example, a message with
	 * only content shows just the content, with no label lines.
	 */
	private void init(){
		StringBuilder strDialogMsg = new StringBuilder();
		if(!TextUtils.isEmpty(message.getDevSn())){
			strDialogMsg.append(app.getString(R.string.push_sn)).append(':').append(message.getDevSn()).append("\r\n");
		}
		if(!TextUtils.isEmpty(message.getMsgTime())){
			strDialogMsg.append(app.getString(R.string.push_time)).append(':').append(message.getMsgTime()).append("\r\n");
		}
		if(!TextUtils.isEmpty(message.getMsgContent())){
			strDialogMsg.append(message.getMsgContent());
		}
		textView.setText(strDialogMsg.toString());
	}

	/**
	 * Type 1001 is checked before which button was pressed, so OK and Cancel act the same for it.
	 */
	@Override
	public void onClick(View v) {
		// 1001：账号在其他设备登录，强制下线
		if(message.getMsgType()==1001){
			app.forcedOffline();
			finish();
		}else{
			if(v==btOk){
				// With no camera extra, OK simply closes the screen.
				if(camera!=null){
					//应该先关闭掉以前打开的画面
					app.stopLiveVideoActivity();
					
					Intent intent = new Intent(app, P2PLiveVideoActivity.class);
					intent.putExtra("camera", camera);
					startActivity(intent);
				}
				finish();
			}else if(v==btCancel){
				finish();
			}
		}
	}
}
