/*
 * Holds a WeChat API handle, created and registered with an app id in the constructor; share only
 * keeps the given article in a field.
 */
package com.nd.common;

import android.content.Context;

import com.nd.hbs.information.ArticleEn;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShareFriendClient {

	private Context context;
	private IWXAPI api;
	private ArticleEn articleEn;
	private ShareItem item;
	
	public WXShareFriendClient(Context context,ShareItem item) {
		super();
		this.context = context;
		this.item = item;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public void share(ArticleEn articleEn){
		this.articleEn = articleEn;
		
	}
	
	
}
