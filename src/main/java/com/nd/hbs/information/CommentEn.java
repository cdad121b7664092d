/*
 * Serializable record of one comment as the comment list request returns it. CommentAdapter reads
 * the name, time, text and the anonymous and sex flags to fill each row.
 */
package com.nd.hbs.information;

import java.io.Serializable;

/**
 * 评论实体类
 */
public class CommentEn implements Serializable{
	/**
	 * CommentAdapter treats 1 as man and any other value as woman.
	 */
	private int sex;
	private long articleid;
	/**
	 * A value of 1 makes the row show the default user icon in place of the sex icon.
	 */
	private int anonymous;
	private long articlecommentid;
	private String h_accountname;
	private String createtime;
	private String articlecomment;
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public long getArticleid() {
		return articleid;
	}
	public void setArticleid(long articleid) {
		this.articleid = articleid;
	}
	public int getAnonymous() {
		return anonymous;
	}
	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}
	public long getArticlecommentid() {
		return articlecommentid;
	}
	public void setArticlecommentid(long articlecommentid) {
		this.articlecommentid = articlecommentid;
	}
	public String getH_accountname() {
		return h_accountname;
	}
	public void setH_accountname(String h_accountname) {
		this.h_accountname = h_accountname;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getArticlecomment() {
		return articlecomment;
	}
	public void setArticlecomment(String articlecomment) {
		this.articlecomment = articlecomment;
	}
}
