/*
 * Checks that ThreadLinked's worker takes rows queued on its static list and posts each row's
 * status to the given handler, together with that row's view holder. It also checks that the
 * worker exits once the static state flag goes false.
 */
package com.velravik.camview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velravik.camview.Wait;
import com.velravik.camview.entity.CameraRec;
import com.velravik.camview.entity.MyThread;
import com.velravik.camview.entity.PLThread;
import com.velravik.camview.entity.ViewHoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import spider.szc.ConnectManager;
import spider.szc.JNI;

@RunWith(RobolectricTestRunner.class)
public class ThreadLinkedTest {
	private static CameraRec rec(String sn) {
		CameraRec rec = new CameraRec();
		rec.sn = sn;
		rec.password = "pw";
		return rec;
	}

	@Test
	public void rowStatusReachesTheHandlerUntilStopped() throws Exception {
		final List<Message> shown = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message after handleMessage returns.
				shown.add(Message.obtain(msg));
			}
		};
		// Only R1 is known to JNI; R2 never is.
		JNI.addCamera("R1", "pw");
		ViewHoder online = new ViewHoder();
		ViewHoder offline = new ViewHoder();
		ThreadLinked linked = new ThreadLinked(handler);
		ThreadLinked.mLink.add(new MyThread("a", "b", "c", online, rec("R1")));
		ThreadLinked.mLink.add(new PLThread("R2", "a", "b", "ip", 80, offline, rec("R2")));
		Wait.until(() -> shown.size() == 2);
		// The R1 row reports what 5 and the unregistered R2 row reports 10, each with its own
		// holder.
		assertEquals(5, shown.get(0).what);
		assertSame(online, shown.get(0).obj);
		assertEquals(10, shown.get(1).what);
		assertSame(offline, shown.get(1).obj);

		Thread.sleep(500);
		// The flag is static, so clearing it stops the worker; the join then confirms this within
		// two seconds.
		ThreadLinked.mState = false;
		linked.mThread.join(2000);
		assertFalse(linked.mThread.isAlive());
		ConnectManager.getInstance().clearCamera();
	}
}
