// Stand-in for an expert doctor's chat client: a smack client of the stand-in XMPP server that takes a
// consultation and answers, from a test or from a console (main).
package com.nd.stub.xmpp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Logs in with resource "Expert" (the account is created on first use, password = user name) and keeps
 * what the server sends: offers (pattern 0 without text), the patient's messages (pattern 1) and the end
 * of a consultation (pattern 2). {@link #accept} takes the last offer with a greeting.
 */
public final class ExpertClient {

    /** A chat IQ received: pattern, consultation id, fromx, message type and text (text null without a message). */
    public static final class Chat extends IQ {
        public int pattern, type;
        public String id, fromx, text;

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    private final XMPPConnection conn;
    private final String fromx;
    private final BlockingQueue<Chat> heard = new LinkedBlockingQueue<>();
    private volatile String talk;
    private volatile boolean taken;

    /** Connects to the stand-in XMPP server on loopback; fromx is the doctor as the app shows it, "name/sex digit". */
    public ExpertClient(int port, String user, String fromx) throws XMPPException {
        this.fromx = fromx;
        ProviderManager.getInstance().addIQProvider("chat", "androidpn:iq:chat", (IQProvider) ExpertClient::parse);
        ConnectionConfiguration cfg = new ConnectionConfiguration("127.0.0.1", port);
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        cfg.setSASLAuthenticationEnabled(false);
        cfg.setReconnectionAllowed(false);
        cfg.setRosterLoadedAtLogin(false);
        conn = new XMPPConnection(cfg);
        conn.connect();
        conn.addPacketListener(p -> {
            Chat c = (Chat) p;
            if (c.pattern == 0) {
                talk = c.id;
                taken = false;
            } else if (c.pattern == 2) {
                talk = null;
            }
            heard.add(c);
        }, new PacketTypeFilter(Chat.class));
        try {
            conn.getAccountManager().createAccount(user, user);
        } catch (XMPPException e) {
            if (e.getXMPPError() == null || e.getXMPPError().getCode() != 409) {
                throw e;
            }
        }
        conn.login(user, user, XmppServer.EXPERT);
    }

    private static IQ parse(XmlPullParser p) throws Exception {
        Chat c = new Chat();
        c.id = p.getAttributeValue(null, "id");
        c.fromx = p.getAttributeValue(null, "fromx");
        c.pattern = Integer.parseInt(p.getAttributeValue(null, "pattern"));
        while (!(p.next() == XmlPullParser.END_TAG && "chat".equals(p.getName()))) {
            if (p.getEventType() == XmlPullParser.START_TAG && "message".equals(p.getName())) {
                c.type = Integer.parseInt(p.getAttributeValue(null, "type"));
                c.text = p.nextText();
            }
        }
        return c;
    }

    /** The next chat IQ received, waiting up to ms; null when none came. */
    public Chat next(long ms) throws InterruptedException {
        return heard.poll(ms, TimeUnit.MILLISECONDS);
    }

    /** The next chat IQ received, or null at once. */
    public Chat poll() {
        return heard.poll();
    }

    /** Takes the consultation last offered, greeting the patient. */
    public void accept(String greeting) {
        taken = true;
        send(0, greeting);
    }

    public void say(String text) {
        send(1, text);
    }

    /** Ends the consultation. */
    public void leave() {
        send(2, "");
        talk = null;
    }

    public void close() {
        conn.disconnect();
    }

    private void send(int pattern, String text) {
        final String xml = "<chat xmlns='androidpn:iq:chat' id='" + XmppServer.esc(talk) + "' fromx='"
                + XmppServer.esc(fromx) + "' pattern='" + pattern + "'><message xmlns='androidpn:iq:chat:message'"
                + " type='1' sid='" + XmppServer.esc(talk) + "'>" + XmppServer.esc(text) + "</message></chat>";
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return xml;
            }
        };
        iq.setType(IQ.Type.SET);
        conn.sendPacket(iq);
    }

    /**
     * Console expert: [port [user [fromx]]]. The first line typed after an offer takes it as the greeting,
     * later lines are answers, "/bye" ends the consultation.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("xmpp.port", 15222);
        ExpertClient e = new ExpertClient(port, args.length > 1 ? args[1] : "expert",
                args.length > 2 ? args[2] : "李医生/1");
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Chat c = e.next(60000);
                    if (c != null) {
                        System.out.println(c.pattern == 0 ? "咨询请求: " + c.fromx + " (输入问候语接受)"
                                : c.pattern == 2 ? "咨询结束" : c.fromx + ": " + c.text);
                    }
                }
            } catch (InterruptedException x) {
                // stopped
            }
        });
        t.setDaemon(true);
        t.start();
        System.out.println("专家 " + e.fromx + " 在线, 等待咨询");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (e.talk == null) {
                System.out.println("(没有咨询)");
            } else if ("/bye".equals(line)) {
                e.leave();
            } else if (!e.taken) {
                e.accept(line);
            } else {
                e.say(line);
            }
        }
        e.close();
    }
}
