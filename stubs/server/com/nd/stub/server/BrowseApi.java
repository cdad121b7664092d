// Stand-in for the app's backend: hospitals, specialties, doctors, search and doctor day counts.
package com.nd.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Hospitals, specialties and doctors live in the store collections "hospitals", "specialties" and "doctors"
 * (seeded from browse.json). The schedule rule is here, once, for every part that counts or hands out numbers:
 * a doctor works on the ISO weekdays of the comma list "week" (1 = Monday ... 7 = Sunday) and has the numbers
 * 1..slots on each of those days; a number is taken by a stored booking in the collection "bookings"
 * ({doctor_id, date "yyyy-MM-dd", number, status}) unless that booking's status is "3" (cancelled).
 * sched_name (the booking home's holiday toggle): 0 and 1 (normal) take every working day, 2 (holiday) only
 * Saturday and Sunday.
 */
final class BrowseApi implements Api {

    @Override
    public void register(Server s) {
        s.on("api/hosp/gethosplist", this::hospList);
        s.on("api/hosp/gethosplistexpand", this::hospListExpand);
        s.on("api/hosp/search", this::search);
        s.on("api/hospspecialty/getspecialtylist", this::specialtyList);
        s.on("api/doctor/getdoctorlist", this::doctorList);
        s.on("api/doctor/getdoctorlistbyids", this::doctorsByIds);
        s.on("api/source/getdoctordatenums", this::doctorDateNums);
    }

    /** The hospitals of city_code, paged, each with its distance from lng/lat. */
    private void hospList(Call c) {
        c.json(page(c, hospitals(c, h -> h.get("city_code").getAsString().equals(c.param("city_code"))), "hosp"));
    }

    /** As the hospital list, filtered by area, grade, level and distance ("" or -1 = any); area = every area of the city. */
    private void hospListExpand(Call c) {
        String city = c.param("city_code"), area = text(c, "area");
        String grade = text(c, "grade"), level = text(c, "level");
        int within = number(text(c, "distance"), -1);
        Set<String> areas = new LinkedHashSet<>();
        for (JsonElement e : c.store().list("hospitals")) {
            if (e.getAsJsonObject().get("city_code").getAsString().equals(city)) {
                areas.add(e.getAsJsonObject().get("area").getAsString());
            }
        }
        List<JsonObject> found = hospitals(c, h -> h.get("city_code").getAsString().equals(city)
                && (area.isEmpty() || h.get("area").getAsString().equals(area))
                && (grade.isEmpty() || grade.equals("-1") || h.get("grade").getAsString().equals(grade))
                && (level.isEmpty() || level.equals("-1") || h.get("level").getAsString().equals(level))
                && (within < 0 || (metres(c, h) >= 0 && metres(c, h) <= within)));
        JsonObject o = new JsonObject();
        o.add("hosp", page(c, found, "hosp"));
        JsonArray a = new JsonArray();
        areas.forEach(a::add);
        o.add("area", a);
        c.json(o);
    }

    /** Hospitals (type 0), specialties (1) or doctors (2) of every city whose name holds the keyword. */
    private void search(Call c) {
        String name = text(c, "name"), type = text(c, "type");
        if (type.equals("0")) {
            c.json(page(c, hospitals(c, h -> h.get("hosp_name").getAsString().contains(name)), "hosp"));
        } else if (type.equals("1")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : c.store().list("specialties")) {
                JsonObject sp = e.getAsJsonObject();
                if (sp.get("specialty_name").getAsString().contains(name)) {
                    LocalDate start = windowStart(hosp(c.store(), sp));
                    found.add(specialty(c.store(), sp, start, start.plusDays(bookDays(hosp(c.store(), sp)) - 1)));
                }
            }
            c.json(page(c, found, "specialty"));
        } else if (type.equals("2")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : c.store().list("doctors")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("doctor_name").getAsString().contains(name)) {
                    LocalDate start = windowStart(hosp(c.store(), d));
                    found.add(doctor(c, d, start, start.plusDays(bookDays(hosp(c.store(), d)) - 1), 0));
                }
            }
            c.json(page(c, found, "doctor"));
        } else {
            c.message("搜索类型错误");
        }
    }

    /** The specialties of hosp_id ("" = of every hospital), with their free numbers from start_date to end_date. */
    private void specialtyList(Call c) {
        String hospId = text(c, "hosp_id");
        LocalDate start = date(c, "start_date"), end = date(c, "end_date");
        if (start == null || end == null) {
            c.message("日期格式错误");
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store().list("specialties")) {
            JsonObject sp = e.getAsJsonObject();
            if (hospId.isEmpty() || sp.get("hosp_id").getAsString().equals(hospId)) {
                found.add(specialty(c.store(), sp, start, end));
            }
        }
        JsonObject o = page(c, found, "specialty");
        o.addProperty("hosp_id", hospId);
        c.json(o);
    }

    /** The doctors of hosp_id and specialty_id ("" = any) who work in the window under sched_name. */
    private void doctorList(Call c) {
        String hospId = text(c, "hosp_id"), specialtyId = text(c, "specialty_id");
        LocalDate start = date(c, "start_date"), end = date(c, "end_date");
        if (start == null || end == null) {
            c.message("日期格式错误");
            return;
        }
        int sched = number(text(c, "sched_name"), 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store().list("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if ((hospId.isEmpty() || d.get("hosp_id").getAsString().equals(hospId))
                    && (specialtyId.isEmpty() || d.get("specialty_id").getAsString().equals(specialtyId))
                    && works(d, start, end, sched)) {
                found.add(doctor(c, d, start, end, sched));
            }
        }
        c.json(page(c, found, "doctor"));
    }

    /** The doctors whose ids doctor_ids lists (comma list, empty items ignored), over each one's own window. */
    private void doctorsByIds(Call c) {
        JsonArray list = new JsonArray();
        for (String id : text(c, "doctor_ids").split(",")) {
            JsonObject d = c.store().find("doctors", "doctor_id", id.trim());
            if (!id.trim().isEmpty() && d != null) {
                LocalDate start = windowStart(hosp(c.store(), d));
                list.add(doctor(c, d, start, start.plusDays(bookDays(hosp(c.store(), d)) - 1), 0));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(list.size()));
        o.add("doctor", list);
        c.json(o);
    }

    /** One entry whose source_date_nums holds the doctor's free numbers per day from start_date to end_date. */
    private void doctorDateNums(Call c) {
        JsonObject d = c.store().find("doctors", "doctor_id", text(c, "doctor_id"));
        LocalDate start = date(c, "start_date"), end = date(c, "end_date");
        if (d == null || start == null || end == null) {
            c.message(d == null ? "没有此医生" : "日期格式错误");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("doctor_id", d.get("doctor_id").getAsString());
        o.addProperty("doctor_name", d.get("doctor_name").getAsString());
        o.addProperty("source_date_nums", dayCounts(c.store(), d, start, end, number(text(c, "sched_name"), 0)));
        JsonArray a = new JsonArray();
        a.add(o);
        c.json(a);
    }

    private static String text(Call c, String name) {
        return c.param(name) == null ? "" : c.param(name).trim();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static LocalDate date(Call c, String name) {
        try {
            return LocalDate.parse(text(c, name));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The hospital of a specialty or doctor. */
    private static JsonObject hosp(Store s, JsonObject o) {
        return s.find("hospitals", "hosp_id", o.get("hosp_id").getAsString());
    }

    private static int bookDays(JsonObject hosp) {
        return number(hosp.get("book_days").getAsString(), 0);
    }

    /** The first bookable day: today when the hospital's bookstarttype is 1, else tomorrow. */
    private static LocalDate windowStart(JsonObject hosp) {
        return LocalDate.now().plusDays(hosp.get("bookstarttype").getAsInt() == 1 ? 0 : 1);
    }

    /** The copies of the hospitals that pass, each with "distance" as shown ("" without a position). */
    private static List<JsonObject> hospitals(Call c, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store().list("hospitals")) {
            JsonObject h = e.getAsJsonObject();
            if (test.test(h)) {
                JsonObject o = h.deepCopy();
                o.addProperty("distance", distance(c, h));
                found.add(o);
            }
        }
        return found;
    }

    /** Metres from the caller's lng/lat to the hospital, -1 when the caller sent no position (0 or nothing). */
    private static double metres(Call c, JsonObject hosp) {
        double lng = Double.parseDouble(text(c, "lng").isEmpty() ? "0" : text(c, "lng"));
        double lat = Double.parseDouble(text(c, "lat").isEmpty() ? "0" : text(c, "lat"));
        if (lng == 0 && lat == 0) {
            return -1;
        }
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(hosp.get("lat").getAsDouble());
        double dp = p2 - p1, dl = Math.toRadians(hosp.get("lng").getAsDouble() - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String distance(Call c, JsonObject hosp) {
        double m = metres(c, hosp);
        return m < 0 ? "" : m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    /** {"total": n, key: [the rows of page `page` of `rows` rows]}. */
    private static JsonObject page(Call c, List<JsonObject> all, String key) {
        int rows = Math.max(1, number(text(c, "rows"), 15)), first = (Math.max(1, number(text(c, "page"), 1)) - 1) * rows;
        JsonArray a = new JsonArray();
        for (int i = first; i < all.size() && i < first + rows; i++) {
            a.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(all.size()));
        o.add(key, a);
        return o;
    }

    /** Whether the doctor works on some day of the window under sched_name. */
    private static boolean works(JsonObject doctor, LocalDate start, LocalDate end, int sched) {
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            if (inSched(d, sched) && worksOn(doctor, d)) {
                return true;
            }
        }
        return false;
    }

    /** The comma list of the doctor's free numbers per day from start to end (0 on days outside sched_name). */
    private static String dayCounts(Store s, JsonObject doctor, LocalDate start, LocalDate end, int sched) {
        StringBuilder b = new StringBuilder();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            b.append(b.length() == 0 ? "" : ",").append(inSched(d, sched) ? freeSlots(s, doctor, d) : 0);
        }
        return b.toString();
    }

    /** A copy of the specialty with its hospital's window and its doctors' numbers from start to end. */
    private static JsonObject specialty(Store s, JsonObject sp, LocalDate start, LocalDate end) {
        JsonObject o = sp.deepCopy(), h = hosp(s, sp);
        o.addProperty("hosp_name", h.get("hosp_name").getAsString());
        o.addProperty("book_days", h.get("book_days").getAsString());
        o.addProperty("bookstarttype", h.get("bookstarttype").getAsInt());
        int days = (int) (end.toEpochDay() - start.toEpochDay()) + 1, free = 0, all = 0;
        int[] perDay = new int[Math.max(0, days)];
        for (JsonElement e : s.list("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("specialty_id").getAsString().equals(sp.get("specialty_id").getAsString())) {
                for (int i = 0; i < perDay.length; i++) {
                    int n = freeSlots(s, d, start.plusDays(i));
                    perDay[i] += n;
                    free += n;
                    all += worksOn(d, start.plusDays(i)) ? d.get("slots").getAsInt() : 0;
                }
            }
        }
        StringBuilder b = new StringBuilder();
        for (int n : perDay) {
            b.append(b.length() == 0 ? "" : ",").append(n);
        }
        o.addProperty("source_date_nums", b.toString());
        o.addProperty("source_nums", String.valueOf(free));
        o.addProperty("total_nums", String.valueOf(all));
        return o;
    }

    /**
     * A copy of the doctor with the hospital's window, the distance, source_nums = free numbers from start to end
     * under sched_name, and source_date_nums = free numbers per day over the doctor's own window.
     */
    private static JsonObject doctor(Call c, JsonObject d, LocalDate start, LocalDate end, int sched) {
        JsonObject o = d.deepCopy(), h = hosp(c.store(), d);
        o.addProperty("book_days", h.get("book_days").getAsString());
        o.addProperty("bookstarttype", h.get("bookstarttype").getAsInt());
        o.addProperty("distance", distance(c, h));
        int free = 0;
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            free += inSched(day, sched) ? freeSlots(c.store(), d, day) : 0;
        }
        o.addProperty("source_nums", String.valueOf(free));
        LocalDate own = windowStart(h);
        o.addProperty("source_date_nums", dayCounts(c.store(), d, own, own.plusDays(bookDays(h) - 1), 0));
        return o;
    }

    /** The free numbers of the doctor on that day, ascending. */
    static List<Integer> freeNumbers(Store s, JsonObject doctor, LocalDate day) {
        List<Integer> free = new ArrayList<>();
        if (!worksOn(doctor, day)) {
            return free;
        }
        String id = doctor.get("doctor_id").getAsString(), date = day.toString();
        for (int n = 1; n <= doctor.get("slots").getAsInt(); n++) {
            free.add(n);
        }
        for (JsonElement e : s.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("doctor_id").getAsString().equals(id) && b.get("date").getAsString().equals(date)
                    && !b.get("status").getAsString().equals("3")) {
                free.remove(Integer.valueOf(b.get("number").getAsInt()));
            }
        }
        return free;
    }

    /** Whether the day is one of the doctor's weekdays. */
    static boolean worksOn(JsonObject doctor, LocalDate day) {
        return ("," + doctor.get("week").getAsString() + ",").contains("," + day.getDayOfWeek().getValue() + ",");
    }

    /** How many numbers of the doctor are free on that day. */
    static int freeSlots(Store s, JsonObject doctor, LocalDate day) {
        return freeNumbers(s, doctor, day).size();
    }

    /** Whether the day belongs to the schedule sched_name: 2 (holiday) only Saturday and Sunday, any other value every day. */
    static boolean inSched(LocalDate day, int sched) {
        return sched != 2 || day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }
}
