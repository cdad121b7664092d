/*
 * Runs the Weibo SDK authorization for the activity. When authorization completes, it opens
 * ShareActivity with the article, the share type from the ShareItem, and the returned token and
 * expiry. Only onComplete is handled here.
 */
package com.nd.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hbs.information.ArticleEn;
import com.nd.hbs.information.ShareActivity;
import com.nd.hbs.wxapi.ArticleActivity;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * 新浪微博分享：先授权，拿到token后打开分享编辑页
 */
public class SinaWeiboShareClient {

	private Activity activity;
	private ShareItem item;

	public SinaWeiboShareClient(Activity activity, ShareItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	public void share(final ArticleEn articleEn) {
		// authorize shows the SDK login UI; the listener runs after the user grants access.
		Weibo.getInstance(ShareItem.SINAWEIBO_KEY).authorize(activity, new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				Intent intent = new Intent();
				intent.putExtra(ArticleActivity.ARTICLE, articleEn);
				// ShareActivity reads "flag" to tell which share target the item is.
				intent.putExtra("flag", item.getType());
				// Token and expiry come from the authorization result bundle, as strings.
				intent.putExtra("accessToken", values.getString("access_token"));
				intent.putExtra("expires_in", values.getString("expires_in"));
				intent.setClass(activity, ShareActivity.class);
				activity.startActivity(intent);
			}
		});
	}
}
