/*
 * Holds one push message's fields, filled by setters, and is Serializable so it travels as the
 * "message" intent extra. The raw epoch milliseconds are kept and only formatted when read, so
 * getMsgTime and toString show local wall-clock text.
 */
package com.velravik.push;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One push message, as json4PushMessage reads it.
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String devSn;
	private String msgID;
	private int msgType;
	private long msgTime;
	private String msgTitle;
	private String msgContent;
	private String picturePath;

	public String getDevSn() { return devSn; }
	public void setDevSn(String devSn) { this.devSn = devSn; }
	public String getMsgID() { return msgID; }
	public void setMsgID(String msgID) { this.msgID = msgID; }
	public int getMsgType() { return msgType; }
	public void setMsgType(int msgType) { this.msgType = msgType; }
	public String getMsgTitle() { return msgTitle; }
	public void setMsgTitle(String msgTitle) { this.msgTitle = msgTitle; }
	public String getMsgContent() { return msgContent; }
	public void setMsgContent(String msgContent) { this.msgContent = msgContent; }
	public void setPicturePath(String picturePath) { this.picturePath = picturePath; }

	/** @param msgTime milliseconds since the epoch */
	public void setMsgTime(long msgTime) { this.msgTime = msgTime; }

	/** The time as the dialog shows it, or "" when the message has none. */
	public String getMsgTime() {
		// Zero means no time, so a message stamped exactly at the epoch also shows "". A new
		// formatter on each call uses the default time zone and avoids sharing a SimpleDateFormat,
		// which is not thread-safe.
		return msgTime == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(msgTime));
	}

	@Override
	public String toString() {
		// Shows the formatted time, not the raw milliseconds.
		return "PushMessage[DevSn=" + devSn + ", MsgID=" + msgID + ", MsgType=" + msgType + ", MsgTime="
				+ getMsgTime() + ", MsgTitle=" + msgTitle + ", MsgContent=" + msgContent + ", picturePath="
				+ picturePath + "]";
	}
}
