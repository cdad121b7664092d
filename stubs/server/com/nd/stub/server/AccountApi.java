// Stand-in for the app's backend: accounts and the user's addresses.
package com.nd.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Accounts live in the store collection "accounts" (seeded from account.json), keyed as UserAccountEn's fields.
 * "addresses" holds every user's addresses (AddressActivity.Address keys plus the owner's h_uid), "suggestions"
 * the feedback texts, "sms" the texts a password reset would send to the phone. About and booking notice are
 * served by StartApi.
 */
final class AccountApi implements Api {

    private final Random random = new Random();

    @Override
    public void register(Server s) {
        s.on("api/useraccount/login", this::login);
        s.on("api/useraccount/reg", this::reg);
        s.on("api/user/updateinfo", this::updateInfo);
        s.on("api/user/changepwd", this::changePwd);
        s.on("api/user/resetpwd", this::resetPwd);
        s.on("api/suggest/addsuggestion", this::suggest);
        s.on("his/service/useraddress/getlist", this::addressList);
        s.on("his/service/useraddress/getdefault", this::addressDefault);
        s.on("his/service/useraddress/edit", this::addressEdit);
        s.on("his/service/useraddress/delete", this::addressDelete);
        s.on("his/service/useraddress/setdefault", this::addressSetDefault);
    }

    /** Username is the account name or the ID card number; a wrong pair answers {"Message":...}. */
    private void login(Call c) {
        String name = c.param("username"), pwd = c.param("password");
        JsonObject a = account(c, name);
        if (a == null || pwd == null || !pwd.equals(a.get("h_accountpwd").getAsString())) {
            c.message("用户名或密码错误");
            return;
        }
        c.json(a);
    }

    /** The account whose account name or ID card number is that name, or null. */
    private static JsonObject account(Call c, String name) {
        JsonObject a = c.store().find("accounts", "h_accountname", name);
        return a != null ? a : c.store().find("accounts", "h_idcardno", name);
    }

    /** A new account with the next h_uid; an ID card or account name already taken is refused. */
    private void reg(Call c) {
        String name = text(c, "H_AccountName"), idcard = text(c, "H_IdCardNo");
        if (name.isEmpty() || idcard.isEmpty() || text(c, "H_AccountPwd").isEmpty()) {
            c.message("注册信息不完整");
            return;
        }
        if (account(c, name) != null || account(c, idcard) != null) {
            c.message("该身份证号已注册");
            return;
        }
        JsonObject a = new JsonObject();
        a.addProperty("h_uid", String.valueOf(next(c.store().list("accounts"), "h_uid")));
        a.addProperty("uin", "");
        a.addProperty("nduid", "");
        a.addProperty("h_accountname", name);
        a.addProperty("h_accountpwd", text(c, "H_AccountPwd"));
        a.addProperty("h_realname", text(c, "H_RealName"));
        a.addProperty("h_sex", text(c, "H_Sex"));
        a.addProperty("h_idcardtype", "1");
        a.addProperty("h_idcardno", idcard);
        a.addProperty("h_cardno", text(c, "H_CardNo"));
        a.addProperty("h_mobileno", text(c, "H_MobileNo"));
        a.addProperty("createtime", now());
        a.addProperty("bindtime", "");
        a.addProperty("lastlogintime", "");
        c.store().list("accounts").add(a);
        c.json(a);
    }

    /** Name, card number and mobile of the sid user. */
    private void updateInfo(Call c) {
        JsonObject a = self(c);
        if (a == null) {
            return;
        }
        a.addProperty("h_realname", text(c, "realname"));
        a.addProperty("h_cardno", text(c, "cardno"));
        a.addProperty("h_mobileno", text(c, "mobile"));
        c.text("1");
    }

    /** The old password must match before the new one is stored. */
    private void changePwd(Call c) {
        JsonObject a = self(c);
        if (a == null) {
            return;
        }
        if (!text(c, "old_password").equals(a.get("h_accountpwd").getAsString())) {
            c.message("原密码错误");
            return;
        }
        a.addProperty("h_accountpwd", text(c, "password"));
        c.text("1");
    }

    /** A new six-digit password for the account with that name and mobile, "sent" as a text in "sms". */
    private void resetPwd(Call c) {
        JsonObject a = account(c, c.param("username"));
        if (a == null || !text(c, "mobile").equals(a.get("h_mobileno").getAsString())) {
            c.message("身份证号与手机号不匹配");
            return;
        }
        String pwd = String.format("%06d", random.nextInt(1000000));
        a.addProperty("h_accountpwd", pwd);
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", a.get("h_mobileno").getAsString());
        sms.addProperty("text", "您的新密码是" + pwd);
        sms.addProperty("time", now());
        c.store().list("sms").add(sms);
        c.text("1");
    }

    /** The `=text` body, kept with the sid user (or "" when anonymous) and the time. */
    private void suggest(Call c) {
        String text = c.value() == null ? "" : c.value();
        if (text.isEmpty()) {
            c.message("反馈内容不能为空");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("h_uid", c.uid());
        o.addProperty("text", text);
        o.addProperty("time", now());
        c.store().list("suggestions").add(o);
        c.text("1");
    }

    /** The sid user's addresses, startindex..endindex (1-based, inclusive). */
    private void addressList(Call c) {
        if (self(c) == null) {
            return;
        }
        int from = number(c.param("startindex"), 1), to = number(c.param("endindex"), Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonObject o : addresses(c)) {
            i++;
            if (i >= from && i <= to) {
                out.add(o);
            }
        }
        c.json(out);
    }

    /** The sid user's default address, or null. */
    private void addressDefault(Call c) {
        if (self(c) == null) {
            return;
        }
        JsonObject def = null;
        for (JsonObject o : addresses(c)) {
            if (o.get("isdefault").getAsInt() == 1) {
                def = o;
            }
        }
        c.json(def);
    }

    /** Id 0 adds an address, another id changes that one; a default address makes the others not default. */
    private void addressEdit(Call c) {
        if (self(c) == null) {
            return;
        }
        JsonObject a;
        if (number(c.param("id"), 0) == 0) {
            a = new JsonObject();
            a.addProperty("id", String.valueOf(next(c.store().list("addresses"), "id")));
            a.addProperty("h_uid", c.uid());
            c.store().list("addresses").add(a);
        } else if ((a = address(c)) == null) {
            return;
        }
        for (String k : new String[] {"province", "city", "district", "address"}) {
            a.addProperty(k, text(c, k));
        }
        a.addProperty("isdefault", number(c.param("isdefault"), 0));
        if (a.get("isdefault").getAsInt() == 1) {
            makeDefault(c, a);
        }
        c.json(true);
    }

    /** Deletes one of the sid user's addresses. */
    private void addressDelete(Call c) {
        JsonObject a = self(c) == null ? null : address(c);
        if (a != null) {
            c.store().list("addresses").remove(a);
            c.json(true);
        }
    }

    /** Makes one of the sid user's addresses the default. */
    private void addressSetDefault(Call c) {
        JsonObject a = self(c) == null ? null : address(c);
        if (a != null) {
            makeDefault(c, a);
            c.json(true);
        }
    }

    private void makeDefault(Call c, JsonObject a) {
        for (JsonObject o : addresses(c)) {
            o.addProperty("isdefault", o == a ? 1 : 0);
        }
    }

    /** The sid user's address named by the id parameter; else answers {"Message":...} and gives null. */
    private JsonObject address(Call c) {
        for (JsonObject o : addresses(c)) {
            if (o.get("id").getAsString().equals(c.param("id"))) {
                return o;
            }
        }
        c.message("地址不存在");
        return null;
    }

    private static java.util.List<JsonObject> addresses(Call c) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : c.store().list("addresses")) {
            if (e.getAsJsonObject().get("h_uid").getAsString().equals(c.uid())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The account of the sid user; when there is none (or h_uid names another user) answers 未登录 and gives null. */
    private static JsonObject self(Call c) {
        JsonObject a = c.user();
        String uid = c.param("h_uid");
        if (a == null || (uid != null && !uid.equals(c.uid()))) {
            c.message("未登录");
            return null;
        }
        return a;
    }

    /** One more than the largest number under that key in the collection. */
    private static long next(JsonArray list, String key) {
        long max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, number(e.getAsJsonObject().get(key).getAsString(), 0));
        }
        return max + 1;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String text(Call c, String name) {
        return c.param(name) == null ? "" : c.param(name);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
