/*
 * Connects cameras one at a time on a background thread and reports each result to a Handler.
 * Callers append MyThread or PLThread rows to the static mLink list. While mState is true, the
 * worker started by the constructor takes rows from the front, registers and connects each row's
 * camera through ConnectManager, and posts a message carrying the row's ViewHoder. The handler
 * maps the message code to a status text and button background on that row.
 */
package com.velravik.camview.util;

import android.os.Handler;
import android.os.Message;

import com.velravik.camview.entity.CameraRec;
import com.velravik.camview.entity.MyThread;
import com.velravik.camview.entity.PLThread;
import com.velravik.camview.entity.ViewHoder;
import com.liou.CoolCamHA.R;

import java.util.LinkedList;

import spider.szc.ConnectManager;

public class ThreadLinked {

	/**
	 * 执行状态
	 */
	public static volatile boolean mState = false;

	/**
	 * 线程执行链表
	 */
	public static LinkedList<Object> mLink = new LinkedList<Object>();
	/**
	 * 执行线程
	 */
	Thread mThread = new Thread() {
		@Override
		public void run() {
			// The loop polls without waiting and exits once mState is set false; mState and mLink
			// are static, so one flag and one queue serve every instance.
			while (mState) {
				if (mLink.size() > 0) {
					Object obj = mLink.getFirst();
					// Any entry that is not a MyThread is cast to PLThread, so only these two
					// types may be queued; anything else throws ClassCastException and ends the
					// worker.
					if (obj instanceof MyThread) {
						MyThread row = (MyThread) mLink.removeFirst();
						link(row.getRec(), row.getHolder());
					} else {
						PLThread row = (PLThread) mLink.removeFirst();
						link(row.getRec(), row.getHolder());
					}
				}
			}
		}
	};
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Codes 5, 6 and 7 show the connection string with the set icon; 8 and 9 show
			// noonline, 10 offline, 11 passworderror and 12 timeout, all with set02.
			switch (msg.what) {
			case 5:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.connenction);
				hoder.ib.setBackgroundResource(R.drawable.set);
				break;
			case 6:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.connenction);
				hoder.ib.setBackgroundResource(R.drawable.set);
				break;
			case 7:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.connenction);
				hoder.ib.setBackgroundResource(R.drawable.set);
				break;
			case 8:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.noonline);
				hoder.ib.setBackgroundResource(R.drawable.set02);
				break;
			case 9:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.noonline);
				hoder.ib.setBackgroundResource(R.drawable.set02);
				break;
			case 10:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.offline);
				hoder.ib.setBackgroundResource(R.drawable.set02);
				break;
			case 11:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.passworderror);
				hoder.ib.setBackgroundResource(R.drawable.set02);
				break;
			case 12:

				hoder = (ViewHoder) msg.obj;
				hoder.tvIs.setText(R.string.timeout);
				hoder.ib.setBackgroundResource(R.drawable.set02);
				break;

			default:
				break;
			}
			
		}
	};
	/**
	 * Row last updated by the internal handler, held only from the cast to its two view updates.
	 */
	private ViewHoder hoder;

	/**
	 * Connects the row's camera and hands the row to the handler: 5 when connected, 10 when not.
	 */
	private void link(CameraRec rec, ViewHoder holder) {
		ConnectManager manager = ConnectManager.getInstance();
		manager.addCamera(rec);
		// connectDevice's result picks the code, e.g. true sends 5 and the row shows the
		// connection text; the holder travels as msg.obj.
		handler.obtainMessage(manager.connectDevice(rec.sn) ? 5 : 10, holder).sendToTarget();
	}

	/**
	 * The worker starts before the caller's handler replaces the internal one; link posts to
	 * whichever handler the field holds when it runs.
	 */
	public ThreadLinked(Handler handler) {
		mState = true;
		mThread.start();
		this.handler = handler;
	}
	
	
}
