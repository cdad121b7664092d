/*
 * Tests the quick expert booking: log in, call order/fastorder over HttpSv, and launch
 * QuickOrderActivity with the returned DoctorEn. The first test books a day from its grid through
 * HrCorfimActivity and FOrderDetailActivity, then checks that a second request is refused. The
 * others check the day grid against the server's counts and the answer when no expert has free
 * numbers. reset() clears BookingHost state before each test, and fastOrder() always logs in
 * first, so every request is made as a logged-in user.
 */
package com.nd.hbs.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.nd.common.DateHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.BookingHost;
import com.nd.hbs.FOrderDetailActivity;
import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.DoctorEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.time.LocalDate;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The home tile 专家会诊 asks order/fastorder and opens the quick order with the expert it gets. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickOrderActivityTest {

    /**
     * HttpSv is built on the application cast to AppParam.
     */
    AppParam app = (AppParam) RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        BookingHost.reset();
    }

    /** Logs in as LoginActivity does and asks order/fastorder as PortalActivity.quickConsult does. */
    private QuickDoctorEn fastOrder(String idCard, String pwd) {
        BookingHost.login(idCard, pwd);
        // HbsGet parses the reply into QuickDoctorEn through the TypeToken, and getT returns that
        // parsed object.
        return new HttpSv(app).HbsGet(new TypeToken<QuickDoctorEn>() {}, "order/fastorder", null).getT();
    }

    @Test
    public void expertOfferedThenBookedThenRefused() throws Exception {
        QuickDoctorEn en = fastOrder("350102199001011234", "123456");
        // rtn 1 means an expert was offered; rtn 0 comes with a reason in msg, as the other tests
        // show.
        assertEquals("1", en.getRtn());
        Intent i = new Intent(app, QuickOrderActivity.class);
        i.putExtra("DOCTOR", en.getDoctor());
        QuickOrderActivity quick = Host.launch(QuickOrderActivity.class, i);
        GridView grid = quick.findViewById(R.id_item_doc.gv_source);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null, 10000));
        List<String> texts = Host.screen(quick, "quick-order");
        assertTrue(texts.containsAll(List.of("快速预约", en.getDoctor().getDoctor_name(), en.getDoctor().getHosp_name(), "预约")));
        // The quick order screen hides the doctor-level btn_hr and books only from the day cells.
        assertEquals(View.GONE, quick.findViewById(R.id_item_doc.btn_hr).getVisibility());

        // source_date_nums holds one comma-separated count per grid day, so index n matches grid
        // child n.
        String[] nums = en.getDoctor().getSource_date_nums().split(",");
        int day = 1; // from tomorrow on, so that every number is still ahead
        while (nums[day].equals("0")) {
            day++;
        }
        Button cell = grid.getChildAt(day).findViewById(R.id_item_doc_source.btn_hr);
        assertEquals("预约", cell.getText().toString());
        cell.performClick();
        HrCorfimActivity h = (HrCorfimActivity) Host.follow(5000);
        android.widget.TextView visit = h.findViewById(R.id_hrcfm.txt_gotime);
        // Waits for the visit time to be filled in before confirming, since it arrives by a server
        // call.
        assertTrue(Host.waitFor(() -> visit.getText().length() > 0, 10000));
        h.findViewById(R.id_hrcfm.btn_corfim).performClick();
        BookingHost.confirmDialog();
        assertTrue(Host.follow(10000) instanceof FOrderDetailActivity);
        assertEquals("预约成功", BookingHost.toast());

        QuickDoctorEn again = fastOrder("350102199001011234", "123456");
        // The expert is now booked, so the same request is refused and msg names the expert
        // already booked.
        assertEquals("0", again.getRtn());
        assertTrue(again.getMsg().startsWith("您已预约了专家" + en.getDoctor().getDoctor_name()));
    }

    /**
     * The day grid follows the hospital's window and the server's day counts: bookstarttype 0 starts tomorrow
     * (明天, 后天, then weekdays), and only days with free numbers (郭志强 works Tuesday, Thursday, Saturday) book.
     */
    @Test
    public void dayGridFromTomorrowWithTheDaysCounted() throws Exception {
        fastOrder("350102199001011234", "123456");
        Intent i = new Intent(app, QuickOrderActivity.class);
        // The DoctorEn comes straight from JSON: a 7-day window starting tomorrow (bookstarttype
        // 0), not from the fastorder reply.
        i.putExtra("DOCTOR", new Gson().fromJson("{\"doctor_id\":\"14\",\"doctor_name\":\"郭志强\",\"sex\":\"1\","
                + "\"ssidif\":\"0\",\"book_days\":\"7\",\"bookstarttype\":0}", DoctorEn.class));
        QuickOrderActivity quick = Host.launch(QuickOrderActivity.class, i);
        GridView grid = quick.findViewById(R.id_item_doc.gv_source);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null, 10000));
        // The grid is laid out explicitly so all seven children exist before they are read.
        BookingHost.layout(quick);
        assertEquals(7, grid.getChildCount());
        for (int n = 0; n < 7; n++) {
            // Cell n is tomorrow plus n days, so cell 0 is 明天 and cell 1 is 后天.
            LocalDate day = LocalDate.now().plusDays(1 + n);
            View cell = grid.getChildAt(n);
            String week = ((TextView) cell.findViewById(R.id_item_doc_source.txt_week)).getText().toString();
            assertEquals(n == 0 ? "明天" : n == 1 ? "后天" : DateHp.getWeekName(BookingHost.date(day)), week);
            assertEquals(String.format("%02d", day.getDayOfMonth()),
                    ((TextView) cell.findViewById(R.id_item_doc_source.txt_day)).getText().toString());
            // ISO day values 2, 4 and 6 are Tuesday, Thursday and Saturday; for a Thursday, 4 % 2
            // == 0 and 4 < 7, so that cell must read 预约.
            boolean works = day.getDayOfWeek().getValue() % 2 == 0 && day.getDayOfWeek().getValue() < 7;
            assertEquals(works ? "预约" : "", ((Button) cell.findViewById(R.id_item_doc_source.btn_hr)).getText().toString());
        }
    }

    /** With every expert's numbers gone the answer is rtn 0 and why. */
    @Test
    public void noExpertWithFreeNumbers() throws Exception {
        // Edits the stub server's stored doctors in place, setting slots to 0 for every 主任医师,
        // before fastorder is asked.
        for (JsonElement d : Server.start(HostRunner.PORT).store().list("doctors")) {
            if (d.getAsJsonObject().get("grade_name").getAsString().equals("主任医师")) {
                d.getAsJsonObject().addProperty("slots", 0);
            }
        }
        QuickDoctorEn en = fastOrder("350102199001011234", "123456");
        assertEquals("0", en.getRtn());
        assertEquals("近期专家号已约满，去预约挂号看看其他医生吧", en.getMsg());
    }
}
