// Stand-in for the Tencent weibo SDK's sign-in page (com.tencent.weibo.webview.OAuthV2AuthorizeWebView):
// a plain sign-in service with no page to show. It takes the OAuthV2 from the extra "oauth", grants
// it a fresh token and finishes with result code 2, handing the OAuthV2 back in "oauth".
// Needs its <activity> entry in the app's manifest.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.UUID;

public class OAuthV2AuthorizeWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setStatus(0);
		Log.i("OAuthV2AuthorizeWebView", "authorized " + oAuth.getClientId());
		Intent data = new Intent();
		data.putExtra("oauth", oAuth);
		setResult(2, data);
		finish();
	}
}
