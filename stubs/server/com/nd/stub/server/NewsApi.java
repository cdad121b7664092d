// Stand-in for the app's backend: the news part: channels, article lists, articles, comments.
package com.nd.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Store collections, seeded from news.json: "news_channels" (TopicEn's fields; ismust 1 = every user gets the
 * channel; channelid -1 mixes the channels whose ids the request lists), "news_articles" (articleid, channelid,
 * listtitle, sourcename, pushtime, tag, summary, img = colour of its picture) and "news_comments" (CommentEn's
 * fields). An article's apiuri is his/ims/Article/get?articleid=N on this server; its original page is
 * img/news/N.html. Lists are newest first; article windows are 1-based, comment windows 0-based, both inclusive.
 */
final class NewsApi implements Api {

    @Override
    public void register(Server s) {
        s.on("his/ims/Channel/getlist", c -> c.json(c.store().list("news_channels")));
        s.on("his/ims/ArticleList/getlist", this::articleList);
        s.on("his/ims/Article/get", this::article);
        s.on("his/ims/Comment/getlist", this::comments);
        s.on("his/ims/Comment/add", this::addComment);
        s.on("img/news/*", this::sourcePage);
    }

    /** The articles of the channel id, or of each id of a comma list, items startindex..endindex. */
    private void articleList(Call c) {
        Set<String> ids = new HashSet<>();
        for (String id : String.valueOf(c.param("channelid")).split(",")) {
            ids.add(id.trim());
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store().list("news_articles")) {
            if (ids.contains(e.getAsJsonObject().get("channelid").getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject a) -> a.get("pushtime").getAsString()).reversed()
                .thenComparing(a -> a.get("articleid").getAsLong()));
        Integer start = number(c.param("startindex")), end = number(c.param("endindex"));
        if (start == null || end == null) {
            c.message("参数错误");
            return;
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 1); i <= Math.min(end, found.size()); i++) {
            JsonObject a = found.get(i - 1), o = new JsonObject();
            o.addProperty("articlelistid", i);
            o.addProperty("articleid", a.get("articleid").getAsLong());
            o.addProperty("channelid", a.get("channelid").getAsInt());
            o.addProperty("channelname", c.store().find("news_channels", "channelid",
                    a.get("channelid").getAsString()).get("channelname").getAsString());
            o.addProperty("listtitle", a.get("listtitle").getAsString());
            o.addProperty("sourcename", a.get("sourcename").getAsString());
            o.addProperty("pushtime", a.get("pushtime").getAsString());
            o.addProperty("imgurl", picture(a));
            o.addProperty("imgcount", 1);
            o.addProperty("apiuri", "${server}/his/ims/Article/get?articleid=" + a.get("articleid").getAsString());
            page.add(o);
        }
        c.json(page);
    }

    /** One article; bg (#RRGGBB, the channel colour) colours its heading; commentcount counts the stored comments. */
    private void article(Call c) {
        JsonObject a = c.store().find("news_articles", "articleid", String.valueOf(c.param("articleid")));
        if (a == null) {
            c.message("文章不存在");
            return;
        }
        String bg = c.param("bg") != null && c.param("bg").matches("#[0-9A-Fa-f]{6}") ? c.param("bg") : "#ABABAB";
        String id = a.get("articleid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("articleid", a.get("articleid").getAsLong());
        o.addProperty("articletitle", a.get("listtitle").getAsString());
        o.addProperty("articletag", a.get("tag").getAsString());
        o.addProperty("articlesummary", a.get("summary").getAsString());
        o.addProperty("articlecontent", "<div style=\"border-top:4px solid " + bg + ";padding-top:8px\"><h2 style=\"color:"
                + bg + "\">" + html(a.get("listtitle").getAsString()) + "</h2><p style=\"color:#888888\">"
                + html(a.get("sourcename").getAsString()) + " " + a.get("pushtime").getAsString() + "</p><p><img src=\""
                + picture(a) + "\" width=\"100%\"/></p><p>" + html(a.get("summary").getAsString()) + "</p></div>");
        o.addProperty("articlesourcesrc", "${server}/img/news/" + id + ".html");
        o.addProperty("sourcename", a.get("sourcename").getAsString());
        o.addProperty("pubtime", a.get("pushtime").getAsString());
        o.addProperty("commentcount", String.valueOf(commentsOf(c, id).size()));
        c.json(o);
    }

    /** The article's comments, newest first, items startindex..endindex counted from 0. */
    private void comments(Call c) {
        Integer start = number(c.param("startindex")), end = number(c.param("endindex"));
        if (start == null || end == null) {
            c.message("参数错误");
            return;
        }
        List<JsonObject> all = commentsOf(c, String.valueOf(c.param("articleid")));
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i <= Math.min(end, all.size() - 1); i++) {
            page.add(all.get(i));
        }
        c.json(page);
    }

    /**
     * Stores a comment by the sid user, anonymous when asked or when no one is signed in. The list shows the
     * writer's real name (the account name is an ID card number) and sex.
     */
    private void addComment(Call c) {
        JsonObject a = c.store().find("news_articles", "articleid", String.valueOf(c.param("articleid")));
        String text = c.param("articlecomment") == null ? "" : c.param("articlecomment").trim();
        // The client posts as Type.STRING, where only the HTTP status tells a refusal.
        if (a == null) {
            c.message(404, "文章不存在");
            return;
        }
        if (text.isEmpty()) {
            c.message(400, "评论内容不能为空");
            return;
        }
        JsonObject user = c.user();
        boolean anonymous = "1".equals(c.param("anonymous")) || user == null;
        long id = 0;
        for (JsonElement e : c.store().list("news_comments")) {
            id = Math.max(id, e.getAsJsonObject().get("articlecommentid").getAsLong());
        }
        JsonObject o = new JsonObject();
        o.addProperty("articlecommentid", id + 1);
        o.addProperty("articleid", a.get("articleid").getAsLong());
        o.addProperty("articlecomment", text);
        o.addProperty("h_accountname", anonymous ? "匿名用户" : user.get("h_realname").getAsString());
        o.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("sex", anonymous ? 0 : Integer.parseInt(user.get("h_sex").getAsString()));
        o.addProperty("anonymous", anonymous ? 1 : 0);
        c.store().list("news_comments").add(o);
        c.text("true");
    }

    /** The original page an article links to ("浏览原文"). */
    private void sourcePage(Call c) {
        JsonObject a = c.store().find("news_articles", "articleid", c.action.substring("news/".length()).replace(".html", ""));
        if (a == null) {
            c.send(404, "text/plain; charset=utf-8", "no article " + c.action);
            return;
        }
        c.send(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body><h1>"
                + html(a.get("listtitle").getAsString()) + "</h1><p>" + html(a.get("sourcename").getAsString()) + "</p><p>"
                + html(a.get("summary").getAsString()) + "</p></body></html>");
    }

    private static List<JsonObject> commentsOf(Call c, String articleid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store().list("news_comments")) {
            if (e.getAsJsonObject().get("articleid").getAsString().equals(articleid)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("createtime").getAsString())
                .thenComparing(o -> o.get("articlecommentid").getAsLong()).reversed());
        return list;
    }

    private static String picture(JsonObject a) {
        return "${server}/img/pic/" + a.get("img").getAsString() + "-480x320.png";
    }

    private static Integer number(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
