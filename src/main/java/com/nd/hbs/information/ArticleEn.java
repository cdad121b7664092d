/*
 * Plain serializable holder for one article's fields: its numeric id, title, tag, summary, body
 * content, source link and source name, publish time and comment count. Each field is read and
 * written through a matching getter and setter, with no checks or conversion.
 */
package com.nd.hbs.information;

import java.io.Serializable;

/**
 * 需要获取html的实体对象
 */
public class ArticleEn implements Serializable{
	private String articlecontent;
	/**
	 * The only numeric field; every other value, counts and times included, is kept as a String.
	 */
	private long articleid;
	private String articlesourcesrc;
	private String articlesummary;
	private String articletag;
	private String articletitle;
	/**
	 * Kept as text, so any arithmetic on the count needs parsing first.
	 */
	private String commentcount;
	/**
	 * Publish time stays as whatever string was set; no date parsing happens here.
	 */
	private String pubtime;
	private String sourcename;
	
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public long getArticleid() {
		return articleid;
	}
	public void setArticleid(long articleid) {
		this.articleid = articleid;
	}
	public String getArticletitle() {
		return articletitle;
	}
	public void setArticletitle(String articletitle) {
		this.articletitle = articletitle;
	}
	public String getArticletag() {
		return articletag;
	}
	public void setArticletag(String articletag) {
		this.articletag = articletag;
	}
	public String getArticlesummary() {
		return articlesummary;
	}
	public void setArticlesummary(String articlesummary) {
		this.articlesummary = articlesummary;
	}
	public String getArticlecontent() {
		return articlecontent;
	}
	public void setArticlecontent(String articlecontent) {
		this.articlecontent = articlecontent;
	}
	public String getArticlesourcesrc() {
		return articlesourcesrc;
	}
	public void setArticlesourcesrc(String articlesourcesrc) {
		this.articlesourcesrc = articlesourcesrc;
	}
	public String getSourcename() {
		return sourcename;
	}
	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
}
