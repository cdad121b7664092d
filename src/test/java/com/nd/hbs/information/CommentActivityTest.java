/*
 * Drives the article comment screen against a stub server that seed() resets before each test.
 * Covered are opening the list from an article's comment button, reading its rows and avatars,
 * writing named and anonymous comments, and paging in more comments with a pull-up. The helpers
 * chain in a fixed order: comments() opens the list and write() fills in and submits the write
 * screen. posted() then waits for that screen to close and hands its result back to the list, so
 * the later rows() checks can find the new comments there.
 */
package com.nd.hbs.information;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.google.gson.reflect.TypeToken;
import com.nd.hbr.service.HttpSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.R;
import com.nd.hbs.wxapi.ArticleActivity;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under HostRunner, whose PORT is also where seed() starts the stub server and where NewsUi
 * points article URIs.
 */
@RunWith(HostRunner.class)
public class CommentActivityTest {

    @Before
    public void seed() throws Exception {
        // Resetting the server's data keeps comments posted by one test out of the next, and the
        // exact row lists asserted below depend on that.
        Server.start(HostRunner.PORT).reset();
        Pretool.clearHr(); // a booking left half done elsewhere would keep the login screen from answering
    }

    /** The comments of an article, opened with its article screen's comment button. */
    static CommentActivity comments(long articleid) throws Exception {
        // Launches the article screen with the intent a channel tile would send and clicks its
        // comment button; the comment list is whatever that click starts, picked up by
        // Host.follow.
        Host.launch(ArticleActivity.class, NewsUi.article(articleid)).findViewById(R.id_article.comment).performClick();
        return (CommentActivity) Host.follow(5000);
    }

    /**
     * Waits up to 5 s for exactly n rows, then returns every visible text of the list in order;
     * each comment gives name, time and text, so three rows give nine strings.
     */
    static List<String> rows(CommentActivity a, int n) {
        ListView lv = a.findViewById(R.id_article_comment.lv);
        assertTrue(Host.waitFor(() -> lv.getChildCount() == n, 5000));
        return NewsUi.texts(lv);
    }

    /** The avatar's drawable: man, woman or default_usericon (anonymous). */
    static int avatar(CommentActivity a, int row) {
        ListView lv = a.findViewById(R.id_article_comment.lv);
        // Compares resource ids rather than pixels: the Robolectric shadow of the avatar's
        // background reports which drawable it was created from.
        return shadowOf(((ImageView) lv.getChildAt(row).findViewById(R.id_info_comment.sex)).getBackground()).getCreatedFromResId();
    }

    /** Writes a comment from the list's "写评论" button and taps "发表". */
    static WriteCommentActivity write(CommentActivity list, String text, boolean anonymous) throws Exception {
        // The list's top-bar btn_next opens the write screen.
        list.findViewById(R.id_top.btn_next).performClick();
        WriteCommentActivity w = (WriteCommentActivity) Host.follow(5000);
        // Only an anonymous post clicks editcommentarea; the tests then expect that comment's row
        // to show 匿名用户 with the default avatar.
        if (anonymous) w.findViewById(R.id_info.editcommentarea).performClick();
        ((EditText) w.findViewById(R.id_info.editcomment)).setText(text);
        // The write screen's own btn_next submits; what follows (login request, refusal or
        // success) is left to the caller.
        w.findViewById(R.id_top.btn_next).performClick();
        return w;
    }

    /** Waits for the write screen to post and close, then brings the list back as the system would. */
    static void posted(CommentActivity list, WriteCommentActivity w) {
        // Finishing alone could also mean closing on an error, so the toast text is checked as
        // well to confirm a successful post.
        assertTrue(Host.waitFor(w::isFinishing, 5000));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // Robolectric delivers no activity result on its own, so the list is handed the write
        // screen's result, RESULT_CANCELED without data, as on a real return.
        shadowOf(list).receiveResult(w.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArticlesCommentsNewestFirst() throws Exception {
        // Article 101 starts with three comments on the stub server.
        CommentActivity a = comments(101);
        assertEquals(asList("林小明", "2024-05-28 22:05:00", "口罩真的有用，去年就靠它。", "匿名用户", "2024-05-28 21:30:00",
                "每年春天都鼻子痒，学到了。", "陈美华", "2024-05-28 21:10:00", "很实用，转给家里人看看。"), rows(a, 3));
        // Named commenters get man or woman by sex, and the anonymous one gets default_usericon.
        assertEquals(asList(R.drawable.man, R.drawable.default_usericon, R.drawable.woman), asList(avatar(a, 0), avatar(a, 1), avatar(a, 2)));
        Host.screen(a, "news-comments");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void writeANamedCommentAfterLoggingInThenAnAnonymousOne() throws Exception {
        // rows(a, 1) makes sure article 102's single comment has loaded, so the later count of
        // three is one old comment plus two new ones.
        CommentActivity a = comments(102);
        rows(a, 1);
        WriteCommentActivity w = write(a, "坚持每天走路，血压稳定多了。", false);
        // Posting while logged out makes the write screen start a login for result; the test takes
        // that intent instead of following it.
        Intent ask = shadowOf(w).getNextStartedActivityForResult().intent;
        // Launching LoginActivity with the very intent that was asked for lets its result belong
        // to that request.
        LoginActivity login = Host.launch(LoginActivity.class, ask);
        ((EditText) login.findViewById(R.id.user_login_idcardnum)).setText("350102199001011234");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("123456");
        login.findViewById(R.id_top.btn_next).performClick();
        assertTrue(Host.waitFor(login::isFinishing, 8000));
        // Passes the login's result code and data back to the write screen, which then completes
        // the post that posted() waits for.
        shadowOf(w).receiveResult(ask, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        posted(a, w);

        WriteCommentActivity w2 = write(a, "不想留名，但很有用。", true);
        Host.screen(w2, "news-write-comment");
        posted(a, w2);
        // Indexes 0, 2, 3 and 5 pick the name and text of the top two rows, because each row
        // yields name, time and text; the anonymous post is newest, so it comes first.
        List<String> shown = rows(a, 3);
        assertEquals(asList("匿名用户", "不想留名，但很有用。", "林小明", "坚持每天走路，血压稳定多了。"),
                asList(shown.get(0), shown.get(2), shown.get(3), shown.get(5)));
        assertEquals(asList(R.drawable.default_usericon, R.drawable.man), asList(avatar(a, 0), avatar(a, 1)));
    }

    @Test
    public void pullingUpAtThePageEndAddsTheNextCommentsOnce() throws Exception {
        // Seeds comments on article 103 through the app's own HttpSv against the configured
        // scheme, before the screen is opened.
        HttpSv http = new HttpSv(RuntimeEnvironment.getApplication());
        http.setScheme(R.config.webhis_url);
        for (int i = 1; i <= 17; i++) {
            HashMap<String, Object> c = new HashMap<>();
            c.put("articleid", "103");
            c.put("articlecomment", "第" + i + "条");
            c.put("anonymous", "1");
            // Each add must report success, otherwise the later count of 17 would not hold.
            assertTrue(http.HbsPostNotJson(new TypeToken<String>() {}, "ims/Comment/add", c).getR());
        }
        CommentActivity a = comments(103);
        ListView lv = a.findViewById(R.id_article_comment.lv);
        // The first load holds 16 comments, so 17 seeded ones leave exactly one for the next page.
        assertTrue(Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 16, 5000));
        // Selecting row 15, the last one loaded, puts the list at its end, where the pull-up is
        // meant to act.
        lv.setSelection(15);
        Host.idle(200);
        long t = SystemClock.uptimeMillis();
        // An upward drag from y 300 to y 100 within 100 ms is the pull-up gesture at the page end.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() > 16, 5000));
        // The extra idle gives a second, duplicate load time to land, so the size check below
        // would catch it.
        Host.idle(200);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            shown.add(((CommentEn) lv.getAdapter().getItem(i)).getArticlecomment());
        }
        // Newest first: 第17条 tops the first page, 第2条 ends it at index 15, and 第1条 is the single
        // appended row; a size of exactly 17 shows the page was added once.
        assertEquals(asList("第17条", "第2条", "第1条"), asList(shown.get(0), shown.get(15), shown.get(16)));
        assertEquals(17, shown.size());
    }

    @Test
    public void withNoCommentsTheListSaysSoAndAnAnonymousOneNeedsNoLogin() throws Exception {
        CommentActivity a = comments(103);
        // Nothing is seeded here, so article 103 has no rows and the window shows the 暂无评论
        // placeholder instead.
        assertTrue(Host.waitFor(() -> NewsUi.texts(a.getWindow().getDecorView()).contains("暂无评论"), 5000));
        WriteCommentActivity w = write(a, "  ", true); // the server refuses a blank comment: the screen stays
        Host.idle(1500);
        // After 1.5 s the write screen is still open, so the blank post was not accepted.
        assertFalse(w.isFinishing());
        ((EditText) w.findViewById(R.id_info.editcomment)).setText("匿名说一句");
        w.findViewById(R.id_top.btn_next).performClick();
        posted(a, w);
        // Each rows(a, 1) call waits for one row and returns its name, time and text, so index 0
        // is the name and index 2 the text.
        assertEquals(asList("匿名用户", "匿名说一句"), asList(rows(a, 1).get(0), rows(a, 1).get(2)));
    }
}
