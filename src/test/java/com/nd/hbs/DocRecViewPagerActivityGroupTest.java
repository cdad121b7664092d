/*
 * Robolectric tests of the recommended-doctor pager, which has a card page with the doctor,
 * remaining numbers and comments, and a time page. open() launches the group for specialty 3 of
 * hospital 1 on the next Sunday. It then takes the card activity the group hosts under id "1" and
 * waits until the card's name is filled. The first test swaps doctors, moves to the time page
 * (hosted under "2") and checks the intent a time row starts. The second checks that loading more
 * comments keeps to the doctor shown.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import java.time.DayOfWeek;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The recommended doctors of a hospital's specialty on a day (儿科 of hospital 1 on a Sunday: 王海燕, 吴国庆). */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocRecViewPagerActivityGroupTest {

    /**
     * The group is kept for its window and its LocalActivityManager, which holds the page
     * activities.
     */
    DocRecViewPagerActivityGroup group;
    DocRecActivity card;

    @Before
    public void open() throws Exception {
        BookingHost.reset();
        group = Host.launch(DocRecViewPagerActivityGroup.class, BookingHost.recommended("1", "3", BookingHost.next(DayOfWeek.SUNDAY)));
        // Child activities are looked up by the ids under which the group's LocalActivityManager
        // started them.
        card = (DocRecActivity) group.getLocalActivityManager().getActivity("1");
        assertTrue(Host.waitFor(() -> card.g.name.getText().length() > 0, 10000));
    }

    @Test
    public void doctorCardCommentsChangeAndTimePage() throws Exception {
        List<String> texts = Host.screen(group, "recommended-card");
        assertTrue(texts.containsAll(List.of("王海燕", "该医生需填写一卡通（社保卡）号码", "6", "确认预约", "王*", "看病仔细，开的药效果不错。")));

        // The wait needs both the new doctor's name and reloaded comments, since the two arrive
        // separately.
        card.g.ly_change.performClick();
        assertTrue(Host.waitFor(() -> "吴国庆".equals(card.g.name.getText().toString()) && card.p.data.size() > 0, 10000));
        texts = Host.screen(group, "recommended-change");
        // The card-number hint is hidden for the second doctor, so that text is gone from the
        // screen.
        assertEquals(View.GONE, card.g.txt_ssid.getVisibility());
        assertEquals(3, card.p.data.size());
        assertTrue(texts.contains("吴国庆") && !texts.contains("该医生需填写一卡通（社保卡）号码"));

        // btn_sec selects the second, time page.
        group.findViewById(R.id_doc_rec_vpager.btn_sec).performClick();
        DocRecTimeActivity times = (DocRecTimeActivity) group.getLocalActivityManager().getActivity("2");
        // The time list gets its adapter only after its load, so rows are read after this wait.
        assertTrue(Host.waitFor(() -> times.g.lv_list_time.getAdapter() != null, 10000));
        View decor = group.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) { // the pager's page scroll moves on with each drawing
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            Host.idle(30);
        }
        texts = Host.screen(group, "recommended-times");
        assertTrue(texts.containsAll(List.of("08:00", "剩余号：2", "10:30", "剩余号：1")));
        // Tapping the first time row starts DocActivity. Its doctorid extra is a list of ids with
        // a comma after each one.
        times.g.lv_list_time.getChildAt(0).findViewById(R.id_rec_time.rly_text).performClick();
        Intent next = Host.nextStarted();
        assertEquals(DocActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5,6,", next.getCharSequenceExtra("doctorid").toString());
    }

    /** Scrolling to the last of the 15 comments loads the rest of the same doctor's 18. */
    @Test
    public void moreCommentsStayWithTheDoctorShown() throws Exception {
        // The first page holds 15 comments. Selecting the adapter's count scrolls the list to its
        // last row, which makes the card fetch the next page.
        assertEquals(15, card.p.data.size());
        card.p.lView.setSelection(card.p.adapter.getCount());
        Host.screen(group, "recommended-more");
        assertTrue(Host.waitFor(() -> card.p.data.size() == 18, 10000));
        assertEquals("王海燕", card.g.name.getText().toString());
        // Every row is checked, so a comment of another doctor among the extra three would fail
        // the test.
        for (int i = 0; i < 18; i++) {
            assertEquals("5", card.p.data.get(i).getH_doctorid());
        }
    }
}
