/*
 * Parses a notification IQ body into a NotificationIQ, copying the text of the id, apiKey, title,
 * message and uri child elements into the matching fields.
 */
package com.nd.hbr.androidpn.client;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a NotificationIQ; children that are missing stay null.
 */
public class NotificationIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ iq = new NotificationIQ();
		// The first next() moves off the opening notification tag, and the loop ends on its
		// matching end tag; child elements with other names are passed over.
		int eventType = parser.next();
		while (!(eventType == XmlPullParser.END_TAG && "notification".equals(parser.getName()))) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					iq.id = parser.nextText();
				} else if ("apiKey".equals(name)) {
					iq.apiKey = parser.nextText();
				} else if ("title".equals(name)) {
					iq.title = parser.nextText();
				} else if ("message".equals(name)) {
					iq.message = parser.nextText();
				} else if ("uri".equals(name)) {
					iq.uri = parser.nextText();
				}
			}
			eventType = parser.next();
		}
		return iq;
	}
}
