package com.velravik.camview.entity;

/**
 * A queued camera row for ThreadLinked: three strings with its view holder and camera record.
 */
public class MyThread {
	private String text1;
	private String text2;
	private String text3;
	private ViewHoder holder;
	private CameraRec rec;

	public MyThread(String text1, String text2, String text3, ViewHoder holder,
			CameraRec rec) {
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;

		this.holder = holder;
		this.rec = rec;
	}

	public ViewHoder getHolder() {
		return holder;
	}

	public CameraRec getRec() {
		return rec;
	}
}
