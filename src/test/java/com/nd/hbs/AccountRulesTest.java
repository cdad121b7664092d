/*
 * Checks the rules the account screens rest on. UserAccountBll's client-side validators are called
 * directly, LoginActivity is tested for what it keeps in ApkSharedPreferences after failed and
 * successful logins, and for the result code it returns depending on Pretool.isNeedSsid.
 * RegActivity must refuse a card number that is already registered, and UserPwdActivity compares
 * the repeated password when focus leaves it. The helpers and ID1 come from AccountJobsTest by
 * static import, with the same reset before each test.
 */
package com.nd.hbs;

import static com.nd.hbs.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: client-side checks, what login and its failures keep, login's answer to a booking. */
@RunWith(HostRunner.class)
public class AccountRulesTest {

    @Before
    public void seed() throws Exception {
        Server.start(HostRunner.PORT).reset();
        BaseActivity.sAllActivity.clear();
        Pretool.clearHr();
    }

    @Test
    public void clientChecksOfPasswordMobileNameAndIdCard() {
        UserAccountBll b = new UserAccountBll(app());
        // Password checks in order: empty, shorter than 4 ("a1b" has 3), longer than 16
        // ("a1234567890123456" has 17), then the charset ("ab_12" has an underscore). "Ab12"
        // passes.
        assertEquals("密码不能为空", b.validPwd("").getMsg());
        assertEquals("密码不能小于4位", b.validPwd("a1b").getMsg());
        assertEquals("密码不能大于16位", b.validPwd("a1234567890123456").getMsg());
        assertEquals("密码由4到16位字母和数字组成", b.validPwd("ab_12").getMsg());
        assertTrue(b.validPwd("Ab12").getR());
        assertEquals("请填写手机号码", b.validMobile("").getMsg());
        // All rejected: a first digit 2, 10 digits, 12 digits, and a letter. Only the 11-digit
        // "13800000001" passes.
        for (String bad : new String[] {"23800000001", "1380000000", "138000000012", "1380000000a"}) {
            assertEquals(bad, "请正确填写手机号码", b.validMobile(bad).getMsg());
        }
        assertTrue(b.validMobile("13800000001").getR());
        assertEquals("身份证号码不能为空", b.validIdCard("").getMsg());
        // A 19-character number and a trailing '-' fail. An 18-character number ending in X and a
        // 15-digit number pass.
        assertFalse(b.validIdCard("3501021990010112345").getR());
        assertFalse(b.validIdCard("35010219900101123-").getR());
        assertTrue(b.validIdCard("35010219900101123X").getR() && b.validIdCard("350102900101123").getR());
        // Sixteen characters exceed the 15-character limit.
        assertEquals("姓名不能大于15位", b.validUserName("一二三四五六七八九十一二三四五六").getMsg());
        // The masked form with asterisks, as the login screen prefills it, counts as a valid
        // account name. Short text or text with a space does not.
        assertTrue(b.validAccountName("35010*******011234").getR());
        assertFalse(b.validAccountName("abc").getR() || b.validAccountName("abc de").getR());
    }

    @Test
    public void loginPrefillsMaskedNameAndKeepsOnlyWhatIsAskedFor() throws Exception {
        ApkSharedPreferences p = new ApkSharedPreferences(app());
        p.setUserName(ID1);
        p.setPwd("999999");
        p.setsAutoLogin(true);
        p.setsRemerberUserName(true);
        Activity login = Host.launch(LoginActivity.class, new Intent());
        EditText pwd = (EditText) login.findViewById(R.id.user_login_password);
        // The prefill masks ID1: its first 5 and last 6 characters stay visible, with 7 asterisks
        // between (5 + 7 + 6 = 18).
        assertEquals("35010*******011234", text(login, R.id.user_login_idcardnum));
        assertEquals("999999", pwd.getText().toString());
        // The IME done action submits the form just as the button does.
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(toast("用户名或密码错误"));
        // The saved password is wrong, so the login fails. The failure switches auto-login off and
        // drops the saved password.
        assertFalse(p.getsAutoLogin());
        assertNull(p.getPwd());
        pwd.setText("123456");
        // Remember-name was on, so this click turns it off. After the successful login the saved
        // name is gone and both flags are false.
        login.findViewById(R.id.remember).performClick();
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Host.waitFor(login::isFinishing, 8000));
        assertEquals("1001", app().getUserAccount().getH_Uid());
        assertNull(p.getUserName());
        assertFalse(p.getsRemerberUserName() || p.getsAutoLogin());
    }

    /** Login asked for by a booking answers RESULT_CODE unless the doctor needs a card number the user lacks. */
    @Test
    public void loginAnswersTheBookingUnlessACardIsMissing() throws Exception {
        Boolean[] needsCard = {false, true, true};
        String[] users = {ID1, ID1, "350203198505052345"};
        String[] pwds = {"123456", "123456", "654321"};
        int[] results = {LoginActivity.RESULT_CODE, Activity.RESULT_CANCELED, LoginActivity.RESULT_CODE};
        for (int i = 0; i < users.length; i++) {
            // Case 0 needs no card and answers RESULT_CODE. Case 1 needs a card, which ID1's
            // account lacks, so it answers RESULT_CANCELED. Case 2 is a seeded account that has a
            // card and answers RESULT_CODE.
            Pretool.isNeedSsid = needsCard[i];
            Activity login = Host.launch(LoginActivity.class, new Intent());
            type(login, R.id.user_login_idcardnum, users[i]);
            type(login, R.id.user_login_password, pwds[i]);
            login.findViewById(R.id_top.btn_next).performClick();
            assertTrue(Host.waitFor(login::isFinishing, 8000));
            assertEquals("case " + i, results[i], shadowOf(login).getResultCode());
            // Each login resets the flag to null, whatever its outcome.
            assertNull(Pretool.isNeedSsid);
        }
    }

    @Test
    public void registrationRefusesATakenIdCard() throws Exception {
        // The first registration step's card number and password are set directly, so RegActivity
        // can be launched on its own.
        Pretool.IDCARD = ID1;
        Pretool.PWD = "abcd";
        Activity reg = Host.launch(RegActivity.class, new Intent());
        type(reg, R.id_reg.etxt_name, "林小明");
        type(reg, R.id_reg.etxt_mobile, "13800000009");
        // "12-34" is refused on the client. An empty card field is allowed through to the server.
        type(reg, R.id_reg.etxt_ykno, "12-34");
        reg.findViewById(R.id_reg.btn_confirm).performClick();
        assertEquals("请输入合法的一卡通（社保卡）号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id_reg.etxt_ykno, "");
        reg.findViewById(R.id_reg.btn_confirm).performClick();
        assertTrue(toast("该身份证号已注册"));
        assertNull(app().getUserAccount());
        // The taken card leaves no session and no new account, so the store still holds the 2
        // seeded ones.
        assertEquals(2, stored("accounts").size());
    }

    @Test
    public void leavingTheRepeatFieldChecksItAgainstTheNewPassword() throws Exception {
        logIn(ID1, "123456");
        UserPwdActivity a = Host.launch(UserPwdActivity.class, new Intent());
        type(a, R.id_center.etxt_pwd, "abcd1");
        type(a, R.id_center.etxt_pwd2, "abcd2");
        // Focusing pwd2 and then moving to oldpwd makes pwd2 lose focus, which runs the comparison
        // into form.
        a.findViewById(R.id_center.etxt_pwd2).requestFocus();
        a.findViewById(R.id_center.etxt_oldpwd).requestFocus();
        assertFalse(a.form.PwdCheck);
        assertEquals("两次密码不一致", a.form.PwdMsg);
        type(a, R.id_center.etxt_pwd2, "abcd1");
        a.findViewById(R.id_center.etxt_pwd2).requestFocus();
        a.findViewById(R.id_center.etxt_oldpwd).requestFocus();
        assertTrue(a.form.PwdCheck);
    }
}
