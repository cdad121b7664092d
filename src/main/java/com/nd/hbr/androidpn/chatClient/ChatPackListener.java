/*
 * Receives Smack packets for a chat screen and acts only on ChatIQ packets of type RESULT. It maps
 * the IQ's pattern to a message code sent to the ChatActivity handler. For patterns that carry a
 * message it also stores the IQ in the activity, and pattern 1 messages are saved to the local
 * chat record.
 */
package com.nd.hbr.androidpn.chatClient;

import android.util.Log;

import com.nd.hbs.consult.ChatActivity;
import com.nd.hbs.sqlite.dao.ChatRecordDAO;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class ChatPackListener implements PacketListener {

	public final static String LOGTAG = "ChatPackListener";

	private ChatActivity chatActivity;

	public ChatPackListener(ChatActivity chatActivity) {
		super();
		this.chatActivity = chatActivity;
	}

	@Override
	public void processPacket(Packet packet) {
		android.os.Message msg=null;
		Log.i(LOGTAG, packet.toXML());
		if (packet instanceof ChatIQ) {
			ChatIQ chatIQ = (ChatIQ) packet;
			if (chatIQ.getType() == IQ.Type.RESULT) {
				int pattern = chatIQ.getPattern();
				// Pattern 0 without a message sends code 6 with a busy notice, with one sends 10;
				// 1 sends 5 and 2 sends 9 only when a message is present; 9 always sends 11; other
				// patterns send nothing.
				switch (pattern) {
				case 0:
					if (chatIQ.getMessage() == null) {
						msg = new android.os.Message();
						msg.what = 6;
						msg.obj = "专家医生忙，请稍后咨询";
						chatActivity.handler.sendMessage(msg);
					} else {
						chatActivity.setChatIQ(chatIQ);
						msg = new android.os.Message();
						msg.what = 10;
						msg.obj = chatIQ;
						chatActivity.handler.sendMessage(msg);
					}
					break;
				case 1:
					if (chatIQ.getMessage() != null) {
						chatActivity.setChatIQ(chatIQ);
						msg = new android.os.Message();
						msg.what = 5;
						msg.obj = chatIQ;
						chatActivity.handler.sendMessage(msg);
					}
					break;
				case 2:
					if (chatIQ.getMessage() != null) {
						chatActivity.setChatIQ(chatIQ);
						msg = new android.os.Message();
						msg.what = 9;
						msg.obj = chatIQ;
						chatActivity.handler.sendMessage(msg);
					}
					break;
				case 9:
					msg = new android.os.Message();
					msg.what = 11;
					msg.obj = chatIQ;
					chatActivity.handler.sendMessage(msg);
					break;
				}
				if (chatIQ.getMessage() != null&&1==pattern) {
					// Only pattern 1 messages are saved, with fromx, tox, the text, the fixed
					// value "1" and datetime.
					ChatRecordDAO chatRecordDAO =new ChatRecordDAO(chatActivity);
					chatRecordDAO.saveToRecord(chatIQ.getFromx(),chatIQ.getTox(),chatIQ.getMessage().getMsgText().toString(), "1",chatIQ.getDatetime());
				}
			}
		}
	}

}
