/*
 * Checks start-up work in AppParam. The first location fix is saved to ApkSharedPreferences as a
 * city code and coordinates, and it sets the server date from the fix time. A later
 * ServerTimeBll.Get call then replaces the server date with the current time and sets
 * isServerDateok again.
 */
package com.nd.hbr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.hbs.bll.ServerTimeBll;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The location fix the app keeps at start, and the server time. */
@RunWith(HostRunner.class)
public class AppParamTest {

    @Test
    public void firstFixIsStoredAndDatesTheAppThenTheServerTimeIsAsked() throws Exception {
        Server.start(HostRunner.PORT).reset();
        AppParam app = (AppParam) RuntimeEnvironment.getApplication();
        Host.idle(50);
        ApkSharedPreferences prefs = new ApkSharedPreferences(app);
        assertEquals("300", prefs.getCityCode());
        assertEquals("119.296494", prefs.getLongitude());
        assertEquals("26.074508", prefs.getLatitude());
        assertTrue(app.isServerDateok);
        // The server date must equal the fix time formatted to the second.
        assertEquals(app.getDBdLocation().getTime(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(app.getServerDate()));

        // An old date and a cleared flag make the refresh visible.
        app.setServerDate("2000-01-01 00:00:00");
        app.isServerDateok = false;
        long before = System.currentTimeMillis() - 1000;
        // The request runs on its own thread and is joined, so the assertions below see its
        // result.
        Thread asker = new Thread(() -> new ServerTimeBll(app).Get());
        asker.start();
        asker.join();
        assertTrue(app.isServerDateok);
        // The new date must fall between one second before the call and now.
        assertTrue(app.getServerDate().getTime() >= before);
        assertFalse(app.getServerDate().getTime() > System.currentTimeMillis());
    }
}
