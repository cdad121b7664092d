/*
 * Launches the app through the package manager's launch intent against a reset local server and
 * checks three startup paths. A later launch shows the default splash, posts an analytics record,
 * loads four system images and hands over to the portal no sooner than two seconds after launch. A
 * raised minimum version forces the upgrade dialog; both cancel and confirm end with exit status
 * 10, and confirm first downloads the package and starts its install. A first launch shows a
 * four-page guide whose last page leads home, and the settings screen replays that guide without
 * starting anything.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import com.google.gson.JsonObject;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbs.ui.ForceUpdateDialog;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launch screen with the forced-upgrade check, the first-run guide and its replay. */
@RunWith(HostRunner.class)
public class StartTest {
    private Server server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Server.start(HostRunner.PORT);
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private indexActivity launch() {
        // The launch intent opens the same activity the device launcher would.
        return Host.launch(indexActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void laterLaunchReportsItselfLoadsImagesAndOpensHomeAfterTwoSeconds() {
        // Clearing the first-open flag skips the guide, so the splash path runs.
        new ApkSharedPreferences(app).setIsfirstOpen(false);
        long start = System.currentTimeMillis();
        indexActivity a = launch();
        assertTrue(a.findViewById(R.id_index.rly_default).isShown());
        // The one-element array lets the lambda hand the found intent out of the wait.
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 10000));
        // Time measured from before the launch shows the splash held for at least two seconds.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(PortalActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(Host.waitFor(a::isFinishing, 2000));
        // The first record the server stored under "analytics" is this launch's report.
        JsonObject launchRecord = server.store().list("analytics").get(0).getAsJsonObject();
        assertEquals("1.0", launchRecord.get("version").getAsString());
        // The value must have at least one character on each side of a colon.
        assertTrue(launchRecord.get("value").getAsString().matches(".+:.+"));
        assertEquals(4, ((AppParam) app).getSysImages().size());
    }

    @Test
    public void forcedUpgradeDownloadsAndInstallsThePackageOrQuits() throws Exception {
        // Raising minVersionName to 1.1, above the 1.0 the launch reports, makes the version check
        // demand an upgrade.
        server.store().obj("apk").addProperty("minVersionName", "1.1");
        launch();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog, 10000));
        ForceUpdateDialog quit = (ForceUpdateDialog) ShadowDialog.getLatestDialog();
        // Exit.status runs the click and gives the exit status it leads to; cancel must end with
        // 10.
        assertEquals(10, Exit.status(() -> quit.findViewById(R.id_upnotice.btn_cancle).performClick()));

        launch();
        // The second launch opens a new dialog, told apart from the first one by identity.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != quit, 10000));
        ForceUpdateDialog update = (ForceUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(10, Exit.status(() -> {
            update.findViewById(R.id_upnotice.btn_confirm).performClick();
            assertTrue(update.findViewById(R.id_upnotice.ly_progress).isShown());
            // A condition that is never true just idles 5 s, giving the download time to finish
            // and exit.
            Host.waitFor(() -> false, 5000);
        }));
        File apk = new File(Environment.getExternalStorageDirectory(), "download/hbs.apk");
        // The download lands in the download folder of external storage, and its content starts
        // with the text the server serves for hbs.apk.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("stand-in package hbs.apk"));
        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at that same file with the package-archive MIME type.
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void firstLaunchGuideLeadsHomeAndSettingsReplaysIt() throws Exception {
        indexActivity a = launch();
        // With the flag never cleared this is a first launch: the splash is hidden and the flag is
        // already turned off.
        Host.idle(1000);
        assertFalse(a.findViewById(R.id_index.rly_default).isShown());
        assertFalse(new ApkSharedPreferences(app).getIsfirstOpen());
        Gallery guide = a.findViewById(R.id_index.igl_guide);
        // The first guide page hides its button row.
        assertEquals(View.GONE, guide.getSelectedView().findViewById(R.id_index.ly_btn).getVisibility());
        // Three drags step through pages 1 to 3, and the position is checked after each.
        for (int page = 1; page < 4; page++) {
            Host.swipe(guide, 0.8f, 0.2f);
            assertEquals(page, guide.getSelectedItemPosition());
        }
        // Idling 1.5 s with nothing started shows that the guide, unlike the splash, does not move
        // on to home by itself.
        Host.idle(1500);
        assertNull(Host.nextStarted());
        guide.getSelectedView().findViewById(R.id_index.img_btn).performClick();
        assertEquals(PortalActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(Host.waitFor(a::isFinishing, 2000));

        SettingActivity settings = Host.launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(R.id_setting.rly_welcome).performClick();
        // The welcome row starts WelcomeActivity, which uses the same guide ids as the launch
        // screen.
        WelcomeActivity w = (WelcomeActivity) Host.follow(5000);
        Gallery replay = w.findViewById(R.id_index.igl_guide);
        for (int page = 1; page < 4; page++) {
            Host.swipe(replay, 0.8f, 0.2f);
        }
        replay.getSelectedView().findViewById(R.id_index.img_btn).performClick();
        // Ending the replay closes it and starts no home screen.
        assertTrue(w.isFinishing());
        assertNull(Host.nextStarted());
    }
}
