/*
 * Carries a chat exchange as a Smack IQ packet. It holds sender, target, transaction id, time, a
 * pattern code and an optional Message. ChatIQProvider fills it from incoming XML, and
 * getChildElementXML writes it back as a chat element in the androidpn:iq:chat namespace.
 */
package com.nd.hbr.androidpn.chatClient;

import org.jivesoftware.smack.packet.IQ;

public class ChatIQ extends IQ {
	private String id;//交易ID
	private String fromx;//来源（用户或者专家）
	private String tox;//目标（用户或者专家）
	private String datetime;//时间
	private int pattern;
	private Message message;
	
	public int getPattern() {
		return pattern;
	}

	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	@Override
	public String getChildElementXML() {
		final String APANAGE="androidpn:iq:chat";
		StringBuilder buf = new StringBuilder();
		buf.append("<").append("chat").append(" xmlns=\"")
				.append(APANAGE).append("\" ");
		if (id != null) {
			buf.append(" id=\"").append(id).append("\" ");
		}
		if (fromx != null) {
			buf.append(" fromx=\"").append(fromx).append("\" ");
		}
		if (tox != null) {
			buf.append(" tox=\"").append(tox).append("\" ");
		}
		buf.append(" pattern=\"").append(pattern).append("\" ");
		if (datetime != null) {
			buf.append(" datetime=\"").append(datetime).append("\" ");
		}
		buf.append(">");
		if (message != null) {
			// The message child uses the namespace androidpn:iq:chat:message, and its text goes
			// between the tags as is.
			buf.append("<message type=\"").append(message.getMsgType()).append("\"").append(" xmlns=\"")
			.append(APANAGE+":"+"message").append("\" ");
			if (message.getSid() != null) {
				buf.append("sid=\"").append(message.getSid()).append("\"");
			}
			buf.append(">");
			buf.append(message.getMsgText());
			buf.append("</message>");
		}
		buf.append("</").append("chat").append("> ");

		return buf.toString();
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String getFromx() {
		return fromx;
	}

	public void setFromx(String from) {
		this.fromx = from;
	}

	public String getTox() {
		return tox;
	}

	public void setTox(String tox) {
		this.tox = tox;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
