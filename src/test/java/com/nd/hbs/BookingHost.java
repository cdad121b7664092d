package com.nd.hbs;

import android.app.AlertDialog;
import android.content.Intent;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the booking tests share. */
public final class BookingHost {

    public static AppParam app() {
        return (AppParam) RuntimeEnvironment.getApplication();
    }

    /** Puts the stand-in server back to its seed state. */
    public static void reset() throws Exception {
        Server.start(HostRunner.PORT).reset();
        Pretool.isOrderListNeedReload = false; // the app's statics, as a new start of the program has them
        DocRecActivity.RE_SOURCES_NUM = false;
    }

    /** Logs in as LoginActivity does: UserAccountBll against the server, the account kept in AppParam. */
    public static void login(String idCard, String pwd) {
        app().setUserAccount(new UserAccountBll(app()).WebLoginValidate(idCard, pwd).getT());
    }

    /** The first day from tomorrow on that falls on that weekday. */
    public static LocalDate next(DayOfWeek w) {
        LocalDate d = LocalDate.now().plusDays(1);
        while (d.getDayOfWeek() != w) {
            d = d.plusDays(1);
        }
        return d;
    }

    public static Date date(LocalDate d) {
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** The intent NMainActivity's booking button sends to the recommended doctors. */
    public static Intent recommended(String hospId, String specialtyId, LocalDate day) {
        Intent i = new Intent(app(), DocRecViewPagerActivityGroup.class);
        i.putExtra("SPECAIL_ID", specialtyId);
        i.putExtra("HOSP_ID", hospId);
        i.putExtra("DAY_ID", date(day));
        i.putExtra("TIME_ID", 0);
        return i;
    }

    /** Measures and lays out the activity's window at screen size, as a drawing pass would (lists bind their rows). */
    public static void layout(android.app.Activity a) {
        android.view.View root = a.getWindow().getDecorView();
        android.util.DisplayMetrics m = a.getResources().getDisplayMetrics();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(m.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(m.heightPixels, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        com.nd.stub.host.Host.idle(50);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
