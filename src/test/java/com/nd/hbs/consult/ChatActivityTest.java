/*
 * Tests the consultation chat against a reset local server, a user logged in by setUp, and a
 * scripted expert client on the XMPP port. talking opens the chat, waits until the expert hears
 * the request and has the expert accept with a greeting. send types text and taps send, heard
 * waits for the expert's next message, and shows searches the visible view tree for exact text.
 * The Gallery provider answers every media query with one row holding path, so pick can feed a
 * chosen file into the chat's picture flow. tearDown disconnects the connections the screens
 * opened and closes the expert, so that no session carries over into the next test.
 */
package com.nd.hbs.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.nd.hbr.service.AppParam;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import com.nd.stub.xmpp.ExpertClient;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatActivityTest {
    /**
     * Set only in tests that need an expert online; while null, tearDown skips it and no expert is
     * connected.
     */
    private ExpertClient dr;

    @Before
    public void setUp() throws Exception {
        Server.start(HostRunner.PORT).reset();
        AppParam app = (AppParam) RuntimeEnvironment.getApplication();
        // The account from the login is stored on the application, so the chat opens as a
        // logged-in user.
        app.setUserAccount(new UserAccountBll(app).WebLoginValidate("350102199001011234", "123456").getT());
    }

    @After
    public void tearDown() {
        // BaseActivity.connections is static and outlives each activity, so it is disconnected and
        // cleared here or the next test would start with old sessions.
        for (XMPPConnection c : BaseActivity.connections) c.disconnect();
        BaseActivity.connections.clear();
        if (dr != null) dr.close();
    }

    /** The screen as PortalActivity's 快速咨询 tile opens it. */
    private static ChatActivity open() {
        return Host.launch(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
    }

    private ExpertClient.Chat heard() {
        ExpertClient.Chat[] c = new ExpertClient.Chat[1];
        // Waits up to 10 s for the expert's next message; the array carries it out of the lambda,
        // and assertNotNull fails on a timeout.
        Host.waitFor(() -> (c[0] = dr.poll()) != null, 10000);
        assertNotNull(c[0]);
        return c[0];
    }

    private static boolean shows(Activity a, String text) {
        // Searching from the decor view counts text anywhere in the window, retried for up to 10
        // s.
        return Host.waitFor(() -> shows(a.getWindow().getDecorView(), text), 10000);
    }

    private static boolean shows(View v, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there.
        if (v.getVisibility() != View.VISIBLE) return false;
        // Only whole-text matches count, so a message that merely contains the text does not
        // match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        // The loop condition doubles as the ViewGroup check, so a plain view has no children to
        // visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opens the chat and has the expert take it. */
    private ChatActivity talking(String greeting) throws Exception {
        ChatActivity a = open();
        // The request reaches the expert before any accept, and its fromx must be the logged-in
        // user's name and id.
        assertEquals("林小明/1001", heard().fromx);
        dr.accept(greeting);
        // The greeting on screen shows the chat has moved into talking with the expert.
        assertTrue(shows(a, greeting));
        return a;
    }

    private static void send(ChatActivity a, String text) {
        ((EditText) a.findViewById(R.id_chat.content)).setText(text);
        a.findViewById(R.id_chat.send).performClick();
    }

    /** Ask, be taken by the expert, talk both ways, leave; the next visit shows the history. */
    @Test
    public void consultsAnExpertAndKeepsTheHistory() throws Exception {
        dr = new ExpertClient(HostRunner.XMPP_PORT, "drli", "李医生/1");
        ChatActivity a = talking("您好，我是李医生");
        send(a, "头痛两天了");
        // Each sent text reaches the expert in the order it was sent.
        assertEquals("头痛两天了", heard().text);
        send(a, "还有点发烧");
        assertEquals("还有点发烧", heard().text);
        dr.say("多喝水，注意休息");
        assertTrue(shows(a, "多喝水，注意休息"));
        assertTrue(Host.screen(a, "chat-talk").contains("李医生"));

        // Back asks for confirmation; confirming must send the expert a message with pattern 2 and
        // close the screen.
        a.findViewById(R.id_top.imgbtn_prev).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, heard().pattern);
        assertTrue(a.isFinishing());

        // A second chat for the same user must show the earlier talk above the new greeting.
        ChatActivity again = talking("欢迎回来");
        List<String> texts = Host.screen(again, "chat-history");
        // The slice from the first sent text to the new greeting must match exactly: the user's
        // own texts, each expert message after the expert's name, and nothing else between.
        assertEquals(List.of("头痛两天了", "还有点发烧", "李医生", "多喝水，注意休息", "李医生", "欢迎回来"),
                texts.subList(texts.indexOf("头痛两天了"), texts.indexOf("欢迎回来") + 1));
    }

    /** Asking without an expert online; and the only expert already in a talk means busy. */
    @Test
    public void tellsNoExpertAndBusy() throws Exception {
        ChatActivity none = open();
        // With no expert client connected, the screen shows the no-expert text and its layout.
        assertTrue(shows(none, "没有任何专家"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.ly_noexpert).getVisibility());
        Host.screen(none, "chat-noexpert");

        dr = new ExpertClient(HostRunner.XMPP_PORT, "drli", "李医生/1");
        // The only expert is now taken by the first chat, so a second chat gets the busy text.
        talking("您好");
        assertTrue(shows(open(), "专家医生忙，请稍后咨询"));
    }

    /** Closing the chat screen lets go of its network-change receiver. */
    @Test
    public void closedChatLeavesNoReceiver() {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup();
        // After setup() exactly one receiver from ChatActivity's nested classes must be
        // registered.
        assertEquals(1, chatReceivers());
        // Pause, stop and destroy run in the order of a real close, and the count must drop to
        // zero.
        chat.pause().stop().destroy();
        assertEquals(0, chatReceivers());
    }

    private static long chatReceivers() {
        // Receivers are matched by the class-name prefix ChatActivity$, so any nested or anonymous
        // receiver class of the screen counts.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().startsWith(ChatActivity.class.getName() + "$"))
                .count();
    }

    /** The device's picture store: every picture it is asked for is the file at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; pick sets it before each choice
         * and query returns it.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            // The cursor takes the caller's requested columns but gets a single value, so it fits
            // a query for one column, the path.
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks the picture at path through 图片 → 选择图片. */
    private static void pick(ChatActivity a, String path) {
        Gallery.path = path;
        // The bq button opens a sheet whose list has a title row first.
        a.findViewById(R.id_chat.bq).performClick();
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        sheet.performItemClick(null, 1, 1); // title, 选择图片, 拍照
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** Pick a picture in the chat; it is uploaded, sent to the expert and shown. One that is gone is told. */
    @Test
    public void sendsAPicture() throws Exception {
        dr = new ExpertClient(HostRunner.XMPP_PORT, "drli", "李医生/1");
        ChatActivity a = talking("请发张照片");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // A path that was never written must give the missing-picture toast instead of an upload.
        pick(a, new File(a.getCacheDir(), "gone.png").getPath());
        assertTrue(Host.waitFor(() -> "不存在该图片".equals(ShadowToast.getTextOfLatestToast()), 5000));

        String path = new File(a.getCacheDir(), "photo.png").getPath();
        // An 80×60 single-colour picture saved as PNG gives the upload known dimensions.
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0x33, 0x99, 0x66));
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(a, path);
        ExpertClient.Chat pic = heard();
        assertEquals(2, pic.type);
        // The message wraps the uploaded URL and the size, height 60 then width 80, between @! and
        // !@, and the stored name is expected to be 1.png; pic.text is also the failure message.
        assertTrue(pic.text, pic.text.matches("@!http://127\\.0\\.0\\.1:\\d+/img/chatpic/1\\.png\\|60\\|80!@"));
        ImageView[] shown = new ImageView[1];
        // The user's own picture shows up as the background of chat_myself_image, so the wait
        // checks for a BitmapDrawable there.
        assertTrue(Host.waitFor(() -> (shown[0] = a.findViewById(R.id_chat_item.chat_myself_image)) != null
                && shown[0].getBackground() instanceof BitmapDrawable, 10000));
        // A width of 80 shows the picture is displayed at its full width.
        assertEquals(80, ((BitmapDrawable) shown[0].getBackground()).getBitmap().getWidth());
        Host.screen(a, "chat-picture");
    }
}
