/*
 * Holds one message: its text, a numeric type and two numeric ids. The int fields default to 0
 * when never set, so a 0 id cannot be told apart from an unset one.
 */
package com.nd.hbs.en;

/**
 * 初始化成功后返回给客户端点消息
 * @ClassName: NoticeEn 
 */
public class NoticeEn {

	/**
	 * 提示内容
	 * @return
	 */
	public String getMsgcontent() {
		return msgcontent;
	}
	/**
	 * 提示内容
	 * @param msgcontent
	 */
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	/**
	 * 消息类型
	 * @return
	 */
	public int getMsgtype() {
		return msgtype;
	}
	/**
	 * 消息类型
	 * @param msgtype
	 */
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public int getSourceid() {
		return sourceid;
	}
	public void setSourceid(int sourceid) {
		this.sourceid = sourceid;
	}
	public int getSysmsgid() {
		return sysmsgid;
	}
	public void setSysmsgid(int sysmsgid) {
		this.sysmsgid = sysmsgid;
	}

	private String msgcontent;
	private int msgtype;
	private int sourceid;
	private int sysmsgid;

}
