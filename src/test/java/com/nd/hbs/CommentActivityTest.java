/*
 * Robolectric tests of writing and viewing a visit comment from the past-visit list. Before each
 * test, BookingHost resets the data and logs a test user in. pastVisits() builds OrderActivity
 * through an ActivityController kept in list, so tests can pause, stop, restart and resume it
 * around the comment screen that commentOf() opens. The write test checks the two required-field
 * toasts and saves marks. It reads them back through OrderCommentBll, then sees the row's button
 * change and the comment shown read-only. The second test checks how saved marks turn into star
 * counts and labels.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import com.nd.hbs.bll.OrderCommentBll;
import com.nd.hbs.en.OrderCommentEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** 林小明 comments on his visit to 刘晓东 from the past-visit list, then views it; and the view of a saved one. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentActivityTest {

    /**
     * The controller is kept, not just the activity, so the list can be stopped while the comment
     * screen runs and restarted afterwards.
     */
    ActivityController<OrderActivity> list;

    @Before
    public void pastVisits() throws Exception {
        BookingHost.reset();
        // The login takes an id number and a password; the list rows are that account's past
        // visits.
        BookingHost.login("350102199001011234", "123456");
        list = Robolectric.buildActivity(OrderActivity.class, new Intent(BookingHost.app(), OrderActivity.class)).setup();
        // the list is shown once its loader has handed the rows on; the worker fills p.data before that
        assertTrue(Host.waitFor(() -> list.get().p.lView.getVisibility() == View.VISIBLE, 10000));
        // The reset data gives this user three past visits.
        assertEquals(3, list.get().p.data.size());
        Host.screen(list.get(), "visit-comments"); // lays the rows out
    }

    /** Taps the comment button of the row at that position; the comment screen follows. */
    private CommentActivity commentOf(int row) throws Exception {
        // Row views exist only because Host.screen laid the list out in the setup.
        list.get().p.lView.getChildAt(row).findViewById(R.id_order.btn_comment).performClick();
        // Stopping the list puts it in the stopped state a backgrounded activity is in, so
        // restart().resume() later takes its return path.
        list.pause().stop();
        return (CommentActivity) Host.follow(5000);
    }

    @Test
    public void writeACommentThenViewIt() throws Exception {
        CommentActivity write = commentOf(0);
        // The reason is checked before the comment. The first confirm reports the empty reason,
        // and only once a reason is set does the second report the empty comment.
        write.views.btn_confirm.performClick();
        assertEquals("就诊原因不能为空", BookingHost.toast());
        write.views.etxt_reason.setText("头痛");
        write.views.btn_confirm.performClick();
        assertEquals("评论不能为空", BookingHost.toast());
        // Clicking child 2 gives the attitude bar three stars, shown as the middle label, while
        // the effect bar keeps its default. The saved values below show three stars stored as 80
        // and the default four as 90.
        write.views.starview_atitude.getChildAt(2).performClick();
        write.views.etxt_comment.setText("看得很仔细，复查也方便。");
        List<String> texts = Host.screen(write, "visit-comment-write");
        assertTrue(texts.containsAll(List.of("我要评论", "一般", "很满意")));
        write.views.btn_confirm.performClick();
        // Saving runs in the background and the screen finishes itself on success, so the wait on
        // isFinishing comes before the toast check.
        assertTrue(Host.waitFor(write::isFinishing, 10000));
        assertEquals("评论成功", BookingHost.toast());

        // The saved comment is read straight from the data layer by the first row's order id,
        // independent of any screen.
        List<OrderCommentEn> saved = new OrderCommentBll(write).Get(list.get().p.data.get(0).getOrder_id()).getT();
        assertEquals("80", saved.get(0).getDoctorservice());
        assertEquals("90", saved.get(0).getDoctoreffect());

        // Restarting makes the list load again. The poll lays it out on every try because the row
        // views are rebuilt once the new data arrives.
        list.restart().resume();
        assertTrue(Host.waitFor(() -> {
            BookingHost.layout(list.get());
            View row = list.get().p.lView.getChildAt(0);
            return row != null && "已评/查看".equals(((Button) row.findViewById(R.id_order.btn_comment)).getText().toString());
        }, 10000));
        Host.screen(list.get(), "visit-comments-after");
        assertEquals("2", list.get().p.data.get(0).getCommentcount());

        // Reopening the same row now loads the saved comment instead of an empty form;
        // orderCommentEn stays null until that load ends.
        CommentActivity view = commentOf(0);
        assertTrue(Host.waitFor(() -> view.views.orderCommentEn != null, 10000));
        Host.idle(100);
        texts = Host.screen(view, "visit-comment-view");
        assertTrue(texts.containsAll(List.of("头痛", "看得很仔细，复查也方便。", "一般", "很满意")));
        // In view mode the confirm button is hidden and the text field is disabled.
        assertEquals(View.GONE, view.views.btn_confirm.getVisibility());
        assertFalse(view.views.etxt_comment.isEnabled());
    }

    /** A saved comment's marks come back as stars: 90 → 4 stars "很满意", 100 → 5 stars "非常满意". */
    @Test
    public void savedMarksShowAsStars() throws Exception {
        // Row 1 already has a saved comment in the reset data.
        CommentActivity view = commentOf(1);
        assertTrue(Host.waitFor(() -> view.views.orderCommentEn != null, 10000));
        Host.idle(100);
        assertEquals(5, view.views.starview_atitude.ChooseCount);
        assertEquals("非常满意", view.views.txt_at.getText().toString());
        assertEquals(4, view.views.starview_efficacy.ChooseCount);
        assertEquals("很满意", view.views.txt_ef.getText().toString());
        // Stars in view mode carry no click listeners, so saved marks cannot be changed.
        assertFalse(view.views.starview_atitude.getChildAt(0).hasOnClickListeners());
    }
}
