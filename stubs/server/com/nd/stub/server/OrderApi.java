// Stand-in for the app's backend: number sources, doctor notes, recommended doctors, orders, order comments and the
// quick expert order.
package com.nd.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A number source is one number of a doctor on one day (BrowseApi's schedule rule); its id is
 * "doctor_id-yyyyMMdd-number" and number n is seen at 08:00 + (n - 1) × 30 min. The last number of a 主任医师 is a
 * special number (source_type "1"). Booking stores the number in "bookings" and an order in "orders"; cancelling
 * sets both to status "3", which frees the number. Order status: 1 待就诊, 2 已就诊 (set once its time has passed),
 * 3 已取消. Comments live in "ordercomments"; each one raises its doctor's commentcount and moves its score (the
 * mean of the comments' two marks, 60-100). Seed in orders.json: orders and comments give "day" (days from today)
 * instead of dates; on first use after a reset they get dates, and the orders' numbers are booked.
 */
final class OrderApi implements Api {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String EXPERT = "主任医师";

    @Override
    public void register(Server s) {
        s.on("api/doctor/getdoctorlistfilter", this::recommended);
        s.on("api/doctor/getdoctornote", this::note);
        s.on("api/source/getsourcelist", this::sources);
        s.on("api/order/bookreg", this::book);
        s.on("api/order/cancelbook", this::cancel);
        s.on("api/order/getorderlist", this::orders);
        s.on("api/order/fastorder", this::fastOrder);
        s.on("api/ordercomment/add", this::addComment);
        s.on("api/ordercomment/getlist", this::doctorComments);
        s.on("api/ordercomment/get", this::orderComments);
    }

    /** Doctors of the hospital and specialty with free numbers in the days asked, best score first, paged. */
    private void recommended(Call c) {
        Store s = ready(c.store());
        LocalDate start = day(c.param("start_date"), LocalDate.now());
        int days = (int) (day(c.param("end_date"), start).toEpochDay() - start.toEpochDay()) + 1;
        int sched = number(c.param("sched_name"), 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (is(c.param("hosp_id"), d, "hosp_id") && is(c.param("specialty_id"), d, "specialty_id")
                    && text(d, "doctor_name").contains(c.param("name") == null ? "" : c.param("name"))) {
                JsonObject o = doctor(s, d, start, days, sched);
                if (o.get("source_nums").getAsInt() > 0) {
                    found.add(o);
                }
            }
        }
        found.sort(Comparator.comparingInt((JsonObject o) -> -number(text(o, "score"), 0))
                .thenComparingInt(o -> -o.get("source_nums").getAsInt()));
        int page = Math.max(1, number(c.param("page"), 1)), rows = Math.max(1, number(c.param("rows"), 10));
        JsonArray list = new JsonArray();
        found.stream().skip((long) (page - 1) * rows).limit(rows).forEach(list::add);
        JsonObject r = new JsonObject();
        r.addProperty("total", found.size());
        r.add("doctor", list);
        c.json(r);
    }

    /** The doctor's booking notes (HTML); empty texts for a doctor with none. */
    private void note(Call c) {
        JsonObject n = c.store().find("doctornotes", "doctor_id", c.param("doctor_id"));
        JsonObject r = new JsonObject();
        r.addProperty("doctor_id", c.param("doctor_id"));
        for (String k : new String[] {"dordernote", "navnote", "attentionnote"}) {
            r.addProperty(k, n == null ? "" : text(n, k));
        }
        c.json(r);
    }

    /** Every free number of the matching doctors on the days asked, by date and time. */
    private void sources(Call c) {
        Store s = ready(c.store());
        LocalDate start = day(c.param("start_date"), LocalDate.now());
        LocalDate end = day(c.param("end_date"), start);
        int sched = number(c.param("sched_name"), 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (!is(c.param("hosp_id"), d, "hosp_id") || !is(c.param("doctor_id"), d, "doctor_id")
                    || !is(c.param("specialty_id"), d, "specialty_id")) {
                continue;
            }
            for (LocalDate day = start; !day.isAfter(end) && day.isBefore(start.plusDays(62)); day = day.plusDays(1)) {
                if (BrowseApi.inSched(day, sched)) {
                    for (int n : BrowseApi.freeNumbers(s, d, day)) {
                        found.add(source(s, d, day, n));
                    }
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> text(o, "date") + " " + text(o, "time"))
                .thenComparingInt(o -> number(text(o, "doctor_id"), 0)));
        JsonArray r = new JsonArray();
        found.forEach(r::add);
        c.json(r);
    }

    /** Books the number of source_id for the sid user: a new order with status 1. */
    private void book(Call c) {
        Store s = ready(c.store());
        JsonObject u = c.user();
        if (u == null) {
            c.message("请先登录");
            return;
        }
        String[] id = String.valueOf(c.param("source_id")).split("-");
        JsonObject d = id.length == 3 ? s.find("doctors", "doctor_id", id[0]) : null;
        LocalDate day = d == null ? null : day(id[1].replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3"), null);
        int n = number(id.length == 3 ? id[2] : "", 0);
        if (day == null || n < 1 || n > d.get("slots").getAsInt()
                || !BrowseApi.worksOn(d, day)) {
            c.message("号源不存在");
        } else if (!LocalDateTime.of(day, time(n)).isAfter(LocalDateTime.now())) {
            c.message("该号源已过期，请选择其他号");
        } else if ("1".equals(text(d, "ssidif")) && text(c.params(), "ssid").isEmpty()) {
            c.message("该医生需要填写一卡通（社保卡）号码");
        } else if (!BrowseApi.freeNumbers(s, d, day).contains(n)) {
            c.message("该号已被预约，请选择其他号");
        } else if (activeOrder(s, text(u, "h_uid"), o -> text(o, "doctor_id").equals(id[0])
                && text(o, "book_date").equals(day.toString())) != null) {
            c.message("您已预约了该医生当天的号");
        } else {
            String orderId = "YY" + day.toString().replace("-", "")
                    + String.format("%04d", s.nextId("orders"));
            JsonObject o = order(s, orderId, text(u, "h_uid"), d, day, n, text(c.params(), "realname"),
                    text(c.params(), "id_card"));
            s.list("orders").add(o);
            s.list("bookings").add(booking(d, day, n, orderId));
            JsonArray r = new JsonArray();
            r.add(o);
            c.json(r);
        }
    }

    /** Cancels an upcoming order of the sid user and frees its number. */
    private void cancel(Call c) {
        Store s = ready(c.store());
        JsonObject o = own(c, s, c.param("order_id"));
        if (o == null) {
            return;
        }
        if (!"1".equals(text(o, "status"))) {
            c.message("该预约不能取消");
            return;
        }
        String now = LocalDateTime.now().format(MINUTE);
        o.addProperty("status", "3");
        o.addProperty("cancel_date", now);
        JsonObject b = s.find("bookings", "order_id", text(o, "order_id"));
        if (b != null) {
            b.addProperty("status", "3");
        }
        c.send(200, "application/json; charset=utf-8", "[{\"val\":1}]");
    }

    /**
     * The sid user's orders of that ID card whose date lies in [start_book, end_book], the status filter when
     * given; a cancelled order counts by its cancel date. Upcoming ones (status 1) soonest first, others newest first.
     */
    private void orders(Call c) {
        Store s = ready(c.store());
        JsonObject u = c.user();
        if (u == null) {
            c.message("请先登录");
            return;
        }
        String status = text(c.params(), "status"), card = text(c.params(), "id_card");
        String from = text(c.params(), "start_book"), to = text(c.params(), "end_book");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            String date = "3".equals(text(o, "status")) ? text(o, "cancel_date").substring(0, 10) : text(o, "book_date");
            if (text(o, "h_uid").equals(text(u, "h_uid")) && (card.isEmpty() || card.equals(text(o, "id_card")))
                    && (status.isEmpty() || status.equals(text(o, "status")))
                    && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                JsonObject out = o.deepCopy();
                out.addProperty("commentcount", String.valueOf(number(text(s.find("doctors", "doctor_id", text(o, "doctor_id")), "commentcount"), 0)));
                found.add(out);
            }
        }
        Comparator<JsonObject> when = Comparator.comparing(o -> text(o, "book_date") + " " + text(o, "book_time"));
        found.sort("1".equals(status) ? when : when.reversed());
        JsonArray r = new JsonArray();
        found.forEach(r::add);
        c.json(r);
    }

    /**
     * The 主任医师 with the most free numbers in his hospital's booking window, for a user who holds no upcoming
     * order with a 主任医师; otherwise rtn 0 and the reason.
     */
    private void fastOrder(Call c) {
        Store s = ready(c.store());
        JsonObject u = c.user();
        if (u == null) {
            c.message("请先登录");
            return;
        }
        JsonObject r = new JsonObject();
        JsonObject held = activeOrder(s, text(u, "h_uid"), o -> EXPERT.equals(text(o, "grade_name")));
        JsonObject best = null;
        for (JsonElement e : held == null ? s.list("doctors") : new JsonArray()) {
            JsonObject d = e.getAsJsonObject();
            if (EXPERT.equals(text(d, "grade_name"))) {
                JsonObject h = s.find("hospitals", "hosp_id", text(d, "hosp_id"));
                LocalDate start = LocalDate.now().plusDays(number(text(h, "bookstarttype"), 0) == 1 ? 0 : 1);
                JsonObject o = doctor(s, d, start, Math.max(7, number(text(h, "book_days"), 7)), 0);
                if (o.get("source_nums").getAsInt() > 0 && (best == null
                        || o.get("source_nums").getAsInt() > best.get("source_nums").getAsInt())) {
                    best = o;
                }
            }
        }
        if (held != null) {
            r.addProperty("rtn", "0");
            r.addProperty("msg", "您已预约了专家" + text(held, "doctor_name") + "（" + text(held, "book_date") + " "
                    + text(held, "book_time") + "），就诊后再来约吧");
        } else if (best == null) {
            r.addProperty("rtn", "0");
            r.addProperty("msg", "近期专家号已约满，去预约挂号看看其他医生吧");
        } else {
            r.addProperty("rtn", "1");
            r.addProperty("msg", "");
            r.add("doctor", best);
        }
        c.json(r);
    }

    /** The sid user's comment on a visited order, once; answers true. */
    private void addComment(Call c) {
        Store s = ready(c.store());
        JsonObject o = own(c, s, c.param("h_orderid"));
        if (o == null) {
            return;
        }
        String text = text(c.params(), "comment");
        if (!"2".equals(text(o, "status"))) {
            c.message("就诊后才能评价");
        } else if ("1".equals(text(o, "commented"))) {
            c.message("该预约已评价");
        } else if (text.isEmpty() || text.length() > 150) {
            c.message("评论须为1到150个字");
        } else {
            JsonObject m = new JsonObject();
            m.addProperty("yuyueordercommentid", 1000 + s.nextId("ordercomments"));
            m.addProperty("h_orderid", text(o, "order_id"));
            m.addProperty("h_uid", text(o, "h_uid"));
            m.addProperty("h_realname", text(c.user(), "h_realname"));
            m.addProperty("h_doctorid", text(o, "doctor_id"));
            m.addProperty("h_doctorname", text(o, "doctor_name"));
            m.addProperty("sickname", text(c.params(), "sickname"));
            m.addProperty("doctoreffect", text(c.params(), "doctoreffect"));
            m.addProperty("doctorservice", text(c.params(), "doctorservice"));
            m.addProperty("comment", text);
            m.addProperty("createtime", LocalDateTime.now().format(MINUTE));
            m.addProperty("isvalid", "1");
            s.list("ordercomments").add(m);
            o.addProperty("commented", "1");
            score(s, text(o, "doctor_id"));
            c.text("true");
        }
    }

    /** The doctor's comments, newest first, page pageno of pagesize. */
    private void doctorComments(Call c) {
        List<JsonObject> found = comments(ready(c.store()), "h_doctorid", c.param("doctorid"));
        int page = Math.max(1, number(c.param("pageno"), 1)), rows = Math.max(1, number(c.param("pagesize"), 15));
        JsonArray list = new JsonArray();
        found.stream().skip((long) (page - 1) * rows).limit(rows).forEach(list::add);
        JsonObject r = new JsonObject();
        r.addProperty("total", found.size());
        r.add("ordercomment", list);
        c.json(r);
    }

    /** The comment of an order. */
    private void orderComments(Call c) {
        JsonArray r = new JsonArray();
        comments(ready(c.store()), "h_orderid", c.param("order_id")).forEach(r::add);
        c.json(r);
    }

    // ---- state ----

    /**
     * Gives the seed its dates once after each reset (see the class comment), and marks upcoming orders whose time
     * has passed as visited (status 2).
     */
    static Store ready(Store s) {
        if (!s.obj("orderseed").has("dated")) {
            s.obj("orderseed").addProperty("dated", true);
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("day")) {
                    int day = o.remove("day").getAsInt();
                    JsonObject d = s.find("doctors", "doctor_id", text(o, "doctor_id"));
                    LocalDate date = LocalDate.now().plusDays(day);
                    for (int i = 0; i < 7 && !BrowseApi.worksOn(d, date); i++) {
                        date = date.plusDays(day < 0 ? -1 : 1);
                    }
                    JsonObject u = s.find("accounts", "h_uid", text(o, "h_uid"));
                    JsonObject full = order(s, text(o, "order_id"), text(o, "h_uid"), d, date, o.get("number").getAsInt(),
                            text(u, "h_realname"), text(u, "h_idcardno"));
                    full.entrySet().forEach(f -> {
                        if (!o.has(f.getKey())) {
                            o.add(f.getKey(), f.getValue());
                        }
                    });
                    if (o.has("cancel_day")) {
                        o.addProperty("cancel_date",
                                LocalDateTime.of(LocalDate.now().plusDays(o.remove("cancel_day").getAsInt()),
                                        LocalTime.of(9, 20)).format(MINUTE));
                    }
                    JsonObject b = booking(d, date, o.get("number").getAsInt(), text(o, "order_id"));
                    b.addProperty("status", text(o, "status"));
                    s.list("bookings").add(b);
                }
            }
            List<String> doctors = new ArrayList<>();
            for (JsonElement e : s.list("ordercomments")) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("day")) {
                    m.addProperty("createtime", LocalDateTime.of(LocalDate.now().plusDays(m.remove("day").getAsInt()),
                            LocalTime.of(20, 15)).format(MINUTE));
                    JsonObject d = s.find("doctors", "doctor_id", text(m, "h_doctorid"));
                    m.addProperty("h_doctorname", text(d, "doctor_name"));
                    if (!doctors.contains(text(m, "h_doctorid"))) {
                        doctors.add(text(m, "h_doctorid"));
                    }
                }
            }
            doctors.forEach(id -> score(s, id));
        }
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(text(o, "status")) && !LocalDateTime.parse(text(o, "book_date") + " " + text(o, "book_time"),
                    MINUTE).isAfter(LocalDateTime.now())) {
                o.addProperty("status", "2");
            }
        }
        return s;
    }

    /** A doctor as DoctorEn keys, with his hospital's booking window and his free numbers from start for days. */
    private static JsonObject doctor(Store s, JsonObject d, LocalDate start, int days, int sched) {
        JsonObject o = d.deepCopy();
        JsonObject h = s.find("hospitals", "hosp_id", text(d, "hosp_id"));
        o.addProperty("book_days", text(h, "book_days"));
        o.addProperty("bookstarttype", number(text(h, "bookstarttype"), 0));
        if (!o.has("commentcount")) {
            o.addProperty("commentcount", "0");
        }
        StringBuilder nums = new StringBuilder();
        int total = 0;
        for (int i = 0; i < days; i++) {
            LocalDate day = start.plusDays(i);
            int n = BrowseApi.inSched(day, sched) ? BrowseApi.freeSlots(s, d, day) : 0;
            total += n;
            nums.append(i == 0 ? "" : ",").append(n);
        }
        o.addProperty("source_nums", total);
        o.addProperty("source_date_nums", nums.toString());
        return o;
    }

    /** The number as SourceEn keys. */
    private static JsonObject source(Store s, JsonObject d, LocalDate day, int n) {
        JsonObject o = new JsonObject();
        o.addProperty("source_id", text(d, "doctor_id") + "-" + day.toString().replace("-", "") + "-" + n);
        for (String k : new String[] {"hosp_id", "hosp_name", "doctor_id", "doctor_name", "specialty_name"}) {
            o.addProperty(k, text(d, k));
        }
        o.addProperty("date", day.toString());
        o.addProperty("time", time(n).toString());
        o.addProperty("sequence", String.valueOf(n));
        o.addProperty("source_type", EXPERT.equals(text(d, "grade_name")) && n == d.get("slots").getAsInt() ? "1" : "0");
        return o;
    }

    /** The order of number n of the doctor on that day, status 1, as OrderEn keys. */
    private static JsonObject order(Store s, String id, String uid, JsonObject d, LocalDate day, int n, String name,
            String idCard) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("h_uid", uid);
        for (String k : new String[] {"hosp_id", "hosp_name", "doctor_id", "doctor_name", "specialty_name",
                "grade_name", "sex", "photo"}) {
            o.addProperty(k, text(d, k));
        }
        o.addProperty("book_date", day.toString());
        o.addProperty("book_time", time(n).toString());
        o.addProperty("book_days", text(s.find("hospitals", "hosp_id", text(d, "hosp_id")), "book_days"));
        o.addProperty("sequence", String.valueOf(n));
        o.addProperty("status", "1");
        o.addProperty("id_card", idCard);
        o.addProperty("name", name);
        o.addProperty("commented", "0");
        o.addProperty("cancel_date", "");
        return o;
    }

    private static JsonObject booking(JsonObject d, LocalDate day, int n, String orderId) {
        JsonObject b = new JsonObject();
        b.addProperty("doctor_id", text(d, "doctor_id"));
        b.addProperty("date", day.toString());
        b.addProperty("number", n);
        b.addProperty("status", "1");
        b.addProperty("order_id", orderId);
        return b;
    }

    /** The user's first upcoming order that matches, or null. */
    private static JsonObject activeOrder(Store s, String uid, java.util.function.Predicate<JsonObject> match) {
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "h_uid").equals(uid) && "1".equals(text(o, "status")) && match.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** The order if it belongs to the sid user; otherwise answers the error and returns null. */
    private static JsonObject own(Call c, Store s, String orderId) {
        JsonObject o = s.find("orders", "order_id", String.valueOf(orderId));
        if (c.user() == null) {
            c.message("请先登录");
        } else if (o == null || !text(o, "h_uid").equals(c.uid())) {
            c.message("没有该预约");
        } else {
            return o;
        }
        return null;
    }

    /** Comments whose key has that value, newest first. */
    private static List<JsonObject> comments(Store s, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("ordercomments")) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject m) -> text(m, "createtime"))
                .thenComparingLong(m -> m.get("yuyueordercommentid").getAsLong()).reversed());
        return found;
    }

    /** The doctor's commentcount and score (mean of doctoreffect and doctorservice) from his comments. */
    private static void score(Store s, String doctorId) {
        JsonObject d = s.find("doctors", "doctor_id", doctorId);
        List<JsonObject> all = comments(s, "h_doctorid", doctorId);
        int sum = 0;
        for (JsonObject m : all) {
            sum += number(text(m, "doctoreffect"), 0) + number(text(m, "doctorservice"), 0);
        }
        d.addProperty("commentcount", String.valueOf(all.size()));
        d.addProperty("score", String.valueOf(Math.round(sum / (2.0 * all.size()))));
    }

    private static LocalTime time(int n) {
        return LocalTime.of(8, 0).plusMinutes(30L * (n - 1));
    }

    /** Whether the filter value is empty (any) or equals the object's key. */
    private static boolean is(String want, JsonObject o, String key) {
        return want == null || want.isEmpty() || want.equals(text(o, key));
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String text(java.util.Map<String, String> params, String key) {
        return params.get(key) == null ? "" : params.get(key);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static LocalDate day(String s, LocalDate otherwise) {
        try {
            return LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
