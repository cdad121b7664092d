package com.nd.hbr.androidpn.chatClient;

/**
 * The message child of a ChatIQ: type 1 text, 2 picture; sid is kept and echoed.
 */
public class Message {
	private int msgType;
	private String sid;
	private String msgText;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
}
