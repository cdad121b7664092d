// Stand-in for the Sina weibo SDK's sign-in callback (com.weibo.sdk.android.WeiboAuthListener).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values: "access_token" and "expires_in" (seconds). */
	void onComplete(Bundle values);
}
