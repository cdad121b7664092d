/*
 * End-to-end test of push notifications. Accepting the home screen prompt starts
 * NotificationService, which logs in to a local XMPP server. Pushes sent through the HTTP push
 * endpoint then become notifications whose content intents open the article or the system-notice
 * screen. Finally the Settings row switches the service off and on. push() posts form fields and
 * returns the server's JSON, and opened() waits for a set number of notifications and clears them.
 * The steps depend on each other's service state, so their order matters.
 */
package com.nd.hbr.androidpn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbs.PortalActivity;
import com.nd.hbs.R;
import com.nd.hbs.SettingActivity;
import com.nd.hbs.information.ContentEn;
import com.nd.hbs.information.SystemNoticeActivity;
import com.nd.hbs.wxapi.ArticleActivity;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.xmpp.XmppServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationServiceTest {

    /** Sends a push through the stand-in server's push call; answers its JSON. */
    private static String push(String title, String message, String uri) throws Exception {
        // The body is a URL-encoded form; the title field itself carries a JSON object naming the
        // notification type and its target.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HostRunner.PORT + "/push/send").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("title=" + URLEncoder.encode(title, "UTF-8") + "&message=" + URLEncoder.encode(message, "UTF-8")
                    + "&uri=" + URLEncoder.encode(uri, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The answer reports how many online clients were sent the push, e.g. {"sent":1} while the
        // service is connected.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Waits for count notifications and clears them (a tap cancels each): the intents they open. */
    private static List<Intent> opened(int count) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery is asynchronous, so this polls for up to 10 seconds; requiring an exact count
        // also catches extra notifications.
        assertTrue(Host.waitFor(() -> shadowOf(nm).getAllNotifications().size() == count, 10000));
        List<Intent> intents = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertEquals(R.drawable.ic_launcher_3, n.icon);
            assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            intents.add(shadowOf(n.contentIntent).getSavedIntent());
        }
        // Clearing here makes the next call count only notifications from later pushes.
        nm.cancelAll();
        return intents;
    }

    /** Switched on at the home prompt, a pushed article and a system notice open their screens; off and on in Settings. */
    @Test
    public void switchesOnReceivesOpensAndSwitchesOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The XMPP server is started before the home screen so the service can log in as soon as
        // the prompt is accepted.
        XmppServer xmpp = XmppServer.start(HostRunner.XMPP_PORT);
        Host.launch(PortalActivity.class, new Intent(app, PortalActivity.class));
        // 600 ms of idle time lets the home screen raise its push prompt.
        Host.idle(600);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否接收推送消息？", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(50);
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create();
        // Logged in once xmpp.online reports one AndroidpnClient session.
        assertTrue(Host.waitFor(() -> xmpp.online("AndroidpnClient") == 1, 10000));

        // Type 1 is an article push: its uri and channel name must arrive as extras on the
        // ArticleActivity intent.
        assertEquals("{\"sent\":1}", push("{\"type\":1,\"text\":\"春季养生\",\"uri\":\"ims/Article/get?articleid=5\","
                + "\"articleid\":5,\"channelname\":\"健康资讯\"}", "春季如何养生", ""));
        Intent article = opened(1).get(0);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("ims/Article/get?articleid=5", ((ContentEn) article.getSerializableExtra("CONTENT")).getApiuri());
        assertEquals("健康资讯", article.getStringExtra(ArticleActivity.CHANNEL_NAME));

        push("{\"type\":2,\"text\":\"语音通知\"}", "今晚22点系统维护", ""); // the older notice keeps its own text
        push("{\"type\":0,\"text\":\"系统通知\"}", "明早8点恢复服务", "");
        // The notice is picked out by its title extra rather than by its position in the list.
        Intent notice = opened(2).stream().filter(i -> i.getStringExtra("NOTIFICATION_TITLE").equals("语音通知")).findFirst().get();
        assertEquals(SystemNoticeActivity.class.getName(), notice.getComponent().getClassName());
        // Host.screen returns the texts shown on the launched notice screen, which must include
        // the heading and the pushed message.
        List<String> texts = Host.screen(Host.launch(SystemNoticeActivity.class, notice), "push-notice");
        assertTrue(texts.containsAll(List.of("系统消息", "今晚22点系统维护")));

        SettingActivity settings = Host.launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(R.id_setting.notice_suggest).performClick();
        // Switching off stores an empty service name, the same as the fresh-install default, and
        // stops the service.
        assertEquals("", new ApkSharedPreferences(app).getNotificationService());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A recorded stop does not run the service's teardown, so the service is destroyed here;
        // only then does its session drop.
        service.destroy();
        assertTrue(Host.waitFor(() -> xmpp.online("AndroidpnClient") == 0, 10000));
        // With no client online the push reaches nobody.
        assertEquals("{\"sent\":0}", push("{\"type\":0,\"text\":\"x\"}", "x", ""));
        settings.findViewById(R.id_setting.notice_suggest).performClick();
        // A second click switches pushes on again by starting the service.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
