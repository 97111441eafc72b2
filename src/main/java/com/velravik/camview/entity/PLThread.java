package com.velravik.camview.entity;

/**
 * Holds a serial number, two strings, an IP and a port with a view holder and a camera record; the
 * constructor only assigns them.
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
}
