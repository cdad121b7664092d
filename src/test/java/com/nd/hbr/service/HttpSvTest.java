/*
 * Exercises HttpSv against the local server. HttpGet turns a failed request into a Result whose
 * code is a StatusCodeEm ordinal and whose message is a text for the user. HbsPost returns the
 * server's Message field as the error text and otherwise parses the answer into the given entity.
 */
package com.nd.hbr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.common.Result;
import com.nd.hbs.em.StatusCodeEm;
import com.nd.hbs.en.UserAccountEn;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The transport rules every call rests on: failure kinds from HTTP status, and the {"Message":...} answer. */
@RunWith(HostRunner.class)
public class HttpSvTest {
    private final String server = "http://127.0.0.1:" + HostRunner.PORT + "/";
    private Server stub;
    private HttpSv sv;

    @Before
    public void setUp() throws Exception {
        stub = Server.start(HostRunner.PORT);
        stub.reset();
        sv = new HttpSv(RuntimeEnvironment.getApplication());
    }

    /**
     * Checks all three parts of a failed Result, with the URL labelling each assertion.
     */
    private void fails(String url, StatusCodeEm kind, String text) {
        Result<String> r = sv.HttpGet(url);
        assertFalse(url, r.getR());
        assertEquals(url, kind.ordinal(), r.getcode());
        assertEquals(url, text, r.getMsg());
    }

    @Test
    public void failedRequestsAreSortedByStatus() {
        assertTrue(sv.HttpGet(server + "apk/version.xml").getT().contains("<version>2</version>"));
        // A missing path and a refused one both give NOT_ACCEPTE, but with different texts.
        fails(server + "img/nothing", StatusCodeEm.NOT_ACCEPTE, "网络异常");
        fails(server + "api/Check/forcedupgrade", StatusCodeEm.NOT_ACCEPTE, "没有权限"); // 403: no auth header
        // Without the note field, the version XML request fails on the server and is reported as
        // SERVER_ERROR.
        stub.store().obj("apk").remove("note");
        fails(server + "apk/version.xml", StatusCodeEm.SERVER_ERROR, "网络异常");
        // A request that cannot connect at all counts as an app-side error, APP_OPERATE.
        fails("http://127.0.0.1:1/", StatusCodeEm.APP_OPERATE, "程序异常");
    }

    @Test
    public void messageAnswerIsTheErrorTextAndOtherAnswersAreParsed() {
        HashMap<String, Object> login = new HashMap<String, Object>();
        login.put("username", "350102199001011234");
        login.put("password", "wrong");
        // The fresh UserAccountEn tells HbsPost which type to parse the answer into.
        Result<UserAccountEn> refused = sv.HbsPost(new UserAccountEn(), "useraccount/login", login);
        assertFalse(refused.getR());
        // The server's Message text is passed through unchanged as the error message.
        assertEquals("用户名或密码错误", refused.getMsg());
        login.put("password", "123456");
        Result<UserAccountEn> ok = sv.HbsPost(new UserAccountEn(), "useraccount/login", login);
        assertTrue(ok.getR());
        assertEquals("1001", ok.getT().getH_Uid());
    }
}
