// Stand-in for the app's backend: accounts (API.md §2.3, D-rows).
package com.nd.stub.server;

import com.google.gson.JsonObject;

/** Accounts live in the store collection "accounts" (seeded from account.json), keyed as UserAccountEn's fields. */
final class AccountApi implements Api {

    @Override
    public void register(Server s) {
        s.on("api/useraccount/login", this::login);
    }

    /** D1: username is the account name or the ID card number; a wrong pair answers {"Message":...}. */
    private void login(Call c) {
        String name = c.param("username"), pwd = c.param("password");
        JsonObject a = c.store().find("accounts", "h_accountname", name);
        if (a == null) {
            a = c.store().find("accounts", "h_idcardno", name);
        }
        if (a == null || pwd == null || !pwd.equals(a.get("h_accountpwd").getAsString())) {
            c.message("用户名或密码错误");
            return;
        }
        c.json(a);
    }
}
