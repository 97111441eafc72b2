/*
 * Serializable so a camera can ride as the "camera" intent extra to the live-video and push dialog
 * screens; its fields are public and read directly.
 */
package com.velravik.camview.entity;

import java.io.Serializable;

/**
 * One camera as ConnectManager keeps it: its address and login, and the state of its connection.
 */
public class CameraRec implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sn;
	public String username;
	public String password;
	/** P2P service name; empty means XmlRequstTool.DEFAULT_SERVICE. */
	public String service;
	/** Live handle (above 10000) or the last connect result code. */
	public int conn;
	public int key;
	public int connType;
}
