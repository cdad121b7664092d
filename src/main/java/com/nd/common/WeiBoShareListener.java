/*
 * Callbacks that hand an OAuthV2 session to the authorize or share web view step.
 */
package com.nd.common;

import com.tencent.weibo.oauthv2.OAuthV2;

public interface WeiBoShareListener {
	
	public void jumpAuthorizeWebView(OAuthV2 oAuthV2);
	
	public void jumpShareWebView(OAuthV2 oAuthV2);
}
