// Stand-in for the XMPP server behind res/raw/androidpn (androidpn push and the consultation chat), on loopback.
package com.nd.stub.xmpp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A small XMPP server (plain TCP, no TLS/SASL): stream features iq-register and iq-auth, in-band
 * registration (an existing name answers 409 conflict), non-SASL plaintext login, an empty roster.
 * <p>
 * Chat ({@code androidpn:iq:chat}): a client logged in with resource "Expert" is an expert
 * doctor; any other client is a patient. A patient's pattern 0 is answered with pattern 9 when no expert
 * is online, with a message-less pattern 0 (busy) when every expert has a consultation, else it is offered
 * to a free expert as a message-less pattern 0 carrying the new consultation id and the patient's fromx.
 * The expert takes it by sending pattern 0 with that id, its own fromx ("name/sex") and a greeting, which
 * reaches the patient as the answer to the request. Pattern 1 is relayed to the other side, pattern 2 (or
 * a dropped connection) ends the consultation and tells the other side with a pattern 2. Everything sent to
 * clients is a {@code type='result'} IQ; each set/get from a client gets an empty result.
 * <p>
 * Push: {@link #push} sends an {@code androidpn:iq:notification} IQ to each client logged in with resource
 * "AndroidpnClient".
 */
public final class XmppServer {

    static final String EXPERT = "Expert", PUSH = "AndroidpnClient";
    private static final Map<Integer, XmppServer> RUNNING = new HashMap<>();

    private final ServerSocket socket;
    private final Map<String, String> users = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private int counter;

    /** Starts the server on that port, or returns the one already running there in this JVM. */
    public static synchronized XmppServer start(int port) throws IOException {
        XmppServer s = RUNNING.get(port);
        if (s == null) {
            s = new XmppServer(port);
            RUNNING.put(port, s);
        }
        return s;
    }

    private XmppServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket s = socket.accept();
                daemon(() -> new Session(s).run());
            }
        });
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(Work w) {
        Thread t = new Thread(() -> {
            try {
                w.run();
            } catch (Exception e) {
                // the connection or the listening socket is gone
            }
        }, "stub-xmpp");
        t.setDaemon(true);
        t.start();
    }

    /** Sends a push to every logged-in push client; returns how many got it. */
    public synchronized int push(String apiKey, String title, String message, String uri) {
        String xml = "<iq type='set' id='push" + (++counter) + "'><notification xmlns='androidpn:iq:notification'>"
                + el("id", UUID.randomUUID().toString().replace("-", "").substring(0, 8)) + el("apiKey", apiKey)
                + el("title", title) + el("message", message) + el("uri", uri) + "</notification></iq>";
        int n = 0;
        for (Session s : sessions) {
            if (PUSH.equals(s.resource)) {
                s.send(xml);
                n++;
            }
        }
        return n;
    }

    /** How many clients are logged in with that resource. */
    public synchronized int online(String resource) {
        int n = 0;
        for (Session s : sessions) {
            n += resource.equals(s.resource) ? 1 : 0;
        }
        return n;
    }

    /** A stanza as read: name, attributes, child elements and text. */
    static final class El {
        final String name, ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> kids = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        El(XMLStreamReader r) {
            name = r.getLocalName();
            ns = r.getNamespaceURI();
            for (int i = 0; i < r.getAttributeCount(); i++) {
                attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
            }
        }

        El kid(String name) {
            for (El k : kids) {
                if (k.name.equals(name)) {
                    return k;
                }
            }
            return null;
        }

        String kidText(String name) {
            El k = kid(name);
            return k == null ? null : k.text.toString();
        }
    }

    /** One consultation: the patient, the expert, their fromx strings, the request's IQ id. */
    private static final class Talk {
        final String id;
        final Session patient, expert;
        final String patientFromx, requestId;
        String expertFromx;

        Talk(String id, Session patient, Session expert, String patientFromx, String requestId) {
            this.id = id;
            this.patient = patient;
            this.expert = expert;
            this.patientFromx = patientFromx;
            this.requestId = requestId;
        }
    }

    private final class Session {
        private final Socket socket;
        private OutputStream out;
        String resource;
        Talk talk;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() throws Exception {
            try (Socket s = socket) {
                out = s.getOutputStream();
                XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(s.getInputStream(), "UTF-8");
                while (r.next() != XMLStreamConstants.START_ELEMENT) {
                    // prolog
                }
                send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                        + " xmlns:stream='http://etherx.jabber.org/streams' id='st" + System.nanoTime()
                        + "' from='localhost' version='1.0'><stream:features>"
                        + "<register xmlns='http://jabber.org/features/iq-register'/>"
                        + "<auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
                int ev;
                while ((ev = r.next()) != XMLStreamConstants.END_ELEMENT && ev != XMLStreamConstants.END_DOCUMENT) {
                    if (ev == XMLStreamConstants.START_ELEMENT) {
                        El stanza = read(r);
                        synchronized (XmppServer.this) {
                            if (stanza.name.equals("iq")) {
                                iq(stanza);
                            }
                        }
                    }
                }
                send("</stream:stream>");
            } catch (IOException | XMLStreamException e) {
                // dropped or malformed stream: the session ends
            } finally {
                synchronized (XmppServer.this) {
                    sessions.remove(this);
                    if (talk != null) {
                        relay(talk, this, 2, null);
                    }
                }
            }
        }

        /** Reads the element the reader stands on, to its end tag. */
        private El read(XMLStreamReader r) throws XMLStreamException {
            El e = new El(r);
            int ev;
            while ((ev = r.next()) != XMLStreamConstants.END_ELEMENT) {
                if (ev == XMLStreamConstants.START_ELEMENT) {
                    e.kids.add(read(r));
                } else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) {
                    e.text.append(r.getText());
                }
            }
            return e;
        }

        void send(String xml) {
            try {
                synchronized (this) {
                    out.write(xml.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                // the reading side notices the broken connection
            }
        }

        private void iq(El iq) {
            String id = iq.attrs.get("id"), type = iq.attrs.get("type");
            El q = iq.kids.isEmpty() ? null : iq.kids.get(0);
            if (q == null || "result".equals(type) || "error".equals(type)) {
                return;
            }
            switch (String.valueOf(q.ns)) {
                case "jabber:iq:register":
                    if (type.equals("get")) {
                        send(result(id, "<query xmlns='jabber:iq:register'><username/><password/></query>"));
                    } else if (users.containsKey(q.kidText("username"))) {
                        send(error(id, "409", "cancel", "conflict"));
                    } else {
                        users.put(q.kidText("username"), q.kidText("password"));
                        send(result(id, ""));
                    }
                    break;
                case "jabber:iq:auth":
                    if (type.equals("get")) {
                        send(result(id, "<query xmlns='jabber:iq:auth'><username/><password/><resource/></query>"));
                    } else if (q.kidText("password") != null
                            && q.kidText("password").equals(users.get(q.kidText("username")))) {
                        resource = q.kidText("resource");
                        sessions.add(this);
                        send(result(id, ""));
                    } else {
                        send(error(id, "401", "auth", "not-authorized"));
                    }
                    break;
                case "jabber:iq:roster":
                    send(result(id, "<query xmlns='jabber:iq:roster'/>"));
                    break;
                case "androidpn:iq:chat":
                    if (type.equals("set")) {
                        send(result(id, ""));
                    }
                    if (sessions.contains(this)) {
                        chat(id, q);
                    }
                    break;
                default:
                    send(error(id, "501", "cancel", "feature-not-implemented"));
            }
        }

        private void chat(String iqId, El c) {
            String pattern = c.attrs.get("pattern");
            El m = c.kid("message");
            if ("0".equals(pattern) && !EXPERT.equals(resource)) {
                if (talk != null) {
                    return;
                }
                Session free = null;
                boolean experts = false;
                for (Session s : sessions) {
                    if (EXPERT.equals(s.resource)) {
                        experts = true;
                        if (s.talk == null && free == null) {
                            free = s;
                        }
                    }
                }
                if (free == null) {
                    send(result(iqId, chatXml(null, null, null, experts ? 0 : 9, null)));
                    return;
                }
                talk = free.talk = new Talk("c" + (++counter), this, free, c.attrs.get("fromx"), iqId);
                free.send(result("offer" + counter, chatXml(talk.id, talk.patientFromx, null, 0, null)));
            } else if ("0".equals(pattern)) {
                if (talk == null || talk.expertFromx != null || !talk.id.equals(c.attrs.get("id")) || m == null) {
                    return;
                }
                talk.expertFromx = c.attrs.get("fromx");
                talk.patient.send(result(talk.requestId, chatXml(talk.id, talk.expertFromx, talk.patientFromx, 0, m)));
            } else if (talk != null && talk.expertFromx != null && "1".equals(pattern)) {
                relay(talk, this, 1, m);
            } else if (talk != null && "2".equals(pattern)) {
                relay(talk, this, 2, m);
            }
        }
    }

    /** Sends a pattern from one side of the talk to the other; pattern 2 ends the talk. */
    private void relay(Talk t, Session from, int pattern, El m) {
        boolean patient = from == t.patient;
        (patient ? t.expert : t.patient).send(result("m" + (++counter), chatXml(t.id,
                patient ? t.patientFromx : t.expertFromx, patient ? t.expertFromx : t.patientFromx, pattern, m)));
        if (pattern == 2) {
            t.patient.talk = t.expert.talk = null;
        }
    }

    /** A result IQ with that child ("" for none). */
    private static String result(String id, String child) {
        return "<iq type='result' id='" + esc(id) + "'>" + child + "</iq>";
    }

    /** A chat child; a message (its type and text, sid = the talk id) only when m is given or pattern is 2. */
    private static String chatXml(String id, String fromx, String tox, int pattern, El m) {
        StringBuilder b = new StringBuilder("<chat xmlns='androidpn:iq:chat'");
        attr(b, "id", id);
        attr(b, "fromx", fromx);
        attr(b, "tox", tox);
        attr(b, "pattern", String.valueOf(pattern));
        attr(b, "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        b.append('>');
        if (m != null || pattern == 2) {
            String type = m == null || m.attrs.get("type") == null ? "1" : m.attrs.get("type");
            b.append("<message xmlns='androidpn:iq:chat:message' type='").append(esc(type)).append("' sid='")
                    .append(esc(id)).append("'>").append(m == null ? "" : esc(m.text.toString())).append("</message>");
        }
        return b.append("</chat>").toString();
    }

    private static void attr(StringBuilder b, String name, String value) {
        if (value != null) {
            b.append(' ').append(name).append("='").append(esc(value)).append('\'');
        }
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + esc(text == null ? "" : text) + "</" + name + ">";
    }

    private static String error(String id, String code, String type, String condition) {
        return "<iq type='error' id='" + esc(id) + "'><error code='" + code + "' type='" + type + "'><" + condition
                + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }
}
