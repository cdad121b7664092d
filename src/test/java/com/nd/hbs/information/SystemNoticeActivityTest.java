/*
 * Follows a push notice from arrival to playback. Notifier posts a system notification for a
 * type-2 payload, and its content intent opens SystemNoticeActivity, whose 打开 button downloads the
 * linked file into the cache dir and plays it. The Robolectric notification manager shadow hands
 * over the posted notification's pending intent. The ShadowMediaPlayer create listener captures
 * the player so the test can see it reach STARTED.
 */
package com.nd.hbs.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nd.hbr.androidpn.client.Notifier;
import com.nd.hbr.androidpn.client.ServiceManager;
import com.nd.hbs.R;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import java.io.File;
import java.net.URL;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemNoticeActivityTest {

    /** An audio notice opens the notice screen; 打开 downloads the recording and plays it. */
    @Test
    public void showsTheNoticeAndPlaysItsRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + HostRunner.PORT + "/img/pic/3366cc-64x64.png";
        new ServiceManager(app).setNotificationIcon(R.drawable.ic_launcher_3);
        // The payload's uri points at a file on the local stub server, which is what 打开 downloads.
        new Notifier(app).notify("n1", "", "{\"type\":2,\"text\":\"健康讲座\",\"uri\":\"" + url + "\"}", "健康讲座录音：春季养生", "");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Launching with the pending intent's saved intent opens the screen as tapping the
        // notification would.
        SystemNoticeActivity a = Host.launch(SystemNoticeActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        List<String> texts = Host.screen(a, "system-notice");
        assertEquals(List.of("系统消息", "健康讲座录音：春季养生", "打开"), texts);

        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every media source reports a 1000 ms duration with no preparation delay, so the
        // downloaded file can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array holds the captured shadow, because the lambda can only assign into
        // an effectively final variable.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        // The 打开 button is taken as the last child of the notice's content layout.
        LinearLayout content = a.findViewById(R.id_info_sys.sys_context);
        ((Button) content.getChildAt(content.getChildCount() - 1)).performClick();
        assertTrue(Host.waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED, 10000));
        assertEquals("开始下载 100%", ((TextView) a.findViewById(R.id_info_sys.sys_text)).getText().toString());
        // Matching the served byte count against the cached jk.3pg shows the whole file was saved.
        assertEquals(new URL(url).openStream().readAllBytes().length, new File(a.getCacheDir(), "jk.3pg").length());
    }
}
