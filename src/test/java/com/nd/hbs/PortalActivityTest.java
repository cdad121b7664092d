/*
 * Exercises the home screen against a local server that setUp starts and resets. The first test
 * checks that the advert pager loads four pages, that a tap opens the first advert's page while a
 * drag only turns the page, and that accepting the push prompt stores a service entry and starts
 * the notification service. It then checks that each tile starts its screen, and that a second
 * launch neither prompts again nor sends a second shortcut broadcast. The second test opens the
 * phone menu and checks that its second row places a call and closes the menu.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's tiles, adverts, push prompt and shortcut; the phone-consultation menu. */
@RunWith(HostRunner.class)
public class PortalActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Server.start(HostRunner.PORT).reset();
        app = RuntimeEnvironment.getApplication();
    }

    private PortalActivity open() {
        return Host.launch(PortalActivity.class, new Intent(app, PortalActivity.class));
    }

    private String startedClass() {
        // If nothing was started, getComponent is called on null and the tile check fails there.
        return Host.nextStarted().getComponent().getClassName();
    }

    @Test
    public void tilesAdvertsPushPromptAndShortcut() {
        PortalActivity p = open();
        ViewPager adverts = p.findViewById(R.id_fgactivity_search.pager);
        // The count reaches 4 only once the advert list has come from the server; until then the
        // pager may be empty.
        assertTrue(Host.waitFor(() -> adverts.getAdapter().getCount() == 4, 10000));
        Host.swipe(adverts, 0.5f, 0.5f); // a tap on the first advert
        Intent link = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:" + HostRunner.PORT + "/img/adv/1.html", link.getDataString());
        // Dragging from 0.8 to 0.2 turns to page 1 and, unlike the tap, must start nothing.
        Host.swipe(adverts, 0.8f, 0.2f);
        assertEquals(1, adverts.getCurrentItem());
        assertNull(Host.nextStarted());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否接收推送消息？", shadowOf(prompt).getMessage());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the accepted prompt's work finish before the stored entry and the
        // started service are checked.
        Host.idle(50);
        assertFalse(new ApkSharedPreferences(app).getNotificationService().isEmpty());
        assertEquals("com.nd.hbr.androidpn.client.NotificationService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The two arrays pair by index; three of the seven tiles lead to LoginActivity, as no user
        // logs in during this test.
        int[] tiles = {R.id_sy.yygh, R.id_sy.kszx, R.id_sy.ksyy, R.id_sy.shfw, R.id_sy.jkzx, R.id_sy.sz, R.id_sy.gr};
        Class<?>[] screens = {NMainActivity.class, LoginActivity.class, LoginActivity.class, ShfwActivity.class,
                com.nd.hbs.information.InfoActivity.class, SettingActivity.class, LoginActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            p.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), startedClass());
        }

        // The second launch must keep the earlier prompt as the latest alert, and only one
        // install-shortcut broadcast may exist across both launches.
        open();
        Host.idle(1000);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(b -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())).count());
    }

    @Test
    public void phoneTileOffersTheCallTo12320() {
        PortalActivity p = open();
        p.findViewById(R.id_sy.dhzx).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView rows = menu.findViewById(R.id.content_list);
        assertEquals("电话咨询", rows.getAdapter().getItem(0));
        assertEquals("拨打12320", rows.getAdapter().getItem(1));
        // Position 1 is the second row, the call entry.
        rows.performItemClick(null, 1, 1);
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12320", call.getDataString());
        // The menu closes itself after the choice.
        assertFalse(menu.isShowing());
    }
}
