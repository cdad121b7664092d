/*
 * Loads the serialized OAuthV2 that was saved earlier in the app's private file. If one loads and
 * its status is 0, the listener is sent straight to the share page. Otherwise, including when the
 * file is missing or unreadable, the listener is sent to authorization with a new OAuthV2 built
 * from the app key.
 */
package com.nd.common;

import android.app.Activity;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 腾讯微博分享：已保存授权（ShareItem.OAUTH_TENCENT）则直接分享，否则先去授权页
 */
public class TencentWeiboShareClient {

	private Activity activity;
	private ShareItem item;

	public TencentWeiboShareClient(Activity activity, ShareItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	public void share(WeiBoShareListener listener) {
		OAuthV2 oAuthV2 = readOAuth();
		// Status 0 is the only value taken as a usable saved authorization.
		if (oAuthV2 != null && oAuthV2.getStatus() == 0) {
			listener.jumpShareWebView(oAuthV2);
		} else {
			listener.jumpAuthorizeWebView(new OAuthV2(ShareItem.TENCENTWEIBO_KEY));
		}
	}

	/**
	 * 读取授权成功后保存的OAuthV2，没有则返回null
	 */
	private OAuthV2 readOAuth() {
		FileInputStream fin = null;
		try {
			// openFileInput throws when the file was never written, which ends in null below.
			fin = activity.openFileInput(ShareItem.OAUTH_TENCENT);
			ObjectInputStream objectInputStream = new ObjectInputStream(fin);
			// Any read or class mismatch in the saved object also ends in null and triggers a new
			// authorization.
			OAuthV2 oAuthV2 = (OAuthV2) objectInputStream.readObject();
			objectInputStream.close();
			fin.close();
			return oAuthV2;
		} catch (Exception e) {
			return null;
		} finally {
			// Also closes the file when an exception skipped the close above; closing a second
			// time has no effect.
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
