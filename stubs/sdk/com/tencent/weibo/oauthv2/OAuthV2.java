// Stand-in for the Tencent weibo SDK's sign-in state (com.tencent.weibo.oauthv2.OAuthV2): the app's
// key plus the token that the stand-in sign-in page grants. Serializable, so it travels in Intents
// and is kept in a file by the app.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientId;
	private String accessToken;
	/** 0 once signed in; 1 before. */
	private int status = 1;

	public OAuthV2(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
