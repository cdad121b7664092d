// Stand-in for the app's backend: hospitals, specialties, doctors, search and doctor day counts (API.md §2.2).
package com.nd.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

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
    }

    /** The free numbers of the doctor on that day, ascending. */
    static List<Integer> freeNumbers(Store s, JsonObject doctor, LocalDate day) {
        List<Integer> free = new ArrayList<>();
        if (!("," + doctor.get("week").getAsString() + ",").contains("," + day.getDayOfWeek().getValue() + ",")) {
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

    /** How many numbers of the doctor are free on that day. */
    static int freeSlots(Store s, JsonObject doctor, LocalDate day) {
        return freeNumbers(s, doctor, day).size();
    }

    /** Whether the day belongs to the schedule sched_name: 2 (holiday) only Saturday and Sunday, any other value every day. */
    static boolean inSched(LocalDate day, int sched) {
        return sched != 2 || day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }
}
