package com.nd.hbs.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.hbs.wxapi.ArticleActivity;
import com.nd.stub.host.HostRunner;
import java.util.ArrayList;
import java.util.List;

/** What the news tests do as a user: read the visible texts, tap and swipe through the window; what they open. */
public final class NewsUi {

    /** The visible texts under v, line breaks removed. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString().replaceAll("[\r\n]", ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** A finger press and release on v's centre, sent to the window. */
    public static void tap(Activity a, View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        send(a, MotionEvent.ACTION_DOWN, t, t, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
        send(a, MotionEvent.ACTION_UP, t, t + 60, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
    }

    /** A quick horizontal swipe across the middle of v: to the left turns to the next page. */
    public static void swipe(Activity a, View v, boolean toLeft) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float y = xy[1] + v.getHeight() / 2f, from = xy[0] + v.getWidth() * (toLeft ? .9f : .1f), to = xy[0] + v.getWidth() * (toLeft ? .1f : .9f);
        long t = SystemClock.uptimeMillis();
        send(a, MotionEvent.ACTION_DOWN, t, t, from, y);
        send(a, MotionEvent.ACTION_MOVE, t, t + 40, (from + to) / 2, y);
        send(a, MotionEvent.ACTION_UP, t, t + 80, to, y);
    }

    private static void send(Activity a, int action, long down, long at, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** An article as the article list hands it on (its id and apiuri). */
    public static ContentEn content(long articleid) {
        ContentEn c = new ContentEn();
        c.setArticleid(articleid);
        c.setChannelname("健康资讯");
        c.setApiuri("http://127.0.0.1:" + HostRunner.PORT + "/his/ims/Article/get?articleid=" + articleid);
        return c;
    }

    /** The intent a tile of channel 健康资讯 sends to open that article. */
    public static Intent article(long articleid) {
        return new Intent().putExtra(ArticleActivity.CHANNEL_NAME, "健康资讯").putExtra(ArticleActivity.TITLE_COLOR, "#1E88E5")
                .putExtra(ArticleActivity.CONTENT, content(articleid));
    }

    /** The subscribed channels as the app keeps them (sqlite cache CHANNEL_KEY); "" when none. */
    public static String cachedChannels(Context c) {
        String json = new CacheContext(c).get("CHANNEL_KEY");
        return json == null ? "" : json;
    }
}
