/*
 * Drives the past-visit and cancelled-record list screens after the login in @Before, waits for
 * their rows, and books again from the first row. doctors lays the screen out and collects the
 * doctor name of each row, and the tests poll it until the expected names appear. bookAgain then
 * opens the first row's day grid, taps a bookable day after today and returns the confirmation
 * screen once its source has loaded. The range test narrows the past visits by choosing, in the
 * date dialog, the date of the second loaded visit.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import com.nd.hbs.en.TimeEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 林小明's past visits and cancelled records from the user centre, and booking again from a row. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderActivityTest {

    @Before
    public void login() throws Exception {
        // Login follows the reset so that each test starts from the same account state.
        BookingHost.reset();
        BookingHost.login("350102199001011234", "123456");
    }

    /** The doctor names of the list's rows, once laid out. */
    private static List<String> doctors(BaseActivity screen, ListView list) {
        // Layout comes first because a ListView creates its child rows only in a layout pass;
        // without it getChildCount can stay zero and the poll would never match.
        BookingHost.layout(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id_order.txt_docname);
            // Children without the doctor-name view are skipped, so the list holds only rows that
            // carry a name.
            if (row != null) {
                names.add(((android.widget.TextView) row).getText().toString());
            }
        }
        return names;
    }

    /** Opens the day grid of the list's first row and taps its first bookable day; the confirmation screen follows. */
    private HrCorfimActivity bookAgain(BaseActivity screen, ListView list, String name) throws Exception {
        list.getChildAt(0).findViewById(R.id_order.btn_hr).performClick();
        GridView grid = list.getChildAt(0).findViewById(R.id_order.gv_source);
        // The grid's adapter appears only after the click loads that row's days, so the test waits
        // for it before it reads any cell.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null, 10000));
        Host.screen(screen, name);
        Button day = null;
        for (int i = 0; i < grid.getChildCount() && day == null; i++) { // from tomorrow on: today's numbers may be past
            Button b = grid.getChildAt(i).findViewById(R.id_item_doc_source.btn_hr);
            // Today is found by formatting the cell's TimeEn date as yyyy-MM-dd and comparing it
            // with LocalDate.now().toString(), which uses the same year-month-day form.
            boolean today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(((TimeEn) grid.getAdapter().getItem(i)).getDate())
                    .equals(LocalDate.now().toString());
            // A cell is taken only if its button reads 预约 and it is not today; any other cell sets
            // day back to null, so the loop goes on until the first match.
            day = "预约".equals(b.getText().toString()) && !today ? b : null;
        }
        day.performClick();
        // The day tap starts the confirmation screen, which is picked up here with a 5 s limit.
        HrCorfimActivity h = (HrCorfimActivity) Host.follow(5000);
        // The confirmation screen fills state.sourceEn later; waiting for it keeps the caller's
        // doctor-name check from reading an empty view.
        assertTrue(Host.waitFor(() -> h.state.sourceEn != null, 10000));
        return h;
    }

    @Test
    public void pastVisitsAndBookAgain() throws Exception {
        OrderActivity past = Host.launch(OrderActivity.class, new Intent(BookingHost.app(), OrderActivity.class));
        // Comparing the whole list checks the names, their order and that no extra row is shown.
        assertTrue(Host.waitFor(() -> doctors(past, past.p.lView).equals(List.of("刘晓东", "张秀英", "李文斌")), 10000));
        List<String> texts = Host.screen(past, "past-visits");
        assertTrue(texts.containsAll(List.of("已就诊记录", "我要评价", "已评/查看")));

        HrCorfimActivity h = bookAgain(past, past.p.lView, "past-visits-grid");
        assertEquals("刘晓东", h.state.txt_doc.getText().toString());
    }

    @Test
    public void cancelledRecordsAndBookAgain() throws Exception {
        OrderCancleActivity cancelled = Host.launch(OrderCancleActivity.class, new Intent(BookingHost.app(), OrderCancleActivity.class));
        assertTrue(Host.waitFor(() -> doctors(cancelled, cancelled.p.lView).equals(List.of("杨少军", "洪丽娟")), 10000));
        List<String> texts = Host.screen(cancelled, "cancelled");
        // The cancel time is expected two days before the current date at 09:20, so the expected
        // text moves with the day the test runs.
        assertTrue(texts.contains("取消时间：" + LocalDate.now().minusDays(2) + " 09:20"));

        HrCorfimActivity h = bookAgain(cancelled, cancelled.p.lView, "cancelled-grid");
        assertEquals("杨少军", h.state.txt_doc.getText().toString());
    }

    /** A later start date narrows the past visits to the visits from then on. */
    @Test
    public void dateRangeNarrowsThePastVisits() throws Exception {
        OrderActivity past = Host.launch(OrderActivity.class, new Intent(BookingHost.app(), OrderActivity.class));
        // Waiting for all three rows ensures p.data is filled before index 1 is read below.
        assertTrue(Host.waitFor(() -> doctors(past, past.p.lView).size() == 3, 10000));
        past.findViewById(R.id_order.rly_begin).performClick();
        // The second row's visit date becomes the new start, so that visit and the newer first one
        // should stay while the third goes; the dialog takes months from zero, hence
        // getMonthValue() - 1.
        LocalDate from = LocalDate.parse(past.p.data.get(1).getBook_date()); // 张秀英's visit
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        // Confirming the dialog is what applies the chosen date to the screen.
        BookingHost.confirmDialog();
        assertTrue(Host.waitFor(() -> doctors(past, past.p.lView).equals(List.of("刘晓东", "张秀英")), 10000));
        Host.screen(past, "past-visits-range");
        // The start label must show the chosen date in the ISO form that LocalDate.toString gives.
        assertEquals(from.toString(), ((android.widget.TextView) past.findViewById(R.id_order.txt_start)).getText().toString());
    }
}
