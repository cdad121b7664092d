// Stand-in for the app's backend: life services and the users' service orders.
package com.nd.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Collections in services.json: "services" (the catalogue: itemid, title, nickname, logo, abstracttext) and
 * "serviceorders" (h_uid, ordernumbers, ordersn, itemid, servicename, name, telphone, adress, usernote,
 * startpretime, endpretime, ordertime, status). Status "1" waiting, "3" done, "4" cancelled. A seeded order
 * gives "daysago" instead of dates: ordertime holds only the time of day, startpretime/endpretime only
 * "HH:mm" on the next day; the dates are filled in from today when the orders are first read.
 */
final class ServiceApi implements Api {

    private static final String[] LIST_KEYS = {"itemid", "ordernumbers", "ordertime", "servicename", "startpretime",
        "endpretime"};
    private static final String[] DETAIL_KEYS = {"name", "startpretime", "endpretime", "adress", "servicename",
        "usernote", "ordersn", "ordertime", "telphone", "status"};

    @Override
    public void register(Server s) {
        s.on("his/service/common/getservicelist", this::serviceList);
        s.on("his/service/common/getserviceinfo", this::serviceInfo);
        s.on("his/service/userservice/orderv2", c -> order(c, false));
        s.on("his/service/userservice/order", c -> order(c, true));
        s.on("his/service/userservice/myservicelist", this::myServiceList);
        s.on("his/service/userservice/serviceorderinfo", this::orderInfo);
        s.on("his/service/userservice/cancle", this::cancel);
    }

    /** The catalogue rows startindex..endindex (1-based, inclusive). */
    private void serviceList(Call c) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = objects(c.store().list("services"));
        for (JsonObject s : window(all, c)) {
            out.add(pick(s, "itemid", "logo", "title", "nickname"));
        }
        c.json(out);
    }

    /** One service's logo, title and HTML text. */
    private void serviceInfo(Call c) {
        JsonObject s = c.store().find("services", "itemid", String.valueOf(c.param("itemid")));
        if (s == null) {
            c.message("该服务不存在");
            return;
        }
        c.json(pick(s, "abstracttext", "logo", "title"));
    }

    /** orderv2, and order (with address "province@city@county@detail" and a time window). */
    private void order(Call c, boolean full) {
        JsonObject user = c.user();
        if (user == null) {
            c.message("请先登录");
            return;
        }
        JsonObject s = c.store().find("services", "itemid", String.valueOf(c.param("itemid")));
        if (s == null) {
            c.message("该服务不存在");
            return;
        }
        String tel = c.param("telphone");
        if (tel == null || !tel.matches("1\\d{10}")) {
            c.message("手机号码不正确");
            return;
        }
        String address = "", start = "", end = "";
        if (full) {
            address = c.param("address") == null ? "" : String.join("", c.param("address").split("@"));
            if (address.trim().isEmpty()) {
                c.message("请填写服务地址");
                return;
            }
            start = String.valueOf(c.param("startpretime"));
            end = String.valueOf(c.param("endpretime"));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            try {
                if (!f.parse(start).before(f.parse(end))) {
                    c.message("结束时间必须晚于开始时间");
                    return;
                }
            } catch (ParseException e) {
                c.message("服务时间格式不正确");
                return;
            }
        }
        long number = 0;
        for (JsonObject o : orders(c)) {
            number = Math.max(number, Long.parseLong(o.get("ordernumbers").getAsString()));
        }
        number++;
        JsonObject o = new JsonObject();
        o.addProperty("h_uid", c.uid());
        o.addProperty("ordernumbers", String.valueOf(number));
        o.addProperty("ordersn", "FW" + number);
        o.addProperty("itemid", s.get("itemid").getAsString());
        o.addProperty("servicename", s.get("title").getAsString());
        String name = c.param("name");
        o.addProperty("name", name == null || name.isEmpty() ? user.get("h_realname").getAsString() : name);
        o.addProperty("telphone", tel);
        o.addProperty("adress", address);
        o.addProperty("usernote", full && c.param("usernote") != null ? c.param("usernote") : "");
        o.addProperty("startpretime", start);
        o.addProperty("endpretime", end);
        o.addProperty("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("status", "1");
        c.store().list("serviceorders").add(o);
        c.json(true);
    }

    /** The user's orders with that status, ordered on a day within start_date..end_date when given. */
    private void myServiceList(Call c) {
        if (c.anonymous()) {
            c.message("请先登录");
            return;
        }
        String status = c.param("status"), from = c.param("start_date"), to = c.param("end_date");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders(c)) {
            String day = o.get("ordertime").getAsString().substring(0, 10);
            if (o.get("h_uid").getAsString().equals(c.uid())
                    && (status == null || status.isEmpty() || status.equals(o.get("status").getAsString()))
                    && (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || day.compareTo(to) <= 0)) {
                found.add(o);
            }
        }
        found.sort((a, b) -> b.get("ordertime").getAsString().compareTo(a.get("ordertime").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject o : window(found, c)) {
            out.add(pick(o, LIST_KEYS));
        }
        c.json(out);
    }

    /** One of the user's orders, keyed as ServiceOrderDetailActivity.ServiceDetail (note "adress"). */
    private void orderInfo(Call c) {
        JsonObject o = own(c);
        if (o != null) {
            c.json(pick(o, DETAIL_KEYS));
        }
    }

    /** A waiting order of the user becomes cancelled. */
    private void cancel(Call c) {
        JsonObject o = own(c);
        if (o == null) {
            return;
        }
        if (!"1".equals(o.get("status").getAsString())) {
            c.message("该订单不能取消");
            return;
        }
        o.addProperty("status", "4");
        o.addProperty("canceltime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.json(true);
    }

    /** The `sid` user's order named by ordernumbers; else answers the error and gives null. */
    private JsonObject own(Call c) {
        for (JsonObject o : orders(c)) {
            if (o.get("ordernumbers").getAsString().equals(c.param("ordernumbers"))
                    && !c.anonymous() && o.get("h_uid").getAsString().equals(c.uid())) {
                return o;
            }
        }
        c.message("订单不存在");
        return null;
    }

    /** The orders, seeded ones dated from today ("daysago") on first read. */
    private static List<JsonObject> orders(Call c) {
        List<JsonObject> all = objects(c.store().list("serviceorders"));
        for (JsonObject o : all) {
            if (o.has("daysago")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DATE, -o.remove("daysago").getAsInt());
                String ordered = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                day.add(Calendar.DATE, 1);
                String next = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                o.addProperty("ordertime", ordered + " " + o.get("ordertime").getAsString());
                o.addProperty("startpretime", next + " " + o.get("startpretime").getAsString());
                o.addProperty("endpretime", next + " " + o.get("endpretime").getAsString());
            }
        }
        return all;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** Rows startindex..endindex (1-based, inclusive) of the list; all rows when not given. */
    private static List<JsonObject> window(List<JsonObject> l, Call c) {
        int a = Math.min(Math.max(number(c.param("startindex"), 1) - 1, 0), l.size());
        return l.subList(a, Math.min(Math.max(number(c.param("endindex"), l.size()), a), l.size()));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.has(k) ? from.get(k) : null);
        }
        return o;
    }
}
