/*
 * Exercises what every BaseActivity screen shares: the footer tabs as seen on SettingActivity, the
 * back key, and the options menu's exit. Exit.status runs a block and returns the process exit
 * status it ends with, so the test can assert on exits without stopping.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The footer tabs, the options menu's exit and the back key. */
@RunWith(HostRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.start(HostRunner.PORT).reset();
        BaseActivity.sAllActivity.clear();
    }

    private static void back(BaseActivity a) {
        // Only ACTION_DOWN is sent; no key-up follows.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static SettingActivity settingsFrom(PortalActivity p) throws Exception {
        p.findViewById(R.id_sy.sz).performClick();
        return (SettingActivity) Host.follow(5000);
    }

    @Test
    public void footerTabsBackKeyAndMenuExit() throws Exception {
        PortalActivity p = Host.launch(PortalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PortalActivity.class));
        SettingActivity s = settingsFrom(p);
        assertTrue(s.findViewById(R.id_foot.img_4).isShown());
        s.findViewById(R.id_foot.foot_yy).performClick();
        assertEquals(NMainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        s.findViewById(R.id_foot.foot_center).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        s.findViewById(R.id_foot.foot_setting).performClick();
        // The settings tab on its own screen starts nothing. The info tab finishes settings, and
        // no new screen is started.
        s.findViewById(R.id_foot.foot_info).performClick();
        assertTrue(s.isFinishing());
        assertNull(Host.nextStarted());

        SettingActivity again = settingsFrom(p);
        back(again);
        assertTrue(again.isFinishing());
        // Back finishes the settings screen. On the portal, two presses in a row end the process
        // with status 0.
        assertEquals(0, Exit.status(() -> {
            back(p);
            back(p);
        }));

        // Menu item 2 opens a confirmation dialog with the menu_exittip message. Its positive
        // button exits with status 10.
        shadowOf(p).clickMenuItem(2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.menu_exittip), shadowOf(confirm).getMessage());
        assertEquals(10, Exit.status(() -> {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle(50);
        }));
    }
}
