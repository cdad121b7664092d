/*
 * Builds a ChatIQ from the parser's current position by reading the chat element's attributes and
 * an optional message child, stopping on the closing chat tag.
 */
package com.nd.hbr.androidpn.chatClient;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ChatIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		ChatIQ chatIQ = new ChatIQ();
		int eventType = parser.getEventType();
		boolean done = false;

		while (!done) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("chat".equals(parser.getName())) {
					chatIQ.setId(parser.getAttributeValue(null, "id"));
					chatIQ.setFromx(parser.getAttributeValue(null, "fromx"));
					chatIQ.setTox(parser.getAttributeValue(null, "tox"));
					chatIQ.setDatetime(parser.getAttributeValue(null, "datetime"));
					// pattern must be present and numeric; otherwise Integer.parseInt throws and
					// the exception leaves parseIQ.
					chatIQ.setPattern(Integer.parseInt(parser.getAttributeValue(null, "pattern")));
				}
				if ("message".equals(parser.getName())) {
					Message message = new Message();
					String tid=parser.getAttributeValue(null, "type");
					message.setMsgType(Integer.parseInt(tid));
					String sid = parser.getAttributeValue(null, "sid");
					message.setSid(sid);
					// nextText reads the text and leaves the parser on the message end tag, which
					// the following next() steps past.
					message.setMsgText(parser.nextText());
					chatIQ.setMessage(message);
				}
				eventType = parser.next();
				continue;
			}
			if (eventType == XmlPullParser.END_TAG && "chat".equals(parser.getName())) {
				// The loop ends on the chat end tag without advancing, leaving the parser there as
				// Smack expects of an IQ provider.
				done = true;
			} else {
				// 跳过其他事件（如文本、其他结束标签）
				eventType = parser.next();
			}
		}

		return chatIQ;
	}

}
