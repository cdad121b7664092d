// Stand-in for the app's backend: start-up and system endpoints, the version XML, the package file and placeholder pictures.
package com.nd.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The start calls, the home adverts, the version XML and the files the data links to:
 * /img/pic/RRGGBB[-WxH].png solid pictures, /img/adv/&lt;advid&gt;.html advert pages, /apk/&lt;name&gt;.
 * Settings in seed.json: "apk" (version, versionName, name, note[], minVersionName), collections
 * "sysimages", "sysabout", "sysyuyuehelp", "notices"; "analytics" collects the launches.
 */
final class StartApi implements Api {

    private static final Pattern PIC = Pattern.compile("([0-9a-f]{6})(?:-(\\d{1,4})x(\\d{1,4}))?\\.png");

    @Override
    public void register(Server s) {
        s.on("api/Check/forcedupgrade", this::forcedUpgrade);
        s.on("api/analytics/add", this::analytics);
        s.on("api/sysimage/getsysimagelist", c -> c.json(c.store().list("sysimages")));
        s.on("api/servertime/get", c -> c.json(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        s.on("api/sysabout/getsysaboutlist", c -> c.json(c.store().list("sysabout")));
        s.on("api/sysyuyuehelp/getsysyuyuehelplist", c -> c.json(c.store().list("sysyuyuehelp")));
        s.on("his/service/common/getnoticelist", c -> c.json(c.store().list("notices")));
        s.on("img/adv/*", this::advertPage);
        s.on("img/pic/*", this::picture);
        s.on("apk/version.xml", this::versionXml);
        s.on("apk/*", this::apkFile);
    }

    /** Val 1 when the versionName in sid is below apk.minVersionName; uri = the package. */
    private void forcedUpgrade(Call c) {
        JsonObject apk = c.store().obj("apk");
        JsonObject o = new JsonObject();
        o.addProperty("val", !c.version().isEmpty()
                && compareVersions(c.version(), apk.get("minVersionName").getAsString()) < 0 ? 1 : 0);
        o.addProperty("uri", "${server}/apk/" + apk.get("name").getAsString());
        c.json(o);
    }

    /** Compares dotted versions part by part as numbers (a missing or non-numeric part counts 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Body `=imei:ip`, kept with the sid fields and the time. */
    private void analytics(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("h_uid", c.uid());
        o.addProperty("uin", c.uin());
        o.addProperty("platform", c.platform());
        o.addProperty("channel", c.channel());
        o.addProperty("version", c.version());
        o.addProperty("value", c.value() != null ? c.value() : "");
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.store().list("analytics").add(o);
        c.text("1");
    }

    /** The page an advert links to: its title, from the notices entry with that advid. */
    private void advertPage(Call c) {
        String id = c.action.substring("adv/".length()).replace(".html", "");
        JsonObject adv = c.store().find("notices", "advid", id);
        if (adv == null) {
            c.send(404, "text/plain; charset=utf-8", "no advert " + id);
            return;
        }
        c.send(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body><h1>"
                + xml(adv.get("title").getAsString()) + "</h1></body></html>");
    }

    /** A solid picture of colour RRGGBB, 48x48 or W x H. */
    private void picture(Call c) throws Exception {
        Matcher m = PIC.matcher(c.action.substring("pic/".length()).toLowerCase());
        if (!m.matches()) {
            c.send(404, "text/plain; charset=utf-8", "no picture " + c.action);
            return;
        }
        int w = m.group(2) == null ? 48 : Math.min(2048, Math.max(1, Integer.parseInt(m.group(2))));
        int h = m.group(3) == null ? 48 : Math.min(2048, Math.max(1, Integer.parseInt(m.group(3))));
        c.send(200, "image/png", png(Integer.parseInt(m.group(1), 16), w, h));
    }

    /** Version, name, url, one note element per line. */
    private void versionXml(Call c) {
        JsonObject apk = c.store().obj("apk");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>");
        x.append("<version>").append(apk.get("version").getAsInt()).append("</version>");
        x.append("<name>").append(xml(apk.get("name").getAsString())).append("</name>");
        x.append("<url>${server}/apk/").append(xml(apk.get("name").getAsString())).append("</url>");
        for (JsonElement note : apk.getAsJsonArray("note")) {
            x.append("<note>").append(xml(note.getAsString())).append("</note>");
        }
        c.send(200, "text/xml; charset=utf-8", x.append("</update>").toString());
    }

    /** The package named in apk.name: a small placeholder file (not an installable package). */
    private void apkFile(Call c) {
        JsonObject apk = c.store().obj("apk");
        if (!c.action.equals(apk.get("name").getAsString())) {
            c.send(404, "text/plain; charset=utf-8", "no package " + c.action);
            return;
        }
        StringBuilder b = new StringBuilder();
        while (b.length() < 8192) {
            b.append("stand-in package ").append(apk.get("name").getAsString()).append(" version ")
                    .append(apk.get("versionName").getAsString()).append('\n');
        }
        c.send(200, "application/vnd.android.package-archive", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** PNG bytes of a w x h picture filled with one RGB colour. */
    static byte[] png(int rgb, int w, int h) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
