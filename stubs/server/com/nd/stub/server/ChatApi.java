// Stand-in for the app's backend: the chat picture upload and the push console of the
// androidpn server, which brings up the stand-in XMPP server and sends notifications through it.
package com.nd.stub.server;

import com.google.gson.JsonObject;
import com.nd.stub.xmpp.XmppServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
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

    private XmppServer xmpp;

    /** Also brings up the stand-in XMPP server (-Dxmpp.port, default 15222) that pushes go through. */
    @Override
    public void register(Server s) {
        try {
            xmpp = XmppServer.start(Integer.getInteger("xmpp.port", 15222));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.on("img/imageapi.ashx", this::upload);
        s.on("img/chatpic/*", this::picture);
        s.on("push/send", this::push);
    }

    /** act=300: the body is the picture; Data = url|height|width. */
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

    private void push(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("sent", xmpp.push(c.param("apiKey"), c.param("title"),
                c.param("message"), c.param("uri")));
        c.json(o);
    }
}
