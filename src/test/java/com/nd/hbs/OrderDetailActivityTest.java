/*
 * Checks the order detail screen and its cancel button against the upcoming orders that @Before
 * fetches through OrderBll right after the login. open serialises an order to JSON under ORDER_EN
 * and launches the detail screen with it, as a list row would. The first test cancels the first
 * order through the confirm dialog, then queries the server again to see one order left and the
 * slot free again. The second shows that the button is hidden for a visited order and that a
 * cancel is refused once the server time has passed the visit.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.nd.common.JsonHp;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.SourceEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 林小明's upcoming orders as the user centre lists them, one order's detail, and cancelling it. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailActivityTest {

    List<OrderEn> upcoming;

    @Before
    public void login() throws Exception {
        BookingHost.reset();
        BookingHost.login("350102199001011234", "123456");
        upcoming = new OrderBll(BookingHost.app()).GetOrderList("350102199001011234", OrderStatusEm.Undiagnosedm).getT();
    }

    /** The intent a row of the user centre's upcoming orders sends. */
    private OrderDetailActivity open(OrderEn en) throws Exception {
        Intent i = new Intent(BookingHost.app(), OrderDetailActivity.class);
        i.putExtra(OrderDetailActivity.ORDER_EN, JsonHp.Serialization(en));
        return Host.launch(OrderDetailActivity.class, i);
    }

    @Test
    public void upcomingOrderDetailAndCancel() throws Exception {
        assertEquals(2, upcoming.size());
        assertEquals("林丽娟", upcoming.get(0).getDoctor_name());
        assertEquals("许春梅", upcoming.get(1).getDoctor_name());
        OrderEn en = upcoming.get(0);
        OrderDetailActivity detail = open(en);
        List<String> texts = Host.screen(detail, "order-detail");
        // 【第1号 08:00】 is the sequence-and-time text; the first order is expected to hold sequence
        // 1 at 08:00.
        assertTrue(texts.containsAll(List.of("我的预约", "林丽娟", "内科", en.getBook_date(), "【第1号 08:00】", "取消预约")));

        detail.state.btn_confirm.performClick();
        assertEquals("确定要取消该预约吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        BookingHost.confirmDialog();
        // The screen closes itself once the cancel succeeds, and the toast is read only after
        // that.
        assertTrue(Host.waitFor(detail::isFinishing, 10000));
        assertEquals("取消预约成功", BookingHost.toast());

        // One remaining order shows that the cancel reached the server and not just the screen.
        assertEquals(1, new OrderBll(detail).GetOrderList("350102199001011234", OrderStatusEm.Undiagnosedm).getT().size());
        // Asking the same doctor's sources for the order's day must list sequence 1 first, the
        // slot the cancelled order held.
        List<SourceEn> free = new SourceBll(detail).GetSourceList(en.getDoctor_id(),
                com.nd.common.DateHp.parseDate(en.getBook_date(), "yyyy-MM-dd"), 0).getT();
        assertEquals("1", free.get(0).getSequence());
    }

    /** Only an upcoming order can be cancelled, and only while its time is ahead of the server time. */
    @Test
    public void cancelOnlyBeforeTheVisit() throws Exception {
        // The visited order is the first order from the last 30 days whose status is "2"; get()
        // fails the test if there is none.
        OrderEn visited = new OrderBll(BookingHost.app()).GetOrderList("350102199001011234",
                com.nd.common.DateHp.addDate(new java.util.Date(), -30), new java.util.Date()).getT().stream()
                .filter(o -> o.getStatus().equals("2")).findFirst().get();
        assertEquals(View.GONE, open(visited).state.btn_confirm.getVisibility());

        OrderDetailActivity detail = open(upcoming.get(0));
        // A server time one minute past the order's 08:00 start puts the visit behind, so the
        // click must be refused with a toast.
        BookingHost.app().setServerDate(upcoming.get(0).getBook_date() + " 08:01:00");
        detail.state.btn_confirm.performClick();
        assertEquals("订单已过期，取消失败", BookingHost.toast());
        // Neither a confirm dialog nor a new screen may appear, so the refusal comes before the
        // confirm step.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(Host.nextStarted());
    }
}
