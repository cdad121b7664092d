/*
 * Checks the subscription grid reached from the news screen's rss button, where tapping a channel
 * row toggles its mark between cross and selected. The same tap updates the cached channel list
 * that InfoActivity's panel reads. rows() waits for the grid, row() finds a row by its visible
 * name, and mark() reads which drawable the row's marker came from. seed() resets the server and
 * empties the cache, so each test starts with no stored subscriptions.
 */
package com.nd.hbs.information;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import com.nd.hbs.R;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
public class RssBookActivityTest {

    /**
     * The application context shared by every CacheContext used here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() throws Exception {
        Server.start(HostRunner.PORT).reset();
        new CacheContext(app).clearAll();
    }

    private static GridView rows(RssBookActivity r, int n) {
        GridView gv = r.findViewById(R.id_info_rss_book.gv);
        assertTrue(Host.waitFor(() -> gv.getChildCount() == n, 5000));
        return gv;
    }

    /**
     * Matches on visible text and fails with the missing channel's name, so a layout change shows
     * which row went missing.
     */
    private static View row(GridView gv, String name) {
        for (int i = 0; i < gv.getChildCount(); i++) {
            if (NewsUi.texts(gv.getChildAt(i)).contains(name)) return gv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The mark's drawable: selected_normal when subscribed, cross_normal when not. */
    private static int mark(View row) {
        // Reads the drawable resource the selector background was created from, through its
        // Robolectric shadow.
        return shadowOf(((ImageView) row.findViewById(R.id_info.selector)).getBackground()).getCreatedFromResId();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subscribeAndUnsubscribeAChannel() throws Exception {
        InfoActivity info = InfoActivityTest.open();
        info.findViewById(R.id_info.rss).performClick();
        RssBookActivity rss = (RssBookActivity) Host.follow(5000);
        GridView gv = rows(rss, 3);
        assertEquals(asList("养生保健", "母婴育儿", "医院动态"), NewsUi.texts(gv));
        // A channel offered here starts unsubscribed.
        assertEquals(R.drawable.cross_normal, mark(row(gv, "养生保健")));

        row(gv, "养生保健").performClick();
        assertEquals(R.drawable.selected_normal, mark(row(gv, "养生保健")));
        Host.screen(rss, "news-subscribe");
        // The panel now has four tiles, and the newly subscribed channel's name joins the two
        // earlier ones.
        assertEquals(asList("健康资讯", "疾病防治", "养生保健"), NewsUi.texts(InfoActivityTest.panel(info, 4)));

        row(gv, "养生保健").performClick();
        assertEquals(R.drawable.cross_normal, mark(row(gv, "养生保健")));
        // Unsubscribing also drops the channel from the cache, not just from the mark.
        assertFalse(NewsUi.cachedChannels(app).contains("养生保健"));
    }

    @Test
    public void channelsNoLongerOfferedLeaveTheSubscriptions() {
        // The cache holds one channel the server still offers and one it no longer does (旧频道).
        new CacheContext(app).put("CHANNEL_KEY", "[{\"channelid\":1,\"channelname\":\"健康资讯\",\"ismust\":1,\"color\":\"#1E88E5\"},"
                + "{\"channelid\":4,\"channelname\":\"母婴育儿\",\"ismust\":0,\"color\":\"#8E24AA\"},"
                + "{\"channelid\":9,\"channelname\":\"旧频道\",\"ismust\":0,\"color\":\"#000000\"}]");
        // Launched directly, without InfoActivity, so only this screen updates the cache.
        RssBookActivity rss = Host.launch(RssBookActivity.class, new Intent());
        GridView gv = rows(rss, 3);
        assertEquals(R.drawable.selected_normal, mark(row(gv, "母婴育儿")));
        assertEquals(R.drawable.cross_normal, mark(row(gv, "医院动态")));
        String cached = NewsUi.cachedChannels(app);
        assertTrue(cached.contains("健康资讯") && cached.contains("母婴育儿"));
        // The channel missing from the server's offer is removed from the cache when the grid
        // loads.
        assertFalse(cached.contains("旧频道"));
    }
}
