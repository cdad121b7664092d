/*
 * Tests the chat packet path in two parts. First a ChatIQ built by iq() is written with
 * getChildElementXML and read back by ChatIQProvider. Then ChatPackListener.processPacket is fed
 * result and set packets of each pattern, with the activity's handler replaced so that posted
 * message codes are recorded instead of run. The chat history stored through ChatRecordDAO is
 * checked afterwards, so it only holds what the dispatch cases saved.
 */
package com.nd.hbr.androidpn.chatClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import com.nd.hbs.consult.ChatActivity;
import com.nd.hbs.sqlite.dao.ChatRecordDAO;
import com.nd.stub.host.HostRunner;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(HostRunner.class)
public class ChatPackListenerTest {

    /**
     * Id, sender, receiver and time are fixed; a null text leaves the message element out
     * entirely, which is how the round trip checks a packet with no message.
     */
    private static ChatIQ iq(IQ.Type type, int pattern, String text) {
        ChatIQ iq = new ChatIQ();
        iq.setType(type);
        iq.setId("c1");
        iq.setFromx("李医生/1");
        iq.setTox("林小明/1001");
        iq.setPattern(pattern);
        iq.setDatetime("2024-05-01 10:00:05");
        if (text != null) {
            Message m = new Message();
            m.setMsgType(2);
            m.setSid("c1");
            m.setMsgText(text);
            iq.setMessage(m);
        }
        return iq;
    }

    private static ChatIQ parse(String childXml) throws Exception {
        XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new StringReader(childXml));
        // next() moves from the document start onto the child element's start tag before parseIQ
        // reads it.
        p.next();
        return (ChatIQ) new ChatIQProvider().parseIQ(p);
    }

    /** What ChatIQ writes, ChatIQProvider reads back; a chat without a message (busy) has none. */
    @Test
    public void chatIqRoundTrip() throws Exception {
        // The message text contains marker characters and '|' separators, so this checks that such
        // text survives the XML round trip unchanged.
        ChatIQ back = parse(iq(IQ.Type.SET, 1, "@!http://127.0.0.1/img/chatpic/1.png|60|80!@").getChildElementXML());
        assertEquals("c1", back.getId());
        assertEquals("李医生/1", back.getFromx());
        assertEquals("林小明/1001", back.getTox());
        assertEquals(1, back.getPattern());
        assertEquals("2024-05-01 10:00:05", back.getDatetime());
        assertEquals(2, back.getMessage().getMsgType());
        assertEquals("c1", back.getMessage().getSid());
        assertEquals("@!http://127.0.0.1/img/chatpic/1.png|60|80!@", back.getMessage().getMsgText());
        assertNull(parse(iq(IQ.Type.RESULT, 0, null).getChildElementXML()).getMessage());
    }

    /** Only results act: pattern 0 busy/accepted, 1 message (kept in the history), 2 ended, 9 no experts. */
    @Test
    public void dispatchesByPattern() {
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class).get();
        List<Integer> posted = new ArrayList<>();
        // Every sendMessage variant ends in sendMessageAtTime, so overriding it records each
        // posted what code without dispatching it to the activity.
        a.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(android.os.Message m, long when) {
                return posted.add(m.what);
            }
        };
        ChatPackListener l = new ChatPackListener(a);
        // Each row is packet type, pattern, text, and the expected posted code or null for none:
        // pattern 0 posts a failure without text and success with it, 1 and 2 act only when a
        // message is present, and unknown patterns and SET packets post nothing.
        Object[][] cases = {
            {IQ.Type.RESULT, 0, null, ChatActivity.FAILURE}, {IQ.Type.RESULT, 0, "您好", ChatActivity.REQUEST_SUCCESSED},
            {IQ.Type.RESULT, 1, "多喝水", ChatActivity.SUCCESSED}, {IQ.Type.RESULT, 1, null, null},
            {IQ.Type.RESULT, 2, "", ChatActivity.BREAK_OFF}, {IQ.Type.RESULT, 2, null, null},
            {IQ.Type.RESULT, 9, null, ChatActivity.NO_EXPERTS}, {IQ.Type.RESULT, 5, "x", null}, {IQ.Type.SET, 1, "x", null},
        };
        for (Object[] c : cases) {
            // Cleared per case so each assertion sees only that packet's posts.
            posted.clear();
            ChatIQ iq = iq((IQ.Type) c[0], (Integer) c[1], (String) c[2]);
            l.processPacket(iq);
            // The row's values form the assertion message, so a failure names the case that broke.
            assertEquals(c[0] + " " + c[1] + " " + c[2], c[3] == null ? List.of() : List.of(c[3]), posted);
        }
        // Of all the cases, only the pattern 1 result carrying text is expected to reach the
        // history for this sender and receiver pair.
        List<ChatActivity.ChatRecord> kept = new ChatRecordDAO(a).queryChatRecords("李医生/1", "林小明/1001", 0, 20);
        assertEquals(1, kept.size());
        assertEquals("多喝水", kept.get(0).message);
        assertEquals("1", kept.get(0).say);
    }
}
