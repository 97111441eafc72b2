/*
 * Registers itself with App while open, so forced logout can close it. It pairs ConnectManager's
 * live-video start in onCreate with the stop in onDestroy.
 */
package spider.szc;

import android.os.Bundle;

import com.velravik.camview.App;
import com.velravik.camview.BaseActivity;
import com.velravik.camview.entity.CameraRec;

/**
 * 实时视频画面: opened with the "camera" extra, it starts that camera's live video and stops it
 * when it closes.
 */
public class P2PLiveVideoActivity extends BaseActivity {
	private CameraRec camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a CameraRec under "camera".
		camera = (CameraRec) getIntent().getSerializableExtra("camera");
		ConnectManager.getInstance().addCamera(camera);
		setTitle(camera.sn);
		App.getInstance().setLiveVideoActivity(this);
		ConnectManager.getInstance().startLiveVideo(camera.sn);
	}

	@Override
	protected void onDestroy() {
		ConnectManager.getInstance().stopLiveVideo(camera.sn);
		App app = App.getInstance();
		// Only clears the slot if it still holds this screen, so a newer screen registered
		// meanwhile stays reachable.
		if (app.getLiveVideoActivity() == this) {
			app.setLiveVideoActivity(null);
		}
		super.onDestroy();
	}
}
