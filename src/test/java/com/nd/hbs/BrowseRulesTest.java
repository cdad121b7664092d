/*
 * Robolectric tests of the booking home's date strip and the hospital list's filters, run against
 * a local stub server that is reset before each test. Each date-strip check picks a hospital
 * through hospital(). That helper clicks the hospital's cell and blocks until the specialty list
 * belongs to that hospital and the loading overlay is gone, so assertions read the activity's
 * shared g state only after it has settled. Dates are compared as yyyy-MM-dd strings from day()
 * against java.time's today and tomorrow. The filter test drives HospActivity through
 * BrowseJobsTest's filter and names helpers and checks that area, grade and distance narrow the
 * list together.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.nd.hbs.en.TimeEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.text.SimpleDateFormat;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the booking home and the hospital list rest on: the date strip from book_days/bookstarttype and the combined hospital filters. */
@RunWith(HostRunner.class)
public class BrowseRulesTest {

    @Before
    public void seed() throws Exception {
        // Resetting first gives every test the same stored data, whatever an earlier test ordered
        // or changed.
        Server.start(HostRunner.PORT).reset();
        Server.start(HostRunner.PORT).store().obj("apk").addProperty("version", 1); // no update to offer
    }

    /** Picks the hospital at i of the strip and waits for its specialties. */
    static void hospital(NMainActivity m, int i) {
        // The click only starts the load, because specialtyEns and the date strip are filled
        // asynchronously; the wait below covers that.
        BrowseJobsTest.cell(m, R.id_main.gv_hosp, i).performClick();
        // The id is read from the same hospEns position. The wait can then tell this hospital's
        // specialties from those of the hospital picked before.
        String id = m.g.hospEns.get(i).getHosp_id();
        // Both conditions are needed. A matching hospital id on the first specialty proves the new
        // data arrived, and the hidden loading container shows the screen has applied it. The test
        // fails after 10 seconds.
        assertTrue(Host.waitFor(() -> m.g.specialtyEns.get(0).getHosp_id().equals(id)
                && m.findViewById(R.id_loading.rly_container).getVisibility() == View.GONE, 10000));
        // A short idle lets posted UI work, such as the date grid's redraw, run before callers
        // inspect views.
        Host.idle(200);
    }

    static String day(TimeEn t) {
        // A new SimpleDateFormat is built on each call and uses the default time zone, the same
        // one LocalDate.now() uses in the test.
        return new SimpleDateFormat("yyyy-MM-dd").format(t.getDate());
    }

    @Test
    public void dateStripFollowsBookDaysStartTypeAndTheSpecialtysCounts() {
        NMainActivity m = BrowseJobsTest.home();
        String today = java.time.LocalDate.now().toString(), tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        hospital(m, 2); // 协和: 7 days from tomorrow
        assertEquals(7, m.g.TimeEns.size());
        assertEquals(tomorrow, day(m.g.TimeEns.get(0)));
        assertEquals(List.of("明天", "后天"), List.of(m.g.TimeEns.get(0).getWeekName(), m.g.TimeEns.get(1).getWeekName()));
        // source_date_nums holds one count per day, separated by commas. Entry i must become strip
        // day i's source count: a list starting "3,0" would give the first day 3 and the second 0.
        String[] counts = m.g.specialtyEns.get(0).getSource_date_nums().split(",");
        for (int i = 0; i < 7; i++) {
            assertEquals(Integer.parseInt(counts[i]), m.g.TimeEns.get(i).getSource_count().intValue());
        }
        hospital(m, 4); // 市二: 14 days from today
        assertEquals(14, m.g.TimeEns.size());
        assertEquals(today, day(m.g.TimeEns.get(0)));
        assertEquals("今天", m.g.TimeEns.get(0).getWeekName());
        hospital(m, 5); // 市中医: 5 bookable days, shown as 7; the last two have no numbers
        assertEquals(7, m.g.TimeEns.size());
        // Only five counts exist, so strip days 5 and 6 have no entry in the list.
        assertEquals(5, m.g.specialtyEns.get(0).getSource_date_nums().split(",").length);
        GridView days = m.findViewById(R.id_main.gv_time);
        Host.idle(200);
        // Child 6 is the seventh and last cell of the grid, one of the two days without a count.
        View last = days.getChildAt(6);
        assertEquals(View.VISIBLE, last.findViewById(R.id_item_main_time.img_out).getVisibility());
        // Picking a day without numbers shows a toast and leaves ishrOk false. The booking button
        // below therefore still refuses with the choose-a-time toast.
        last.findViewById(R.id_item_main_time.rly_timeitem).performClick();
        assertEquals("您所选的日期没号了，换个日期试试", ShadowToast.getTextOfLatestToast());
        assertFalse(m.g.ishrOk);
        m.findViewById(R.id_main.btn_hr).performClick();
        assertEquals("您需要选择时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hospitalFiltersCombineAndKeepTheCitysAreas() throws Exception {
        // The more button beside the home's hospital strip opens the full list, and follow()
        // returns the started activity.
        BrowseJobsTest.home().findViewById(R.id_main.imgbtn_hospmore).performClick();
        HospActivity h = (HospActivity) BrowseJobsTest.follow();
        // Each filter() call picks an entry in that filter's dialog, and earlier choices stay in
        // effect, so the filters combine.
        BrowseJobsTest.filter(h, R.id_hosp.rly_area, "鼓楼区");
        BrowseJobsTest.filter(h, R.id_hosp.rly_grade, "三级甲等");
        assertEquals(List.of("福建省立医院", "福建省妇幼保健院"), BrowseJobsTest.names(h));
        BrowseJobsTest.filter(h, R.id_hosp.rly_distance, "500米内");
        assertEquals(List.of("福建省立医院"), BrowseJobsTest.names(h));
        // No hospital left by the area and distance filters has this grade, so data empties and
        // the ly_nothing view is shown in place of rows.
        BrowseJobsTest.filter(h, R.id_hosp.rly_grade, "二级乙等");
        assertEquals(0, h.p.data.size());
        assertEquals(View.VISIBLE, h.findViewById(R.id_loading.ly_nothing).getVisibility());
        // Reopening the area dialog after filtering checks that it still lists the city's areas,
        // with the "all" entry first.
        h.findViewById(R.id_hosp.rly_area).performClick();
        Host.idle(200);
        ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id_lvdialog.lv_content);
        assertEquals(List.of("全部(地区)", "鼓楼区", "台江区", "仓山区"), BrowseJobsTest.texts(areas));
    }
}
