/*
 * Drives the booking screens against the server: the NMainActivity home with its city spinner and
 * hospital, specialty and time grids, then HospActivity filters, SectionActivity, DocActivity in
 * its three entry forms, and the search popup with Search_ActivityGroup pages. Most assertions
 * read the intent a click starts (Host.nextStarted) or the data already in screen fields such as
 * m.g, h.p and d.p, rather than following every screen. These screens load asynchronously, so the
 * helpers wait on loading flags and run idle or scroll passes before reading.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import com.nd.hbs.en.DoctorEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The booking jobs: booking home, hospital list, specialties, doctor list, search. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest {

    @Before
    public void seed() throws Exception {
        Server.start(HostRunner.PORT).reset();
        // Runs after reset(), so the version written here is not wiped by it.
        Server.start(HostRunner.PORT).store().obj("apk").addProperty("version", 1); // no update to offer
    }

    /** The booking home as PortalActivity's tile opens it, once hospitals and specialties are in. */
    static NMainActivity home() {
        NMainActivity m = Host.launch(NMainActivity.class, new Intent());
        // Both lists must be non-null and the loading cover hidden before any grid cell is
        // clicked.
        assertTrue(Host.waitFor(() -> m.g.hospEns != null && m.g.specialtyEns != null
                && m.findViewById(R.id_loading.rly_container).getVisibility() == View.GONE, 10000));
        return m;
    }

    /** The texts a view shows, in drawing order. */
    static List<String> texts(View v) {
        // Depth-first walk that skips any subtree that is not VISIBLE and any TextView with empty
        // text. An EditText counts as a TextView, so typed text is included.
        List<String> t = new java.util.ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return t;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).length() > 0) {
            t.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) t.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return t;
    }

    static View cell(Activity a, int grid, int i) {
        // getChildAt indexes the rows that are laid out, not adapter positions.
        return ((GridView) a.findViewById(grid)).getChildAt(i);
    }

    static Activity follow() throws Exception {
        Activity a = Host.follow(5000);
        // The extra idle lets the new screen's first load run before callers read it.
        Host.idle(1500);
        return a;
    }

    /** Picks the row named `name` in the filter dialog that the bar `bar` opens. */
    static void filter(Activity a, int bar, String name) {
        a.findViewById(bar).performClick();
        Host.idle(200);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView rows = d.findViewById(R.id_lvdialog.lv_content);
        // Clicks every row whose texts contain name. The cast below means this helper works only
        // on HospActivity, and the wait's result is not checked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).findViewById(R.id_item_scondition.ly_child).performClick();
            }
        }
        Host.waitFor(() -> !((HospActivity) a).p.isFirstLoading && !((HospActivity) a).p.isLoading, 5000);
        Host.idle(300);
    }

    @Test
    public void bookingHomeChangesCityAndGoesOnToRecommendedDoctors() throws Exception {
        NMainActivity m = home();
        Spinner city = m.findViewById(R.id_main.spn_fj);
        // A person picks once the spinner is shown, after its first selection call (which the screen skips) has run.
        assertTrue(Host.waitFor(() -> city.getSelectedView() != null, 5000));
        Host.idle(100);
        for (int i = 0; i < city.getCount(); i++) {
            // Robolectric's one-argument setSelection calls the listener at once and the layout calls it again; this
            // form calls it once, as a pick in the dropdown does.
            if (city.getItemAtPosition(i).equals("厦门")) city.setSelection(i, false);
        }
        assertTrue(Host.waitFor(() -> m.g.hospEns.get(0).getHosp_name().equals("厦门大学附属中山医院")
                && m.g.specialtyEns.get(0).getHosp_name().equals("厦门大学附属中山医院")
                && m.findViewById(R.id_loading.rly_container).getVisibility() == View.GONE
                && ((GridView) m.findViewById(R.id_main.gv_hosp)).getChildCount() == 2, 10000));
        cell(m, R.id_main.gv_hosp, 1).performClick();
        assertTrue(Host.waitFor(() -> m.g.specialtyEns.get(0).getHosp_name().equals("厦门市第一医院"), 10000));
        Host.idle(300);
        cell(m, R.id_main.gv_spec, 2).performClick();
        // Picks the first day if it has any sources, otherwise the second.
        int day = m.g.TimeEns.get(0).getSource_count() > 0 ? 0 : 1;
        cell(m, R.id_main.gv_time, day).findViewById(R.id_item_main_time.rly_timeitem).performClick();
        m.findViewById(R.id_main.img_time).performClick();
        List<String> seen = Host.screen(m, "booking-home");
        assertTrue(seen.containsAll(List.of("厦门", "厦门市第一医院", "儿科")));
        m.findViewById(R.id_main.btn_hr).performClick();
        Intent next = Host.nextStarted();
        assertEquals(DocRecViewPagerActivityGroup.class.getName(), next.getComponent().getClassName());
        // The home's hospital 厦门市第一医院 and its third specialty become HOSP_ID "5" and SPECAIL_ID
        // "15". DAY_ID carries the chosen day's Date.
        assertEquals("5", next.getStringExtra("HOSP_ID"));
        assertEquals("15", next.getStringExtra("SPECAIL_ID"));
        assertEquals(m.g.TimeEns.get(day).getDate(), next.getSerializableExtra("DAY_ID"));
        assertEquals(2, next.getIntExtra("TIME_ID", 0));
    }

    @Test
    public void hospitalListFiltersByAreaGradeAndDistance() throws Exception {
        home().findViewById(R.id_main.imgbtn_hospmore).performClick();
        HospActivity h = (HospActivity) follow();
        assertTrue(Host.waitFor(() -> !h.p.isFirstLoading, 10000)); // the worker fills p.data before that
        // Six hospitals before any filter. Each filter is reset to its "全部" row before the next,
        // so every check applies a single filter.
        assertEquals(6, h.p.data.size());
        filter(h, R.id_hosp.rly_area, "台江区");
        assertEquals(List.of("福州市第一医院", "福州市中医院"), names(h));
        filter(h, R.id_hosp.rly_area, "全部(地区)");
        filter(h, R.id_hosp.rly_grade, "二级甲等");
        assertEquals(List.of("福建医科大学附属协和医院"), names(h));
        filter(h, R.id_hosp.rly_grade, "全部(等级)");
        filter(h, R.id_hosp.rly_distance, "2公里内");
        assertEquals(List.of("福建省立医院", "福建省妇幼保健院"), names(h));
        Host.screen(h, "hospitals-2km");
        ListView list = h.findViewById(R.id_hosp.lv_hosplist);
        // The second row of the 2 km list starts SectionActivity for hospital id "8".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = Host.nextStarted();
        assertEquals(SectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("hospid"));
    }

    static List<String> names(HospActivity h) {
        List<String> n = new java.util.ArrayList<>();
        h.p.data.forEach(e -> n.add(e.getName()));
        return n;
    }

    @Test
    public void specialtiesOfAHospitalLeadToTheirDoctors() throws Exception {
        NMainActivity m = home();
        cell(m, R.id_main.gv_hosp, 2).performClick();
        Host.idle(1500);
        m.findViewById(R.id_main.imgbtn_secmore).performClick();
        SectionActivity s = (SectionActivity) follow();
        List<String> seen = Host.screen(s, "specialties");
        assertTrue(seen.containsAll(List.of("福建医科大学附属协和医院", "内科", "外科", "儿科")));
        ExpandableListView list = s.findViewById(R.id_section.exlv_list);
        // The third entry starts DocActivity with the specialty serialized as JSON, and that JSON
        // contains specialty_id 8.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = Host.nextStarted();
        assertEquals(DocActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("SPECIALTY_EN").contains("\"specialty_id\":\"8\""));
    }

    @Test
    public void doctorListInItsThreeEntryModes() throws Exception {
        // a: a specialty of the specialty list (福建省立医院 外科), as SectionActivity sends it
        Intent a = new Intent(RuntimeEnvironment.getApplication(), DocActivity.class);
        // Builds SPECIALTY_EN as SectionActivity would: the second specialty from SpecialtyBll,
        // serialized with JsonHp.
        a.putExtra("SPECIALTY_EN", com.nd.common.JsonHp.Serialization(new com.nd.hbs.bll.SpecialtyBll(
                RuntimeEnvironment.getApplication()).GetByHospId("1", 0, 1, 15, 14, 0).getT().getSpecialty().get(1)));
        DocActivity d = doctors(a);
        assertEquals(List.of("张秀英", "李文斌"), doctorNames(d));
        assertTrue(Host.screen(d, "doctors-of-specialty").contains("选号"));
        // b: "同科室医生" of the recommended-doctor screen: one day (next Saturday), holiday schedule
        java.time.LocalDate sat = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.SATURDAY));
        Intent b = new Intent(RuntimeEnvironment.getApplication(), DocActivity.class);
        b.putExtra("BOOK_DATE", Date.from(sat.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant()));
        b.putExtra("TIME_ID", 2);
        b.putExtra("SPECIALTY_ID", "2");
        b.putExtra("HOSP_ID", "1");
        b.putExtra("FROM_ID", 1);
        assertEquals(List.of("李文斌"), doctorNames(doctors(b)));
        // c: the doctors of a time slot of the time page
        Intent c = new Intent(RuntimeEnvironment.getApplication(), DocActivity.class);
        // Comma-separated doctor ids with a trailing comma. The cast selects putExtra's
        // CharSequence overload, so the extra is stored as a CharSequence.
        c.putExtra("doctorid", (CharSequence) "4,7,");
        c.putExtra("time", "09:00");
        c.putExtra("BOOK_DATE", new Date());
        d = doctors(c);
        assertEquals(List.of("李文斌", "刘晓东"), doctorNames(d));
        assertTrue(Host.screen(d, "doctors-of-a-slot").containsAll(List.of("09:00", "确认预约")));
        ListView list = d.findViewById(R.id_doc.lv_list);
        // The second row (刘晓东, doctor 7) starts HrCorfimActivity with that doctor as JSON.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = Host.nextStarted();
        assertEquals(HrCorfimActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("docid").contains("\"doctor_id\":\"7\""));
    }

    static DocActivity doctors(Intent i) {
        DocActivity d = Host.launch(DocActivity.class, i);
        // Returns once the first page of doctors is in d.p.data.
        assertTrue(Host.waitFor(() -> !d.p.isFirstLoading, 10000));
        Host.idle(300);
        return d;
    }

    static List<String> doctorNames(DocActivity d) {
        List<String> n = new java.util.ArrayList<>();
        for (DoctorEn e : d.p.data) n.add(e.getDoctor_name());
        return n;
    }

    @Test
    public void searchOfEachTypeWithTheHistory() throws Exception {
        NMainActivity m = home();
        View pop = openSearch(m);
        Search_ActivityGroup all = search(m, pop, null, "福州");
        assertTrue(Host.screen(all, "search-all").containsAll(List.of("福州市第一医院", "福州市第二医院", "福州市中医院")));
        all.findViewById(R.id_search_group.btn_sec).performClick();
        settle(all);
        // For "福州", the specialty page (index 2) shows the empty notice.
        assertTrue(texts(page(all, 2)).contains("暂无数据"));
        closeSearch(pop);

        pop = openSearch(m);
        // Each search is added to the history, newest first, as the final check shows: "没有这个名字",
        // "林", "儿科", "福州".
        assertEquals(List.of("福州"), texts(pop.findViewById(R.id_main.lv_history)));
        Search_ActivityGroup sec = search(m, pop, R.id_searchbar.btn_sec, "儿科");
        settle(sec);
        assertTrue(texts(page(sec, 2)).containsAll(List.of("福建省立医院", "福州市第一医院", "泉州市第一医院", "儿科")));
        closeSearch(pop);

        pop = openSearch(m);
        Search_ActivityGroup doc = search(m, pop, R.id_searchbar.btn_doc, "林");
        settle(doc);
        assertTrue(Host.screen(doc, "search-doctors").containsAll(List.of("林丽娟", "林文斌", "林素贞")));
        closeSearch(pop);

        pop = openSearch(m);
        // The type menu shows 全部 again, although the previous search used the doctor type.
        assertEquals("全部", ((TextView) pop.findViewById(R.id_main.btn_searchtype)).getText().toString());
        Search_ActivityGroup none = search(m, pop, null, "没有这个名字");
        // settle runs inside the wait, because the third page fills only after the pager has
        // scrolled to it.
        assertTrue(Host.waitFor(() -> { settle(none); return texts(page(none, 3)).contains("暂无数据"); }, 10000));
        assertTrue(texts(page(none, 1)).contains("暂无数据"));
        Host.screen(none, "search-nothing");
        closeSearch(pop);

        pop = openSearch(m);
        assertEquals(List.of("没有这个名字", "林", "儿科", "福州"), texts(pop.findViewById(R.id_main.lv_history)));
        // Clearing the history empties the list's adapter and shows the empty layout.
        pop.findViewById(R.id_main.txt_clear).performClick();
        assertEquals(0, ((ListView) pop.findViewById(R.id_main.lv_history)).getAdapter().getCount());
        assertEquals(View.VISIBLE, pop.findViewById(R.id_main.ly_item_empty).getVisibility());
    }

    static View openSearch(NMainActivity m) {
        m.findViewById(R.id_main.img_search).performClick();
        Host.idle(200);
        // The search box opens in a popup window; its content view holds every control used below.
        return latestPopup().getContentView();
    }

    static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void closeSearch(View pop) {
        pop.findViewById(R.id_main.ly_empty).performClick();
    }

    /** Types the text, picks the type in the type menu (null = 全部) and starts the search. */
    static Search_ActivityGroup search(NMainActivity m, View pop, Integer type, String text) throws Exception {
        if (type != null) {
            // The type button opens a second popup, so latestPopup() then returns the type menu.
            pop.findViewById(R.id_main.btn_searchtype).performClick();
            Host.idle(100);
            latestPopup().getContentView().findViewById(type).performClick();
        }
        ((EditText) pop.findViewById(R.id_main.txt_search)).setText(text);
        pop.findViewById(R.id_main.img_searchgo).performClick();
        Search_ActivityGroup g = (Search_ActivityGroup) follow();
        Host.idle(1000);
        return g;
    }

    /** Runs the pager's scrolling to its end, as the device's frames would. */
    static void settle(Search_ActivityGroup g) {
        ViewPager p = g.findViewById(R.id_fgactivity_search.pager);
        // Calls computeScroll 100 times with short idles, so the ViewPager's smooth scroll reaches
        // its page.
        for (int i = 0; i < 100; i++) {
            p.computeScroll();
            Host.idle(20);
        }
        Host.idle(1000);
    }

    static View page(Search_ActivityGroup g, int i) {
        // The pages are local activities registered under their index as a string ("1", "2", "3").
        return g.getLocalActivityManager().getActivity(String.valueOf(i)).getWindow().getDecorView();
    }
}
