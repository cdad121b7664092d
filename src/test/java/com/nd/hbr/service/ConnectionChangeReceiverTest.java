/*
 * Tests that a connectivity broadcast with Wi-Fi connected makes the receiver run the
 * forced-upgrade check and then start an activity in a new task. NMainActivity opens when no
 * upgrade is forced; indexActivity opens once the server's minimum version name is set. The
 * recent-task list and network state are faked through Robolectric shadows before any broadcast,
 * and opened() waits for and checks each started intent.
 */
package com.nd.hbr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.nd.hbs.NMainActivity;
import com.nd.hbs.indexActivity;
import com.nd.hbs.sqlite.dao.HospDAO;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A Wi-Fi connect re-runs the forced-upgrade check and opens the launch or the booking screen. */
@RunWith(HostRunner.class)
public class ConnectionChangeReceiverTest {

    private static Intent opened() {
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 10000));
        // The receiver starts activities from a non-activity context, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next[0];
    }

    @Test
    public void wifiConnectOpensBookingHomeOrLaunchScreenForAForcedUpgrade() throws Exception {
        Server server = Server.start(HostRunner.PORT);
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the recent-task list with one task whose base intent is indexActivity before any
        // broadcast is sent.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(app, indexActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setRecentTasks(Collections.singletonList(task));
        // Wi-Fi is reported as connected and available, so the broadcast counts as a Wi-Fi
        // connect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        new HospDAO(app).delete(); // no hospitals kept yet (the helper's database outlives a test)
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without a forced upgrade and with no stored hospitals, the booking screen NMainActivity
        // opens.
        assertEquals(NMainActivity.class.getName(), opened().getComponent().getClassName());

        // A minimum version name on the server makes the next check demand an upgrade, so the
        // launch screen opens instead.
        server.store().obj("apk").addProperty("minVersionName", "1.1");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(indexActivity.class.getName(), opened().getComponent().getClassName());
    }
}
