package com.velravik.camview.entity;

/**
 * A queued camera row for ThreadLinked: a serial number, two strings, an IP and a port with its view
 * holder and camera record.
 */
public class PLThread {
	private String sn;
	private String text1;
	private String text2;
	private String IP;
	private int port;
	private ViewHoder holder;
	private CameraRec rec;

	public PLThread(String sn, String text1, String text2, String IP, int port,
			ViewHoder holder, CameraRec rec) {
		this.sn = sn;
		this.text1 = text1;
		this.text2 = text2;
		this.IP = IP;
		this.port = port;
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
