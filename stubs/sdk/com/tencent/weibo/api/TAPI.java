// Stand-in for the Tencent weibo SDK's posting API (com.tencent.weibo.api.TAPI): a plain posting
// service. add() takes a post from a signed-in OAuthV2 and answers with the new post as JSON;
// without a sign-in or text it throws.
package com.tencent.weibo.api;

import android.util.Log;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class TAPI {

	private String oauthVersion;

	public TAPI(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		if (oAuth == null || oAuth.getStatus() != 0 || oAuth.getAccessToken() == null) {
			throw new Exception("not authorized");
		}
		if (content == null || content.length() == 0) {
			throw new Exception("content is empty");
		}
		JSONObject data = new JSONObject();
		data.put("id", String.valueOf(System.currentTimeMillis()));
		data.put("time", System.currentTimeMillis() / 1000);
		JSONObject response = new JSONObject();
		response.put("ret", 0);
		response.put("msg", "ok");
		response.put("data", data);
		Log.i("TAPI", "add (oauth " + oauthVersion + ", " + format + ", ip " + clientip + "): " + content);
		return response.toString();
	}

	public void shutdownConnection() {
		Log.i("TAPI", "shutdownConnection");
	}
}
