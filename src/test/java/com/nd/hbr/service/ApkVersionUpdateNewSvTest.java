/*
 * Drives ApkVersionUpdateNewSv against a local server whose stored apk version decides the answer:
 * by default the server version is above the installed version code, and serverVersion(1) makes
 * them equal. Each test opens a screen, triggers a check, and waits for either an UpdateDialog or
 * a toast. The Later button saves a skip flag and date in ApkSharedPreferences, and the automatic
 * check on the booking home stays quiet for five days after that date.
 */
package com.nd.hbr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.nd.common.Result;
import com.nd.hbs.PortalActivity;
import com.nd.hbs.R;
import com.nd.hbs.SettingActivity;
import com.nd.hbs.ui.UpdateDialog;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check from the menu, Settings and the booking home; the download and the install request. */
@RunWith(HostRunner.class)
public class ApkVersionUpdateNewSvTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Server.start(HostRunner.PORT);
        // The server is reset before each test because tests change its stored version.
        server.reset();
    }

    private <T extends Activity> T open(Class<T> screen) {
        T a = Host.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
        Host.idle(600); // past the home screen's push prompt
        return a;
    }

    private void serverVersion(int code) {
        // Sets the version number the server reports; 1 equals the installed version code, so no
        // update is offered.
        server.store().obj("apk").addProperty("version", code);
    }

    private static UpdateDialog offered() {
        // Waits up to 10 seconds but does not fail on timeout; callers receive null and assert on
        // it.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000);
        return ShadowDialog.getLatestDialog() instanceof UpdateDialog ? (UpdateDialog) ShadowDialog.getLatestDialog()
                : null;
    }

    private static boolean toasted(String text) {
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void menuCheckOffersTheNewVersionDownloadsAndInstallsIt() throws Exception {
        PortalActivity p = open(PortalActivity.class);
        // Menu item 1 starts the manual update check.
        shadowOf(p).clickMenuItem(1);
        UpdateDialog d = offered();
        String notes = ((TextView) d.findViewById(R.id_uptip.txt_middle_1)).getText().toString();
        assertTrue(notes.contains("修复了若干问题") && notes.contains("优化预约挂号流程"));
        d.findViewById(R.id_uptip.btn_confirm).performClick();
        // The progress area is shown as soon as the download starts.
        assertTrue(d.findViewById(R.id_uptip.ly_progress).isShown());
        Intent[] install = new Intent[1];
        // The install request is the next started activity; the one-element array lets the lambda
        // hand it out.
        assertTrue(Host.waitFor(() -> (install[0] = Host.nextStarted()) != null, 10000));
        assertTrue(((ProgressBar) d.findViewById(R.id_uptip.update_progress)).getProgress() >= 99);
        // The dialog closes itself once the download ends and the install is requested.
        assertFalse(d.isShowing());
        // The package is saved as download/hbs.apk under external storage, and the install intent
        // points at that file with the package-archive MIME type.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/hbs.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("stand-in package hbs.apk"));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk.getPath(), install[0].getData().getPath());

        // With equal versions a manual check answers with a toast instead of a dialog.
        serverVersion(1);
        shadowOf(p).clickMenuItem(1);
        assertTrue(toasted("已经是最新版本"));
    }

    @Test
    public void settingsUpdateRowChecksForANewerVersion() {
        SettingActivity s = open(SettingActivity.class);
        s.findViewById(R.id_setting.rly_update).performClick();
        // Later dismisses the first offer before the versions are made equal.
        offered().findViewById(R.id_uptip.btn_cancle).performClick();
        serverVersion(1);
        s.findViewById(R.id_setting.rly_update).performClick();
        assertTrue(toasted("已经是最新版本"));
    }

    @Test
    public void bookingHomeChecksOncePerStartAndLaterSnoozesIt() throws Exception {
        AppParam app = (AppParam) RuntimeEnvironment.getApplication();
        PortalActivity p = open(PortalActivity.class);
        serverVersion(1);
        // With equal versions the booking home's automatic check is silent: no dialog and, unlike
        // the manual checks, no toast.
        p.findViewById(R.id_sy.yygh).performClick();
        Host.follow(5000);
        Host.idle(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        serverVersion(2);
        app.setMainhpEn(null); // the next start of the app
        p.findViewById(R.id_sy.yygh).performClick();
        Host.follow(5000);
        UpdateDialog d = offered();
        d.findViewById(R.id_uptip.btn_cancle).performClick();
        assertFalse(d.isShowing());
        // Later saves the skip flag that snoozes the automatic check.
        assertTrue(new ApkSharedPreferences(app).getIsPassVersionUpdate());

        app.setMainhpEn(null);
        p.findViewById(R.id_sy.yygh).performClick();
        Host.follow(5000);
        Host.idle(1500);
        // The same dialog is still the latest, so no new offer appeared inside the snooze window.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerMeansAboveTheInstalledVersionCode() {
        ApkVersionUpdateNewSv sv = new ApkVersionUpdateNewSv(RuntimeEnvironment.getApplication());
        // getR is true while the server version is above the installed one; equal versions give
        // false with the message below.
        assertTrue(sv.isUpdate().getR());
        serverVersion(1);
        Result<String> same = sv.isUpdate();
        assertFalse(same.getR());
        assertEquals("已经是最新版本", same.getMsg());
    }

    @Test
    public void laterSnoozesTheAutomaticCheckForFiveDays() {
        PortalActivity p = open(PortalActivity.class);
        ApkSharedPreferences prefs = new ApkSharedPreferences(p);
        prefs.setIsPassVersionUpdate(true);
        // Four days and one hour ago is still inside the five-day snooze, so nothing is offered.
        prefs.setIsPassVersionUpdateDate(new Date(System.currentTimeMillis() - 4 * 86400000L - 3600000L));
        new ApkVersionUpdateNewSv(p).checkUpdateWithSP(false);
        Host.idle(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Five days ago, a few milliseconds more by the time the check runs, ends the snooze and
        // the dialog returns.
        prefs.setIsPassVersionUpdateDate(new Date(System.currentTimeMillis() - 5 * 86400000L));
        new ApkVersionUpdateNewSv(p).checkUpdateWithSP(false);
        assertTrue(offered() != null);
    }
}
