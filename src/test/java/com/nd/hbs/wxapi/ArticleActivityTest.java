/*
 * Drives the article screen. It opens articles from the information tiles and checks the page that
 * loads, the top-bar title and the new-comments badge. It also walks every share route: Sina and
 * Tencent weibo, WeChat friend and moments, SMS and copied link. The helpers chain together:
 * article launches article 101 and waits through html until the WebView holds data. share opens
 * the share dialog and taps the matching way. send checks that the share screen is prefilled with
 * SHARED and sends it. Before each test the server is reset and CacheContext cleared, so the
 * badge's record of seen comments starts empty.
 */
package com.nd.hbs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.R;
import com.nd.hbs.information.InfoActivity;
import com.nd.hbs.information.InfoActivityTest;
import com.nd.hbs.information.NewsUi;
import com.nd.hbs.information.ShareActivity;
import com.nd.hbs.information.WriteCommentActivity;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class ArticleActivityTest {

    /**
     * The text every share route must carry: article title, the article's page on the local
     * server, and the app suffix.
     */
    private static final String SHARED = "春季过敏高发，专家教你科学防护http://127.0.0.1:" + HostRunner.PORT + "/img/news/101.html (来自12320挂号助手)";

    @Before
    public void seed() throws Exception {
        Server.start(HostRunner.PORT).reset();
        // Clearing the cache is what makes the first opening of article 101 count its comments as
        // new.
        new CacheContext(RuntimeEnvironment.getApplication()).clearAll();
    }

    /** The page the article shows, once loaded. */
    private static String html(ArticleActivity a) {
        WebView wv = a.findViewById(R.id_info.webview);
        // Content loads in the background, so this waits up to 5 s and fails the test if nothing
        // is ever loaded.
        assertTrue(Host.waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null, 5000));
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    /** Article 101 of channel 健康资讯, opened with the extras its tile sends. */
    private static ArticleActivity article() {
        // NewsUi.article(101) supplies the same extras a tile sends, so this skips the information
        // screen.
        ArticleActivity a = Host.launch(ArticleActivity.class, NewsUi.article(101));
        html(a);
        return a;
    }

    /** Opens the share panel and taps the way of that name. */
    private static void share(ArticleActivity a, String way) {
        a.findViewById(R.id_article.share).performClick();
        GridView gv = ShadowDialog.getLatestDialog().findViewById(R.id_article_share.gv);
        // Waits until the grid holds five cells before searching it, because a tap on a missing
        // cell would be silently skipped.
        assertTrue(Host.waitFor(() -> gv.getChildCount() == 5, 5000));
        for (int i = 0; i < 5; i++) {
            // Matches by contained text, so every cell whose texts include way is clicked.
            if (NewsUi.texts(gv.getChildAt(i)).contains(way)) gv.getChildAt(i).performClick();
        }
        // Lets the click's work, such as starting an activity or showing a toast, run before the
        // caller checks it.
        Host.idle(100);
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id_top.txt_center)).getText().toString();
    }

    /** Sends the text the share screen offers and returns the toast it gives. */
    private static String send(ShareActivity s) {
        assertEquals(SHARED, ((TextView) s.findViewById(R.id_info.editweibo)).getText().toString());
        s.findViewById(R.id_info.btn_share).performClick();
        // The share screen must close itself once the post is handed off.
        assertTrue(s.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readArticlesFromTheirTiles() throws Exception {
        InfoActivity info = InfoActivityTest.open();
        NewsUi.tap(info, info.findViewById(R.id_info_forum.forum01));
        // follow waits up to 5 s for the activity the tile asked for and launches it.
        ArticleActivity a = (ArticleActivity) Host.follow(5000);
        String html = html(a);
        assertTrue(html.contains("<h2 style=\"color:#E53935\">春季过敏高发，专家教你科学防护</h2>"));
        assertTrue(html.contains("过敏性鼻炎患者出门戴口罩"));
        // The page links back to the article's source on the local server.
        assertTrue(html.contains("href='http://127.0.0.1:" + HostRunner.PORT + "/img/news/101.html'"));
        assertEquals("今日焦点", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id_article.comment_num).getVisibility());
        // Writes a PNG under target/screens for inspection; the returned texts are not checked.
        Host.screen(a, "news-article");

        // A second tile must open a different article, shown by its own body text.
        NewsUi.tap(info, info.findViewById(R.id_info_forum.forum02));
        assertTrue(html((ArticleActivity) Host.follow(5000)).contains("研究显示每天六千到八千步"));
    }

    @Test
    public void theNewCommentsMarkCountsOnlyCommentsNotSeenOnThisPhone() throws Exception {
        int badge = R.id_article.comment_num;
        // The first opening shows the badge; opening the same article again with nothing new hides
        // it, so viewing records the comments as seen.
        assertEquals(View.VISIBLE, article().findViewById(badge).getVisibility());
        assertEquals(View.GONE, article().findViewById(badge).getVisibility());

        // a comment written here counts as seen
        WriteCommentActivity w = Host.launch(WriteCommentActivity.class, new Intent().putExtra("CONTENT", NewsUi.content(101)));
        // The comment area is tapped before the text is set, as a user would.
        w.findViewById(R.id_info.editcommentarea).performClick();
        ((TextView) w.findViewById(R.id_info.editcomment)).setText("学到了");
        w.findViewById(R.id_top.btn_next).performClick();
        // The screen finishes only after the post, so waiting on it orders the next check after
        // the comment exists.
        assertTrue(Host.waitFor(w::isFinishing, 5000));
        assertEquals(View.GONE, article().findViewById(badge).getVisibility());

        // one written on another phone does not
        HashMap<String, Object> other = new HashMap<>();
        other.put("articleid", "101");
        other.put("articlecomment", "我也觉得有用");
        other.put("anonymous", "1");
        HttpSv http = new HttpSv(RuntimeEnvironment.getApplication());
        http.setScheme(R.config.webhis_url);
        assertTrue(http.HbsPostNotJson(new TypeToken<String>() {}, "ims/Comment/add", other).getR());
        // The unseen comment brings the badge back.
        assertEquals(View.VISIBLE, article().findViewById(badge).getVisibility());
    }

    @Test
    public void shareToWeiboAfterSigningIn() throws Exception {
        ArticleActivity a = article();
        share(a, "新浪微博");
        // Sina needs no separate sign-in step here; the share screen opens at once.
        ShareActivity sina = (ShareActivity) Host.follow(5000);
        assertEquals("分享到新浪微博", title(sina));
        assertEquals("发送微博成功", send(sina));

        share(a, "腾讯微博");
        // The first Tencent share starts the sign-in page instead of the share screen.
        Intent signIn = Host.nextStarted();
        OAuthV2AuthorizeWebView page = Host.launch(OAuthV2AuthorizeWebView.class, signIn);
        // Hands the sign-in page's result back to the article as the system would, which then
        // opens the share screen.
        shadowOf(a).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ShareActivity tencent = (ShareActivity) Host.follow(5000);
        assertEquals("分享到腾讯微博", title(tencent));
        assertEquals("发送微博成功", send(tencent));

        share(a, "腾讯微博");
        // A third Tencent share goes straight to ShareActivity, so the sign-in from before was
        // kept.
        assertEquals(ShareActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareByWeChatTextMessageAndCopiedLink() throws Exception {
        ArticleActivity a = article();
        String[] scenes = {"分享到微信好友", "分享到微信朋友圈"};
        for (int which = 0; which < 2; which++) {
            share(a, "微信");
            Dialog sheet = ShadowDialog.getLatestDialog();
            // Item which + 1 picks friend chat for which 0 and moments for which 1, matching the
            // titles in scenes.
            shadowOf((ListView) sheet.findViewById(R.id.content_list)).performItemClick(which + 1);
            ShareActivity wx = (ShareActivity) Host.follow(5000);
            // Copied into a local that never changes so the lambda below can use it.
            int scene = which;
            assertEquals(scenes[which], title(wx));
            send(wx);
            // The WXAPI log line must show the scene number (0 friend, 1 moments) and the full
            // shared text.
            assertTrue(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.endsWith(" scene " + scene + ": " + SHARED)));
        }

        share(a, "短信");
        Intent sms = Host.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // SMS goes out as a SENDTO intent whose sms_body is the shared text.
        assertEquals(SHARED, sms.getStringExtra("sms_body"));

        share(a, "复制链接");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SHARED, clip.getText().toString());
        assertEquals("已成功复制链接！", ShadowToast.getTextOfLatestToast());

        // an article that failed to load shares nothing
        ArticleActivity gone = Host.launch(ArticleActivity.class, NewsUi.article(999));
        Host.idle(1000);
        share(gone, "短信");
        assertNull(Host.nextStarted());
    }
}
