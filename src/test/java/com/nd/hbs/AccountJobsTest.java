/*
 * Walks the account screens end to end, starting from SettingActivity and going through
 * LoginActivity, registration, password recovery, the user center and its child screens, addresses
 * and the settings rows. Each test checks the outcome in up to three places: the toasts and texts
 * on screen, the AppParam session with ApkSharedPreferences, and the server's JSON store read back
 * through stored(). Before each test, seed() resets the server store, clears
 * BaseActivity.sAllActivity and calls Pretool.clearHr(). The open() helpers click a view and
 * return the activity it starts, so screens chain like `open(open(settings(), ...), ...)`.
 */
package com.nd.hbs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each driven from the screen that leads to it (Settings stands for the home screen's 设置 tile). */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * Identity-card number of the seeded account most tests log in as. The tests expect password
     * 123456, uid "1001" and name 林小明 for it.
     */
    static final String ID1 = "350102199001011234";

    @Before
    public void seed() throws Exception {
        // The seed counts depend on this reset. registerThenLoggedIn expects 3 accounts (2 seeded
        // plus the new one), and registrationRefusesATakenIdCard expects the count to stay at 2.
        Server.start(HostRunner.PORT).reset();
        // sAllActivity is a static list, so it is emptied here and every test starts with none of
        // the activities an earlier test opened.
        BaseActivity.sAllActivity.clear();
        Pretool.clearHr();
    }

    static AppParam app() {
        // The cast only holds because the application Robolectric creates for this app is its
        // AppParam.
        return (AppParam) RuntimeEnvironment.getApplication();
    }

    /** Logs in as the app does after LoginActivity's validation. */
    static void logIn(String name, String pwd) {
        // Skips LoginActivity. WebLoginValidate asks the server directly, and its getT() is stored
        // as the session.
        app().setUserAccount(new UserAccountBll(app()).WebLoginValidate(name, pwd).getT());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // Reads any TextView's current text, including an EditText or a Button.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view and opens the screen the app starts from it. */
    static Activity open(Activity a, int id) throws Exception {
        // The click must start an activity, which Host.follow then returns. The same pattern is
        // overloaded below for a View parent, so that a grid row can be the click root.
        a.findViewById(id).performClick();
        return Host.follow(5000);
    }

    static boolean toast(String text) {
        // Polls rather than reading once, because these toasts come after a server reply. Checks
        // that fail on the client are asserted directly with getTextOfLatestToast instead.
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    static Activity settings() {
        // Each call makes a new SettingActivity, so it reflects the session as it is at launch.
        // settingsRowsAndLogoutButton relies on this to see the logout button appear after logIn.
        return Host.launch(SettingActivity.class, new Intent());
    }

    static Activity userCenter() throws Exception {
        // Logs in first, so the foot_center tab leads to UserCenterActivity rather than to
        // LoginActivity.
        logIn(ID1, "123456");
        return open(settings(), R.id_foot.foot_center);
    }

    /** The server's state, read as text: the server's Gson classes belong to another class loader. */
    static JsonArray stored(String list) throws Exception {
        Object store = Server.start(HostRunner.PORT).store();
        // Calls the store's public no-argument root() method. Its toString must be JSON whose
        // top-level object holds lists keyed by name: accounts, addresses, sms, suggestions.
        String json = store.getClass().getMethod("root").invoke(store).toString();
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray(list);
    }

    static JsonObject stored(String list, String key, String value) throws Exception {
        // Linear scan that compares each element's field as a string and returns the first match.
        // It returns null when nothing matches, which addressListDefaultAndDelete uses to prove a
        // deletion.
        for (JsonElement e : stored(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject account(String id) throws Exception {
        return stored("accounts", "h_idcardno", id);
    }

    @Test
    public void logInRemembersAndReturns() throws Exception {
        Activity s = settings();
        // No session exists, so the center tab has to open LoginActivity.
        Activity login = open(s, R.id_foot.foot_center);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.user_login_idcardnum, ID1);
        type(login, R.id.user_login_password, "000000");
        login.findViewById(R.id_top.btn_next).performClick();
        assertTrue(toast("用户名或密码错误"));
        // After a failed login, the loading label must not be left on screen.
        assertFalse(Host.screen(login, "login-wrong").contains("正在加载..."));
        assertNull(app().getUserAccount());
        login.findViewById(R.id.auto_login).performClick(); // turns "remember" on too
        type(login, R.id.user_login_password, "123456");
        Host.screen(login, "login");
        login.findViewById(R.id_top.btn_next).performClick();
        // On success LoginActivity finishes itself rather than starting a screen.
        assertTrue(Host.waitFor(login::isFinishing, 8000));
        assertEquals("1001", app().getUserAccount().getH_Uid());
        ApkSharedPreferences p = new ApkSharedPreferences(login);
        // Turning auto-login on also stored remember-name, together with the name and password
        // just used.
        assertTrue(p.getsAutoLogin() && p.getsRemerberUserName());
        assertEquals(ID1, p.getUserName());
        assertEquals("123456", p.getPwd());
        // The settings screen underneath stays alive, so finishing the login returns to it.
        assertFalse(s.isFinishing());
    }

    @Test
    public void registerThenLoggedIn() throws Exception {
        Activity pre = open(open(settings(), R.id_foot.foot_center), R.id_login.txt_reg);
        // A 14-digit card number fails the client-side check before anything is sent.
        // nextStarted() being null shows that no screen was started.
        type(pre, R.id_reg.etxt_idcard, "35010219900101");
        type(pre, R.id_reg.etxt_pwd, "abc123");
        type(pre, R.id_reg.etxt_pwd2, "abc123");
        pre.findViewById(R.id_reg.btn_confirm).performClick();
        assertEquals("请正确填写身份证号码", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        type(pre, R.id_reg.etxt_idcard, "350105199202022222");
        // The first step, with card number and passwords, leads to a second screen for name and
        // mobile. Confirming that second screen registers the account and logs it in.
        Activity reg = open(pre, R.id_reg.btn_confirm);
        type(reg, R.id_reg.etxt_name, "王小燕");
        type(reg, R.id_reg.etxt_mobile, "13700000003");
        Host.screen(reg, "register");
        Activity center = open(reg, R.id_reg.btn_confirm);
        assertTrue(center instanceof UserCenterActivity);
        assertTrue(Host.screen(center, "register-center").contains("王小燕"));
        JsonObject a = account("350105199202022222");
        assertEquals("abc123", a.get("h_accountpwd").getAsString());
        assertEquals(a.get("h_uid").getAsString(), app().getUserAccount().getH_Uid());
        // 3 is the 2 seeded accounts plus the one just registered.
        assertEquals(3, stored("accounts").size());
    }

    @Test
    public void forgottenPassword() throws Exception {
        Activity f = open(open(settings(), R.id_foot.foot_center), R.id_login.txt_forgetpwd);
        type(f, R.id_forgetpwd.etxt_idcard, ID1);
        type(f, R.id_forgetpwd.etxt_mobile, "13900000002");
        // A mobile number that does not belong to ID1 is refused by the server, hence the polled
        // toast.
        f.findViewById(R.id_forgetpwd.btn_confirm).performClick();
        assertTrue(toast("身份证号与手机号不匹配"));
        type(f, R.id_forgetpwd.etxt_mobile, "13800000001");
        f.findViewById(R.id_forgetpwd.btn_confirm).performClick();
        assertTrue(toast("找回成功，密码将发送到您的手机上。"));
        String sms = stored("sms").get(0).getAsJsonObject().get("text").getAsString();
        // Takes the new password as the last six characters of the first stored SMS. The assertion
        // then checks that the server saved the same password on the account.
        String pwd = sms.substring(sms.length() - 6);
        assertEquals(pwd, account(ID1).get("h_accountpwd").getAsString());
        // After a send, the confirm button's label becomes a number followed by 秒.
        assertTrue(Host.waitFor(() -> ((Button) f.findViewById(R.id_forgetpwd.btn_confirm)).getText().toString().matches("\\d+秒"), 5000));
    }

    @Test
    public void sessionRestoredByAutoLoginAndGuard() throws Exception {
        ApkSharedPreferences p = new ApkSharedPreferences(app());
        p.setUserName(ID1);
        p.setPwd("123456");
        p.setsAutoLogin(true);
        // Saved name, password and auto-login let the center tab log in silently and open the user
        // center.
        Activity center = open(settings(), R.id_foot.foot_center);
        assertTrue(center instanceof UserCenterActivity);
        assertEquals("1001", app().getUserAccount().getH_Uid());
        app().setUserAccount(null);
        // With the session cleared, UserPwdActivity finishes as soon as it is launched.
        assertTrue(Host.launch(UserPwdActivity.class, new Intent()).isFinishing());

        p.setPwd("999999"); // the password was changed from another phone: both ways lead to login
        // The gr tile of PortalActivity also tries the saved login and falls back to
        // LoginActivity.
        assertTrue(open(Host.launch(PortalActivity.class, new Intent()), R.id_sy.gr) instanceof LoginActivity);
        // Password and auto-login are set again before each attempt. A failed auto-login clears
        // both, as loginPrefillsMaskedNameAndKeepsOnlyWhatIsAskedFor shows.
        p.setPwd("999999");
        p.setsAutoLogin(true);
        assertTrue(open(settings(), R.id_foot.foot_center) instanceof LoginActivity);
        p.setPwd("999999");
        p.setsAutoLogin(true);
        assertTrue(open(Host.launch(PortalActivity.class, new Intent()), R.id_sy.kszx) instanceof LoginActivity);
    }

    @Test
    public void userCenterShowsTheAccount() throws Exception {
        Activity center = userCenter();
        List<String> texts = Host.screen(center, "user-center");
        assertTrue(texts.contains("林小明"));
        assertTrue(texts.contains(ID1));
        assertTrue(texts.contains("地址管理"));
    }

    @Test
    public void logOut() throws Exception {
        ApkSharedPreferences p = new ApkSharedPreferences(app());
        p.setUserName(ID1);
        p.setPwd("123456");
        p.setsAutoLogin(true);
        Activity center = userCenter();
        // Logging out clears the session, the saved password and auto-login, and finishes the
        // center. The saved user name is kept for the next login.
        Activity login = open(center, R.id_center.rly_loginOut);
        assertTrue(login instanceof LoginActivity);
        assertTrue(center.isFinishing());
        assertNull(app().getUserAccount());
        assertNull(p.getPwd());
        assertFalse(p.getsAutoLogin());
        assertEquals(ID1, p.getUserName());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfile() throws Exception {
        Activity info = open(userCenter(), R.id_center.btn_accountmanage);
        assertEquals("身份证", text(info, R.id_center.txt_cardt));
        // Seven digits fail the client-side mobile check, so the toast is already there without
        // polling.
        type(info, R.id_center.etxt_mobile, "1380000");
        info.findViewById(R.id_center.btn_confirm).performClick();
        assertEquals("请正确填写手机号码", ShadowToast.getTextOfLatestToast());
        type(info, R.id_center.etxt_mobile, "13811112222");
        type(info, R.id_center.etxt_name, "林晓明");
        type(info, R.id_center.etxt_ykno, "FZ123456");
        Host.screen(info, "profile");
        info.findViewById(R.id_center.btn_confirm).performClick();
        // The screen finishes only after the server accepted the change. The store is read after
        // that, and the session must carry the new name too.
        assertTrue(Host.waitFor(info::isFinishing, 8000));
        JsonObject a = account(ID1);
        assertEquals("林晓明", a.get("h_realname").getAsString());
        assertEquals("13811112222", a.get("h_mobileno").getAsString());
        assertEquals("FZ123456", a.get("h_cardno").getAsString());
        assertEquals("林晓明", app().getUserAccount().getH_RealName());
    }

    @Test
    public void changePassword() throws Exception {
        Activity pwd = open(userCenter(), R.id_center.btn_pwd);
        // A wrong old password is refused by the server, not by the client, so the toast is
        // polled.
        type(pwd, R.id_center.etxt_oldpwd, "111111");
        type(pwd, R.id_center.etxt_pwd, "newpw1");
        type(pwd, R.id_center.etxt_pwd2, "newpw1");
        pwd.findViewById(R.id_center.btn_confirm).performClick();
        assertTrue(toast("原密码错误"));
        type(pwd, R.id_center.etxt_oldpwd, "123456");
        Host.screen(pwd, "password");
        pwd.findViewById(R.id_center.btn_confirm).performClick();
        assertTrue(Host.waitFor(pwd::isFinishing, 8000));
        assertEquals("newpw1", account(ID1).get("h_accountpwd").getAsString());
        // The stored password in ApkSharedPreferences follows the change, so a later auto-login
        // keeps working.
        assertEquals("newpw1", new ApkSharedPreferences(app()).getPwd());
    }

    static GridView grid(Activity a, int rows) {
        GridView gv = (GridView) a.findViewById(R.id_info_rss_book.gv);
        // Waits for both the adapter count and the laid-out child count. Callers use getChildAt,
        // which only sees rows that have been bound.
        assertTrue(Host.waitFor(() -> gv.getCount() == rows && gv.getChildCount() == rows, 8000));
        return gv;
    }

    @Test
    public void addressListDefaultAndDelete() throws Exception {
        Activity list = open(userCenter(), R.id_center.rly_cancleorder_shfw);
        GridView gv = grid(list, 2);
        assertTrue(Host.screen(list, "addresses").contains("福建省 福州市 鼓楼区"));
        // The selector of the second row makes address id 2 the default. The store must then hold
        // isdefault 1 for id 2 and 0 for id 1.
        gv.getChildAt(1).findViewById(R.id_info.selector).performClick();
        assertTrue(toast("设置默认地址成功"));
        assertEquals(1, stored("addresses", "id", "2").get("isdefault").getAsInt());
        assertEquals(0, stored("addresses", "id", "1").get("isdefault").getAsInt());
        // A long click on the first row asks for confirmation. The positive button deletes the
        // address, and the grid shrinks to one row.
        gv.getChildAt(0).findViewById(R.id_info.rly_item_x).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("删除成功"));
        grid(list, 1);
        assertNull(stored("addresses", "id", "1"));
    }

    /** The name a spinner shows. */
    static String shown(Activity a, int spinner) {
        View v = ((Spinner) a.findViewById(spinner)).getSelectedView();
        // Returns "" while the spinner has no selected view yet, so waits keep comparing instead
        // of throwing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    static void pick(Activity a, int spinner, String name) {
        Spinner s = (Spinner) a.findViewById(spinner);
        // Items arrive asynchronously, so the lookup waits for a non-empty spinner first.
        assertTrue(Host.waitFor(() -> s.getCount() > 0, 5000));
        // Selects every position whose item equals name, so the last match wins. If nothing
        // matches, the wait below fails the test.
        for (int i = 0; i < s.getCount(); i++) {
            if (name.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
            }
        }
        assertTrue(Host.waitFor(() -> shown(a, spinner).equals(name), 5000));
        // Gives listeners fired by the selection time to run before the caller's next step.
        Host.idle(100);
    }

    @Test
    public void addAndEditAddress() throws Exception {
        Activity list = open(userCenter(), R.id_center.rly_cancleorder_shfw);
        grid(list, 2);
        Activity add = open(list, R.id_top.btn_next);
        pick(add, R.id_syfw_yy.address_city, "厦门市");
        pick(add, R.id_syfw_yy.address_county, "湖里区");
        add.findViewById(R.id_top.btn_next).performClick();
        // An empty detail field is refused on the client before any request.
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id_syfw_yy.address_detail, "金山路6号");
        Host.screen(add, "address-add");
        add.findViewById(R.id_top.btn_next).performClick();
        assertTrue(Host.waitFor(add::isFinishing, 8000));
        JsonObject a = stored("addresses", "address", "金山路6号");
        // Province is not picked, so it keeps the form's initial value. The three fields must join
        // to 福建省厦门市湖里区.
        assertEquals("福建省厦门市湖里区", a.get("province").getAsString() + a.get("city").getAsString()
                + a.get("district").getAsString());

        GridView gv = grid(list, 2);
        // Opening the second row starts the edit form prefilled from that address. Its spinners
        // are set asynchronously, so the test waits for 厦门市 and 思明区.
        Activity edit = open(gv.getChildAt(1), R.id_info.rly_item_x);
        assertTrue(Host.waitFor(() -> shown(edit, R.id_syfw_yy.address_city).equals("厦门市")
                && shown(edit, R.id_syfw_yy.address_county).equals("思明区"), 5000));
        assertEquals("湖滨南路100号", text(edit, R.id_syfw_yy.address_detail));
        type(edit, R.id_syfw_yy.address_detail, "湖滨南路102号");
        edit.findViewById(R.id_top.btn_next).performClick();
        assertTrue(Host.waitFor(edit::isFinishing, 8000));
        // The edit updates address id 2 in place, and the store holds 4 addresses at the end.
        assertEquals("湖滨南路102号", stored("addresses", "id", "2").get("address").getAsString());
        assertEquals(4, stored("addresses").size());
    }

    static Activity open(View parent, int id) throws Exception {
        // Overload for a row view, where the clicked id lies inside the row rather than the
        // activity.
        parent.findViewById(id).performClick();
        return Host.follow(5000);
    }

    @Test
    public void settingsRowsAndLogoutButton() throws Exception {
        Activity s = settings();
        // Without a session the logout button is GONE.
        assertEquals(View.GONE, s.findViewById(R.id_setting.btn_confirm).getVisibility());
        int[] rows = {R.id_setting.rly_suggest, R.id_setting.rly_about, R.id_setting.rly_notice, R.id_setting.rly_welcome};
        Class<?>[] screens = {SuggestActivity.class, AboutActivity.class, NoticeActivity.class, WelcomeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row is checked only by the intent it starts; the started screens are not
            // followed.
            s.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
        new ApkSharedPreferences(s).setUserName(ID1);
        // Clearing the cache also removes the saved user name.
        s.findViewById(R.id_setting.rly_clearcache).performClick();
        assertEquals("缓存清除完成!", ShadowToast.getTextOfLatestToast());
        assertNull(new ApkSharedPreferences(s).getUserName());
        logIn(ID1, "123456");
        Activity s2 = settings();
        assertEquals(View.VISIBLE, s2.findViewById(R.id_setting.btn_confirm).getVisibility());
        Host.screen(s2, "settings");
        // The logout button ends the session and opens LoginActivity.
        assertTrue(open(s2, R.id_setting.btn_confirm) instanceof LoginActivity);
        assertNull(app().getUserAccount());
    }

    @Test
    public void about() throws Exception {
        Activity about = open(settings(), R.id_setting.rly_about);
        // The phone number comes from the server, so the test waits for it before reading the
        // other fields.
        assertTrue(Host.waitFor(() -> text(about, R.id_about.tel_about).equals("12320"), 8000));
        List<String> texts = Host.screen(about, "about");
        assertTrue(text(about, R.id_about.txt_about).contains("预约挂号、专家咨询"));
        assertEquals("版本：1.0", text(about, R.id_about.edition_about));
        // The page lists the server's base address on the HostRunner port.
        assertTrue(texts.contains("http://127.0.0.1:" + HostRunner.PORT + "/"));
    }

    @Test
    public void feedback() throws Exception {
        Activity s = settings();
        Activity f = open(s, R.id_setting.rly_suggest);
        f.findViewById(R.id_suggest.btn_confirm).performClick();
        assertEquals("反馈内容不能为空哦", ShadowToast.getTextOfLatestToast());
        type(f, R.id_suggest.etxt_comment, "挂号页面希望能按距离排序");
        Host.screen(f, "feedback");
        // Without a session, feedback is still accepted; the screen shows a toast, which is
        // polled.
        f.findViewById(R.id_suggest.btn_confirm).performClick();
        assertTrue(toast("反馈成功"));
        logIn(ID1, "123456");
        // Opened again from the same settings activity s, which is still alive after the first
        // feedback.
        Activity f2 = open(s, R.id_setting.rly_suggest);
        type(f2, R.id_suggest.etxt_comment, "医生介绍 & 评价很有用");
        f2.findViewById(R.id_suggest.btn_confirm).performClick();
        // With a session, a successful send finishes the screen.
        assertTrue(Host.waitFor(f2::isFinishing, 8000));
        // The anonymous suggestion is stored with an empty h_uid, and the logged-in one with uid
        // 1001.
        assertEquals("", stored("suggestions").get(0).getAsJsonObject().get("h_uid").getAsString());
        JsonObject second = stored("suggestions").get(1).getAsJsonObject();
        assertEquals("1001", second.get("h_uid").getAsString());
        assertEquals("医生介绍 & 评价很有用", second.get("text").getAsString());
    }

    @Test
    public void bookingNotice() throws Exception {
        Activity n = open(settings(), R.id_setting.rly_notice);
        // The notice text is loaded from the server, so the test polls for it.
        assertTrue(Host.waitFor(() -> text(n, R.id_notice.txt_notice).contains("请使用本人真实姓名"), 8000));
        assertTrue(Host.screen(n, "booking-notice").contains("预约须知"));
    }
}
