// Stand-in for the Sina weibo SDK's status API (com.weibo.sdk.android.api.StatusesAPI): a plain
// posting service. update() checks the token, takes the post and reports the outcome to the
// listener before it returns: onComplete with the new status as JSON, or onError.
package com.weibo.sdk.android.api;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {

	private Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new WeiboException("expired_token"));
			return;
		}
		if (content == null || content.length() == 0) {
			listener.onError(new WeiboException("content is null"));
			return;
		}
		try {
			JSONObject status = new JSONObject();
			status.put("id", System.currentTimeMillis());
			status.put("text", content);
			status.put("lat", lat);
			status.put("long", lon);
			Log.i("StatusesAPI", "update " + status);
			listener.onComplete(status.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
