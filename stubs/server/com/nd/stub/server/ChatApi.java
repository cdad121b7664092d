// Stand-in for the app's backend: the chat picture upload (API.md §2.6, I1) and the push console of the
// androidpn server (sends a notification through the stand-in XMPP server).
package com.nd.stub.server;

import com.google.gson.JsonObject;
import com.nd.stub.xmpp.XmppServer;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Pictures live in the store collection "chatpictures" ({id, format, h, w, data = Base64}) and are served at
 * /img/chatpic/&lt;id&gt;.&lt;format&gt;. Push: POST /push/send with title (the JSON Notifier reads, e.g.
 * {"type":0,"text":"..."}), message, uri and optional apiKey; answers {"sent": clients reached}.
 */
final class ChatApi implements Api {

    static final int XMPP_PORT = Integer.getInteger("xmpp.port", 15222);

    @Override
    public void register(Server s) {
        s.on("img/imageapi.ashx", this::upload);
        s.on("img/chatpic/*", this::picture);
        s.on("push/send", this::push);
    }

    /** I1, act=300: the body is the picture; Data = url|height|width. */
    private void upload(Call c) throws Exception {
        JsonObject o = new JsonObject();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(c.body()));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (!"300".equals(c.param("act")) || !readers.hasNext()) {
            o.addProperty("Code", "0");
            o.addProperty("Msg", "300".equals(c.param("act")) ? "不是图片" : "不支持的操作");
            o.addProperty("Data", "");
            c.json(o);
            return;
        }
        ImageReader r = readers.next();
        r.setInput(in);
        JsonObject pic = new JsonObject();
        long id = c.store().nextId("chatpicture");
        String format = r.getFormatName().toLowerCase();
        pic.addProperty("id", id);
        pic.addProperty("format", format);
        pic.addProperty("h", r.getHeight(0));
        pic.addProperty("w", r.getWidth(0));
        pic.addProperty("data", Base64.getEncoder().encodeToString(c.body()));
        c.store().list("chatpictures").add(pic);
        o.addProperty("Code", "1");
        o.addProperty("Msg", "上传成功");
        o.addProperty("Data", "${server}/img/chatpic/" + id + "." + format + "|" + r.getHeight(0) + "|" + r.getWidth(0));
        c.json(o);
    }

    private void picture(Call c) {
        String name = c.action.substring("chatpic/".length());
        JsonObject pic = c.store().find("chatpictures", "id", name.replaceAll("\\..*", ""));
        if (pic == null) {
            c.send(404, "text/plain; charset=utf-8", "no picture " + name);
            return;
        }
        c.send(200, "image/" + pic.get("format").getAsString(), Base64.getDecoder().decode(pic.get("data").getAsString()));
    }

    private void push(Call c) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("sent", XmppServer.start(XMPP_PORT).push(c.param("apiKey"), c.param("title"),
                c.param("message"), c.param("uri")));
        c.json(o);
    }
}
