package com.nd.hbs.information;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.R;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class CommentActivityTest {

    @Before
    public void seed() throws Exception {
        Server.start(HostRunner.PORT).reset();
    }

    /** The comments of an article, opened with the extra its article screen sends. */
    static CommentActivity comments(long articleid) {
        ContentEn c = new ContentEn();
        c.setArticleid(articleid);
        c.setApiuri("http://127.0.0.1:" + HostRunner.PORT + "/his/ims/Article/get?articleid=" + articleid);
        return Host.launch(CommentActivity.class, new Intent().putExtra("CONTENT", c));
    }

    static ListView rows(CommentActivity a, int n) {
        ListView lv = a.findViewById(R.id_article_comment.lv);
        assertTrue(Host.waitFor(() -> lv.getChildCount() == n, 5000));
        return lv;
    }

    /** The avatar's drawable: man, woman or default_usericon (anonymous). */
    static int avatar(ListView lv, int row) {
        return shadowOf(((ImageView) lv.getChildAt(row).findViewById(R.id_info_comment.sex)).getBackground()).getCreatedFromResId();
    }

    /** Writes a comment from the list's "写评论" button; returns the write screen after its "发表". */
    static WriteCommentActivity write(CommentActivity list, String text, boolean anonymous) throws Exception {
        list.findViewById(R.id_top.btn_next).performClick();
        WriteCommentActivity w = (WriteCommentActivity) Host.follow(5000);
        if (anonymous) w.findViewById(R.id_info.editcommentarea).performClick();
        ((EditText) w.findViewById(R.id_info.editcomment)).setText(text);
        w.findViewById(R.id_top.btn_next).performClick();
        Host.waitFor(w::isFinishing, 5000);
        return w;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArticlesCommentsNewestFirst() throws Exception {
        CommentActivity a = comments(101);
        ListView lv = rows(a, 3);
        assertEquals(asList("林小明", "2024-05-28 22:05:00", "口罩真的有用，去年就靠它。", "匿名用户", "2024-05-28 21:30:00",
                "每年春天都鼻子痒，学到了。", "陈美华", "2024-05-28 21:10:00", "很实用，转给家里人看看。"), NewsUi.texts(lv));
        assertEquals(asList(R.drawable.man, R.drawable.default_usericon, R.drawable.woman),
                asList(avatar(lv, 0), avatar(lv, 1), avatar(lv, 2)));
        Host.screen(a, "news-comments");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void writeANamedAndAnAnonymousComment() throws Exception {
        NewsUi.login(RuntimeEnvironment.getApplication(), "350102199001011234", "123456");
        CommentActivity a = comments(102);
        rows(a, 1);
        String[] texts = {"坚持每天走路，血压稳定多了。", "不想留名，但很有用。"};
        for (int i = 0; i < 2; i++) {
            WriteCommentActivity w = write(a, texts[i], i == 1);
            assertTrue(w.isFinishing());
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
            if (i == 1) Host.screen(w, "news-write-comment");
            shadowOf(a).receiveResult(w.getIntent(), Activity.RESULT_CANCELED, null);
        }
        ListView lv = rows(a, 3);
        List<String> shown = NewsUi.texts(lv);
        assertEquals(asList("匿名用户", texts[1]), asList(shown.get(0), shown.get(2)));
        assertEquals(asList("林小明", texts[0]), asList(shown.get(3), shown.get(5)));
        assertEquals(R.drawable.default_usericon, avatar(lv, 0));
        assertEquals(R.drawable.man, avatar(lv, 1));
    }

    @Test
    public void withoutSignInANamedCommentAsksToLogInAndAnAnonymousOneIsPosted() throws Exception {
        CommentActivity a = comments(103);
        assertTrue(Host.waitFor(() -> NewsUi.texts(a.getWindow().getDecorView()).contains("暂无评论"), 5000));

        WriteCommentActivity w = write(a, "想署名发表", false);
        Intent login = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        w.finish();

        shadowOf(a).receiveResult(write(a, "匿名说一句", true).getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(asList("匿名用户", "匿名说一句"), asList(NewsUi.texts(rows(a, 1)).get(0), NewsUi.texts(rows(a, 1)).get(2)));
    }
}
