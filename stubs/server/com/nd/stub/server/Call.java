// Stand-in for the app's backend: one request to the stand-in server and the answer its handler sets.
package com.nd.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request as the handlers see it: parameters from the query and the form body together, names
 * case-insensitive; the `=value` body of HbsStrPut/HbsStrPost; the user from the `sid` header. The
 * answer methods store the reply, which the server sends after the handler returns. In every answer
 * the text "${server}" becomes this server's own address (http://host:port), so seed data can hold
 * URLs that point back here, e.g. "${server}/img/pic/3366cc.png".
 */
public final class Call {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** HTTP method, upper case. */
    public final String method;
    /** The action: the path after the base, as sent (without the query). */
    public final String action;
    private final byte[] body;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final String value;
    private final String[] sid;
    private final String server;
    private final Store store;

    int status = 404;
    String type = "text/plain; charset=utf-8";
    byte[] answer = new byte[0];

    Call(String method, String action, String query, byte[] body, String sidHeader, String host, Store store) {
        this.method = method;
        this.action = action;
        this.body = body;
        this.server = "http://" + host;
        this.store = store;
        String text = new String(body, StandardCharsets.UTF_8);
        parseForm(query);
        if (text.startsWith("=")) {
            value = decode(text.substring(1));
        } else {
            value = null;
            parseForm(text);
        }
        String[] f = new String[0];
        if (sidHeader != null) {
            try {
                f = new String(Base64.getDecoder().decode(sidHeader.replaceAll("\\s", "")), StandardCharsets.UTF_8)
                        .split(",", -1);
            } catch (IllegalArgumentException e) {
                // not Base64: the request counts as anonymous
            }
        }
        sid = new String[5];
        for (int i = 0; i < 5; i++) {
            sid[i] = i < f.length ? f[i].trim() : "";
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty()) {
                params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** URL-decodes UTF-8 leniently: '+' is a space, a '%' not followed by two hex digits stays as it is. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0
                    && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The parameter of that name (any case) from the query or the form body; null when not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** All parameters, names case-insensitive. */
    public Map<String, String> params() {
        return params;
    }

    /** The value of a `=value` body (HbsStrPut/HbsStrPost), decoded; null when the body is not one. */
    public String value() {
        return value;
    }

    /** The raw body bytes. */
    public byte[] body() {
        return body;
    }

    /** `sid` field 0: the user's h_uid, "" when anonymous. */
    public String uid() {
        return sid[0];
    }

    /** `sid` field 1: uin. */
    public String uin() {
        return sid[1];
    }

    /** `sid` field 2: PlatForm_ID. */
    public String platform() {
        return sid[2];
    }

    /** `sid` field 3: the channel. */
    public String channel() {
        return sid[3];
    }

    /** `sid` field 4: the app's versionName. */
    public String version() {
        return sid[4];
    }

    public boolean anonymous() {
        return uid().isEmpty();
    }

    /** The account (store collection "accounts") whose h_uid is the `sid` user; null when anonymous or unknown. */
    public JsonObject user() {
        return anonymous() ? null : store.find("accounts", "h_uid", uid());
    }

    public Store store() {
        return store;
    }

    /** This server's address as the client reached it, e.g. http://127.0.0.1:18089 */
    public String server() {
        return server;
    }

    /** Answers 200 with the object as JSON (a JsonElement, or any object Gson maps by field names). */
    public void json(Object o) {
        send(200, "application/json; charset=utf-8", GSON.toJson(o));
    }

    /** Answers 200 with the application error {"Message":"text"} that the client shows. */
    public void message(String text) {
        message(200, text);
    }

    /** Answers that status with {"Message":"text"}. */
    public void message(int status, String text) {
        send(status, "application/json; charset=utf-8", "{\"Message\":" + GSON.toJson(text) + "}");
    }

    /** Answers 200 with raw text, as it is (no newline added). */
    public void text(String s) {
        send(200, "text/plain; charset=utf-8", s);
    }

    /** Any answer; "${server}" in the text becomes this server's address. */
    public void send(int status, String type, String text) {
        send(status, type, text.replace("${server}", server).getBytes(StandardCharsets.UTF_8));
    }

    /** Any answer, bytes as they are. */
    public void send(int status, String type, byte[] bytes) {
        this.status = status;
        this.type = type;
        this.answer = bytes;
    }
}
