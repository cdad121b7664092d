/*
 * Exercises the news screen: article tiles paged in a flipper, the channel panel opened by a title
 * tap, further batches loaded near the last page, and the channel list kept in the sqlite cache.
 * open() launches with an empty intent, waits for the page counter and content, and dismisses the
 * guide. text(), page(), swipe() and panel() then read or drive the opened screen. seed() resets
 * the server and empties the cache, so channels come from the server unless a test stores them
 * first.
 */
package com.nd.hbs.information;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import com.nd.hbs.R;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
public class InfoActivityTest {

    @Before
    public void seed() throws Exception {
        Server.start(HostRunner.PORT).reset();
        // A cached channel list would be used instead of the server's, as the last test shows, so
        // it is wiped each time.
        new CacheContext(RuntimeEnvironment.getApplication()).clearAll();
    }

    /** The news screen as the home's news tile opens it (no extras), loaded, its guide tapped away. */
    public static InfoActivity open() {
        InfoActivity a = Host.launch(InfoActivity.class, new Intent());
        // Ready means the counter reads like 1/6 and the shown page has visible text; the first
        // fetch gets up to 10 s.
        assertTrue(Host.waitFor(() -> text(a, R.id_info.pages).contains("/") && !page(a).isEmpty(), 10000));
        // NewsUi swipes through the window's decor view, so the guide left over the content would
        // receive those touches first.
        a.findViewById(R.id_info.yd).performClick();
        return a;
    }

    static String text(InfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the page shown (the flipper shows one page at a time). */
    static List<String> page(InfoActivity a) {
        return NewsUi.texts(a.findViewById(R.id_info.content));
    }

    static void swipe(InfoActivity a) {
        NewsUi.swipe(a, a.findViewById(R.id_info.content), true);
        // The idle lets the page flip and the counter update settle before the next read.
        Host.idle(300);
    }

    /** Opens the channel panel with a title tap and returns its channel tiles once all are there. */
    static GridView panel(InfoActivity a, int tiles) {
        a.findViewById(R.id_info.title).performClick();
        GridView gv = a.findViewById(R.id_info.gv_topic);
        // Waits for both the tile count and a non-zero width, so clicks land on tiles that have
        // been laid out.
        assertTrue(Host.waitFor(() -> gv.getChildCount() == tiles && gv.getChildAt(0).getWidth() > 0, 5000));
        return gv;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelTilesTurnToTheNextPageAndSwitchChannel() throws Exception {
        InfoActivity a = open();
        assertEquals("今日焦点", text(a, R.id_info.title));
        assertEquals("1/6", text(a, R.id_info.pages));
        assertTrue(page(a).containsAll(asList("春季过敏高发，专家教你科学防护", "每天走多少步最健康", "高血压患者的日常管理")));
        Host.screen(a, "news-tiles");

        swipe(a);
        assertEquals("2/6", text(a, R.id_info.pages));
        assertTrue(page(a).containsAll(asList("糖尿病人饮食四原则", "流感高发季如何预防")));

        // Three tiles but only two texts: the remaining tile has no visible text, which texts()
        // skips.
        GridView gv = panel(a, 3);
        assertEquals(asList("健康资讯", "疾病防治"), NewsUi.texts(gv));
        Host.screen(a, "news-channels");
        // Choosing the second channel reloads the content; its two pages replace the six, so the
        // counter restarts at 1/2.
        gv.getChildAt(1).findViewById(R.id_topic_item.wrap).performClick();
        assertTrue(Host.waitFor(() -> text(a, R.id_info.pages).equals("1/2"), 5000));
        Host.idle(300);
        assertEquals("疾病防治", text(a, R.id_info.title));
        assertTrue(page(a).containsAll(asList("高血压患者的日常管理", "手足口病的识别与护理")));
        assertFalse(page(a).contains("春季过敏高发，专家教你科学防护"));
    }

    @Test
    public void nextBatchStartsAfterTheItemsAlreadyShown() {
        InfoActivity a = open();
        for (int p = 2; p <= 6; p++) {
            swipe(a);
        }
        // on the sixth page the next 36 items are asked for: there are 12 more, two pages
        assertTrue(Host.waitFor(() -> text(a, R.id_info.pages).equals("6/8"), 8000));
        Host.idle(300);
        assertTrue(page(a).contains("中暑了怎么办"));
        swipe(a);
        assertEquals("7/8", text(a, R.id_info.pages));
        assertTrue(page(a).contains("空腹不宜做的几件事"));
        assertFalse(page(a).contains("中暑了怎么办"));
        swipe(a);
        // The second swipe starts from the last page, and the counter must still read 8/8
        // afterwards.
        swipe(a);
        Host.idle(1500);
        assertEquals("8/8", text(a, R.id_info.pages));
        assertTrue(page(a).contains("健康生活方式八条"));
    }

    @Test
    public void channelsComeFromTheCacheAndItKeepsOnlyTheMustChannels() {
        open();
        // Only the channels shown in the panel are stored; 养生保健, offered but not subscribed, is
        // left out.
        String cached = NewsUi.cachedChannels(RuntimeEnvironment.getApplication());
        assertTrue(cached.contains("今日焦点") && cached.contains("健康资讯") && cached.contains("疾病防治"));
        assertFalse(cached.contains("养生保健"));

        // once stored, the list is read from the cache, not the server
        new CacheContext(RuntimeEnvironment.getApplication()).put("CHANNEL_KEY",
                "[{\"channelid\":5,\"channelname\":\"医院动态\",\"logourl\":\"\",\"ismust\":0,\"color\":\"#00897B\"}]");
        // Reopening with a single cached channel, which the server's list lacks, proves the cache
        // wins: one channel, one page.
        InfoActivity b = open();
        assertEquals("医院动态", text(b, R.id_info.title));
        assertEquals("1/1", text(b, R.id_info.pages));
        assertTrue(page(b).contains("我院开通夜间门诊"));
    }
}
