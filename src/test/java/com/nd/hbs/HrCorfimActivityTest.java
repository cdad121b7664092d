/*
 * Robolectric tests of the booking confirmation screen HrCorfimActivity, each starting from reset
 * data with a user who has a card number logged in. openCard() builds the recommended-doctor group
 * for specialty 3 of hospital 1 on the next Sunday through a controller. The group can then be
 * stopped while the confirmation screen runs and resumed to show the changed remaining count.
 * confirmScreen() taps the card's booking button and waits until the screen holds its number
 * source. The tests cover a successful booking and its order, a number taken meanwhile by another
 * account, the special mark on a screen opened for an appointed time, and the card-number dialog
 * for a user without one.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import com.nd.common.JsonHp;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.em.CardTypeEm;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.OrderEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Booking a number of the recommended doctor 王海燕 (儿科, needs a card number) as 陈美华, who has one. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HrCorfimActivityTest {

    /**
     * The date is computed once per test instance, so every expected date matches the date the
     * group was opened for.
     */
    LocalDate sunday = BookingHost.next(DayOfWeek.SUNDAY);
    ActivityController<DocRecViewPagerActivityGroup> group;
    DocRecActivity card;

    @Before
    public void openCard() throws Exception {
        BookingHost.reset();
        BookingHost.login("350203198505052345", "654321");
        group = Robolectric.buildActivity(DocRecViewPagerActivityGroup.class, BookingHost.recommended("1", "3", sunday)).setup();
        card = (DocRecActivity) group.get().getLocalActivityManager().getActivity("1");
        assertTrue(Host.waitFor(() -> card.g.name.getText().length() > 0, 10000));
    }

    /** Taps 确认预约 on the card and waits for the confirmation screen's numbers. */
    private HrCorfimActivity confirmScreen() throws Exception {
        card.g.hrButton.performClick();
        // The group is stopped as a backgrounded activity would be; the later restart().resume()
        // brings the card back.
        group.pause().stop();
        HrCorfimActivity h = (HrCorfimActivity) Host.follow(5000);
        // sourceEn stays null until the screen's numbers have loaded.
        assertTrue(Host.waitFor(() -> h.state.sourceEn != null, 10000));
        return h;
    }

    @Test
    public void bookTheFirstNumberAndSeeTheResult() throws Exception {
        HrCorfimActivity h = confirmScreen();
        List<String> texts = Host.screen(h, "confirm");
        // Expected are the user, card number, doctor, the chosen date with number 1 at 08:00, and
        // the number cells.
        assertTrue(texts.containsAll(List.of("陈美华", "88001234", "王海燕", sunday + " 1号 08:00", "1号/08:00", "6号/10:30")));
        h.state.btn_corfim.performClick();
        // Booking needs a confirming dialog first, and the result screen is followed only after
        // it.
        BookingHost.confirmDialog();
        FOrderDetailActivity result = (FOrderDetailActivity) Host.follow(10000);
        assertEquals("预约成功", BookingHost.toast());
        texts = Host.screen(result, "confirm-result");
        assertTrue(texts.containsAll(List.of("陈美华", "王海燕", "儿科", sunday.toString(), "【第1号 08:00】")));
        // The confirmation screen finishes once the order detail has opened.
        assertTrue(h.isFinishing());

        // The order is checked on the server through OrderBll, among this user's undiagnosed
        // orders, for its date and sequence 1.
        OrderEn mine = new OrderBll(h).GetOrderList("350203198505052345", OrderStatusEm.Undiagnosedm).getT().stream()
                .filter(o -> o.getDoctor_name().equals("王海燕")).findFirst().get();
        assertEquals(sunday.toString(), mine.getBook_date());
        assertEquals("1", mine.getSequence());

        // Before the booking the card showed 6 remaining numbers, so after the restart it should
        // show 5.
        group.restart().resume();
        Host.idle(100);
        assertEquals("5", card.g.resourceNum.getText().toString());
    }

    /** Number 1 goes to another user (林小明) while the screen is open: the server refuses, no order is made. */
    @Test
    public void numberTakenMeanwhile() throws Exception {
        HrCorfimActivity h = confirmScreen();
        // Switching the login makes BookReg book, as the other account, the same source the open
        // screen holds.
        BookingHost.login("350102199001011234", "123456");
        assertTrue(new OrderBll(h).BookReg("1", h.state.sourceEn.getSource_id(), "林小明", 0, "77001234",
                CardTypeEm.IDCard, "350102199001011234", "13800000001", "").getR());
        // Logging back in makes the confirm run as the original user.
        BookingHost.login("350203198505052345", "654321");
        h.state.btn_corfim.performClick();
        BookingHost.confirmDialog();
        assertTrue(Host.waitFor(() -> "该号已被预约，请选择其他号".equals(BookingHost.toast()), 10000));
        // No activity is started, so no result screen opens.
        assertNull(Host.nextStarted());
        // The count stays at one, so the refused booking added no order.
        assertEquals(1, new OrderBll(h).GetOrderList("350203198505052345", OrderStatusEm.Undiagnosedm).getT().size());
    }

    /** Opened for a time of the time page: the 特 mark follows that time's number, here 张秀英's last one, a special number. */
    @Test
    public void appointedTimeCarriesItsOwnSpecialMark() throws Exception {
        // Only the doctor id is set; the object is passed serialized as JSON in DOC_ID.
        DoctorEn doctor = new DoctorEn();
        doctor.setDoctor_id("3");
        LocalDate monday = BookingHost.next(DayOfWeek.MONDAY);
        // BOOK_DATA is a java.util.Date at local midnight of the next Monday. APPOINT_TIME limits
        // the grid to that time's single number.
        Intent i = new Intent().putExtra(HrCorfimActivity.DOC_ID, JsonHp.Serialization(doctor))
                .putExtra(HrCorfimActivity.BOOK_DATA, Date.from(monday.atStartOfDay(ZoneId.systemDefault()).toInstant()))
                .putExtra(HrCorfimActivity.APPOINT_TIME, "11:30");
        HrCorfimActivity h = Host.launch(HrCorfimActivity.class, i);
        assertTrue(Host.waitFor(() -> h.state.gridview.getAdapter() != null, 10000));
        assertEquals(1, h.state.gridview.getAdapter().getCount());
        // getView is called directly with no convertView, so the cell is inspected without laying
        // out the grid.
        ViewGroup cell = (ViewGroup) h.state.gridview.getAdapter().getView(0, null, h.state.gridview);
        assertEquals(2, cell.getChildCount()); // the number and its 特 mark
    }

    /** 林小明 has no card number: the card-number dialog asks for one (too short refused), saves it, then the screen opens. */
    @Test
    public void cardNumberAskedFirst() throws Exception {
        // Switching to a user without a card number makes the tap ask for one instead of opening
        // the screen.
        BookingHost.login("350102199001011234", "123456");
        card.g.hrButton.performClick();
        android.app.AlertDialog dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText number = dlg.findViewById(R.id_alter_ssid.etxt_ssid);
        // A two-character number is refused with a toast, and nothing is started.
        number.setText("12");
        BookingHost.confirmDialog();
        assertEquals("请正确填写一卡通（社保卡）号码", BookingHost.toast());
        assertNull(Host.nextStarted());
        // An accepted number is stored on the account kept in AppParam, and then the confirmation
        // screen opens.
        number.setText("A1234567");
        BookingHost.confirmDialog();
        HrCorfimActivity h = (HrCorfimActivity) Host.follow(10000);
        assertTrue(Host.waitFor(() -> h.state.sourceEn != null, 10000));
        assertTrue(Host.screen(h, "confirm-card-number").contains("A1234567"));
        assertEquals("A1234567", BookingHost.app().getUserAccount().getH_CardNo());
    }
}
