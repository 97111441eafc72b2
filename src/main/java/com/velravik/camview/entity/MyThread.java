package com.velravik.camview.entity;

/**
 * Stores three strings with a view holder and a camera record; the constructor only assigns them.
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
}
