/*
 * A Smack IQ for push notifications whose child element carries five text fields.
 * getChildElementXML serializes them in a fixed order inside the notification element, and Smack
 * wraps that child in the iq envelope when the packet is written.
 */
package com.nd.hbr.androidpn.client;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Push IQ: &lt;notification xmlns="androidpn:iq:notification"&gt; with the children id, apiKey,
 * title, message and uri, as handed to Notifier.notify.
 */
public class NotificationIQ extends IQ {

	/**
	 * The fields are package-private, so code in this package fills them before the packet is
	 * used.
	 */
	String id;
	String apiKey;
	String title;
	String message;
	String uri;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<notification xmlns=\"androidpn:iq:notification\">");
		// Each value is escaped, so characters such as &, < and quotes in the text cannot break
		// the XML.
		buf.append("<id>").append(StringUtils.escapeForXML(id)).append("</id>");
		buf.append("<apiKey>").append(StringUtils.escapeForXML(apiKey)).append("</apiKey>");
		buf.append("<title>").append(StringUtils.escapeForXML(title)).append("</title>");
		buf.append("<message>").append(StringUtils.escapeForXML(message)).append("</message>");
		buf.append("<uri>").append(StringUtils.escapeForXML(uri)).append("</uri>");
		return buf.append("</notification>").toString();
	}
}
