// Stand-in for the device's SDK runtime (android.app.sdksandbox): this device runs no SDK sandbox, so no intent
// is an SDK-sandbox activity intent. Robolectric's ActivityThread has no system context to ask with, which makes
// ActivityThread.startActivityNow (LocalActivityManager, the app's ActivityGroup pages) fail without this shadow.
package com.nd.stub.host;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
