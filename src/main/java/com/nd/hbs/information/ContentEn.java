/*
 * Serializable item of a channel's content list: ids of the list entry, article and channel,
 * titles, source, push time, image url and count, and an api uri, with plain getters and setters.
 * CommentActivity receives it as an intent extra and passes it on to WriteCommentActivity, which
 * is why it must stay Serializable.
 */
package com.nd.hbs.information;

import java.io.Serializable;

/**
 * 频道下面内容实体类
 */
public class ContentEn implements Serializable{
	private int articlelistid;
    /**
     * Long id that CommentActivity sends as the articleid parameter of each comment request.
     */
    private long articleid;
    private int channelid;
    private String channelname;
    private String listtitle;
    private String sourcename;
    private String pushtime;
    private String imgurl;
    /**
     * An int count kept apart from imgurl, which holds a single string.
     */
    private int imgcount;
    private String apiuri;
    
    public String getChannelname() {
		return channelname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	public int getArticlelistid() {
		return articlelistid;
	}
	public void setArticlelistid(int articlelistid) {
		this.articlelistid = articlelistid;
	}
	public long getArticleid() {
		return articleid;
	}
	public void setArticleid(long articleid) {
		this.articleid = articleid;
	}
	public int getChannelid() {
		return channelid;
	}
	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}
	public String getListtitle() {
		return listtitle;
	}
	public void setListtitle(String listtitle) {
		this.listtitle = listtitle;
	}
	public String getSourcename() {
		return sourcename;
	}
	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}
	public String getPushtime() {
		return pushtime;
	}
	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public int getImgcount() {
		return imgcount;
	}
	public void setImgcount(int imgcount) {
		this.imgcount = imgcount;
	}
	public String getApiuri() {
		return apiuri;
	}
	public void setApiuri(String apiuri) {
		this.apiuri = apiuri;
	}
}
