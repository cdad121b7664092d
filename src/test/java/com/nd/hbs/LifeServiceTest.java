/*
 * Robolectric tests of the life-service jobs against the stub server, which is reset before each
 * test. They cover the image cache, the service catalogue ShfwActivity, service details, completed
 * service orders and the service order detail. Helpers mirror how the app reaches each screen.
 * login() validates an account and keeps it in AppParam, and catalogue() and detail() launch
 * screens with the extras the home and user centre use. orders() queries the server's
 * service-order list for a status directly, so tests see what an order or cancel changed. Ordering
 * goes through a phone dialog prefilled from the account, and the tests check its validation, the
 * ordering state, the login redirect and result codes.
 */
package com.nd.hbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.reflect.TypeToken;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.FileSv;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import com.nd.stub.server.Server;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The life-service jobs: service catalogue and quick order, service details, completed service orders, order detail. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeServiceTest {

    /**
     * The server is kept so a test can hold its store's lock while the app works.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Server.start(HostRunner.PORT);
        server.reset();
    }

    /** The service logos' image cache keeps the 32 images used last, not every image ever shown. */
    @Test
    public void imageCacheKeepsTheRecentImages() {
        // The cache is cleared first so its size counts only the images loaded here.
        FileSv.cacheMap.clear();
        // The loop loads 33 images, 0 through 32. Keeping 32 drops the oldest, picture(0), which
        // the last assertion checks.
        for (int i = 0; i <= 32; i++) {
            assertNotNull(FileSv.loadImageDrawable(picture(i), true));
        }
        assertEquals(32, FileSv.cacheMap.size());
        assertFalse(FileSv.cacheMap.containsKey(picture(0)));
    }

    private static String picture(int i) {
        // %06X gives six uppercase hex digits, for example 10 becomes 00000A, so each i yields a
        // distinct URL and cache key.
        return "http://127.0.0.1:" + HostRunner.PORT + "/img/pic/" + String.format("%06X", i) + "-8x8.png";
    }

    /** As LoginActivity does: the account check, then the account kept in AppParam. */
    private static void login(String name, String pwd) {
        AppParam app = (AppParam) RuntimeEnvironment.getApplication();
        Result<UserAccountEn> r = new UserAccountBll(app).WebLoginValidate(name, pwd);
        // The result's message becomes the failure text if the login is refused.
        assertTrue(r.getMsg(), r.getR());
        app.setUserAccount(r.getT());
    }

    /** "ordernumbers servicename" of the user's service orders with that status, as the user centre asks. */
    private static List<String> orders(String status) {
        HttpSv http = new HttpSv(RuntimeEnvironment.getApplication());
        // The scheme points HbsGet at the configured webhis base address.
        http.setScheme(R.config.webhis_url);
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        // The anonymous TypeToken subclass keeps the generic list type so the JSON rows parse into
        // ServiceEn objects.
        Result<List<UserCenterActivity.ServiceEn>> r = http.HbsGet(
                new TypeToken<List<UserCenterActivity.ServiceEn>>() {}, "service/userservice/myservicelist", map);
        List<String> out = new ArrayList<>();
        r.getT().forEach(en -> out.add(en.ordernumbers + " " + en.servicename));
        return out;
    }

    /** The catalogue as the home's life-service tile opens it (no extras), loaded and laid out. */
    private static ShfwActivity catalogue() throws Exception {
        ShfwActivity a = Host.launch(ShfwActivity.class, new Intent());
        // The list gets its adapter once the catalogue has loaded; the wait allows 5 seconds.
        assertTrue(Host.waitFor(() -> ((ListView) a.findViewById(R.id_shfw.lv_list)).getAdapter() != null, 5000));
        Host.screen(a, "shfw");
        return a;
    }

    /** The detail screen as the user centre's pending-service row opens it (ORDER_EN = the row's JSON). */
    private static ServiceOrderDetailActivity detail(String number) throws Exception {
        UserCenterActivity.ServiceEn en = new UserCenterActivity.ServiceEn();
        en.ordernumbers = number;
        ServiceOrderDetailActivity a = Host.launch(ServiceOrderDetailActivity.class,
                new Intent().putExtra(ServiceOrderDetailActivity.ORDER_EN, JsonHp.Serialization(en)));
        // The wait's result is ignored because the failure tests need the activity while sv stays
        // hidden.
        Host.waitFor(() -> a.findViewById(R.id.sv).getVisibility() == View.VISIBLE, 3000); // hidden on failure
        return a;
    }

    private static View row(Activity a, int list, int position, int view) {
        // The position indexes the list's laid-out child views, so it works only after catalogue()
        // or Host.screen has laid the list out.
        return ((ListView) a.findViewById(list)).getChildAt(position).findViewById(view);
    }

    private static EditText phone() {
        // Each tap opens a new dialog, so this always reads the phone field of the newest one.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id_sqd.tel_phone);
    }

    private static void confirm(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets work posted by the click run before the test goes on.
        Host.idle(100);
    }

    private static boolean toast(String text) {
        // The toast follows background work, so it is polled for up to 5 seconds.
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void catalogueAndQuickOrderWithCheckedPhone() throws Exception {
        login("350102199001011234", "123456");
        ShfwActivity a = catalogue();
        assertTrue(Host.screen(a, "shfw-catalogue").containsAll(List.of("生活服务", "家政保洁", "上门护理", "陪诊服务",
                "月嫂育婴", "老年人居家康复理疗服...", "更多服务，敬请期待")));

        row(a, R.id_shfw.lv_list, 0, R.id_item_shfw.btn).performClick();
        // The dialog opens with the logged-in account's phone.
        assertEquals("13800000001", phone().getText().toString());
        // A seven-digit number is refused with a toast.
        phone().setText("1380000");
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

        row(a, R.id_shfw.lv_list, 0, R.id_item_shfw.btn).performClick();
        // The next tap opens a new dialog, prefilled again rather than keeping the refused text.
        assertEquals("13800000001", phone().getText().toString());
        phone().setText("13912345678");
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(toast("下单成功"));
        // A successful order starts the user centre.
        assertEquals(UserCenterActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The new order 50009 comes first among the user's status "1" orders, ahead of the two
        // already in the data.
        assertEquals(List.of("50009 家政保洁", "50001 家政保洁", "50002 陪诊服务"), orders("1"));
        // The new order's detail shows the number typed into the dialog, not the account's number.
        assertTrue(Host.screen(detail("50009"), "new-order").contains("13912345678"));
    }

    @Test
    public void serviceDetailsAndOrder() throws Exception {
        login("350102199001011234", "123456");
        // Tapping the logo of row 2 opens the service page instead of ordering.
        row(catalogue(), R.id_shfw.lv_list, 2, R.id_item_shfw.logo).performClick();
        ShfwItemActivity b = (ShfwItemActivity) Host.follow(3000);
        WebView web = b.findViewById(R.id_shfw_artical.text);
        // The article is loaded with loadDataWithBaseURL, so the test waits until the WebView's
        // shadow has recorded that call.
        assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("陪诊员全程陪同就医"));
        assertTrue(Host.screen(b, "shfw-item").containsAll(List.of("服务详情", "陪诊服务", "立即预约")));

        b.findViewById(R.id_shfw_artical.btn).performClick();
        assertEquals("13800000001", phone().getText().toString());
        synchronized (server.store()) { // while the server works, the screen says it is ordering
            confirm(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(Host.screen(b, "shfw-item-ordering").contains("下单中..."));
        }
        // The success toast can only come after the block ends and the store's lock is released.
        assertTrue(toast("下单成功"));
        assertTrue(orders("1").contains("50009 陪诊服务"));
    }

    @Test
    public void completedOrdersAndReorder() throws Exception {
        login("350102199001011234", "123456");
        ServiceOrderActivity a = Host.launch(ServiceOrderActivity.class, new Intent());
        // The list is shown once the completed orders have loaded.
        assertTrue(Host.waitFor(() -> a.findViewById(R.id_order.lv_list).getVisibility() == View.VISIBLE, 5000));
        List<String> texts = Host.screen(a, "service-order");
        assertTrue(texts.containsAll(List.of("已完成服务", "服务名称：上门护理", "服务名称：家政保洁")));
        // The loading text must be gone once rows are shown.
        assertFalse(texts.contains("正在加载..."));
        assertEquals(2, a.p.data.size());

        row(a, R.id_order.lv_list, 0, R.id_order.btn_hr).performClick(); // 上门护理, then cancelled
        // The negative button closes the dialog without ordering.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        row(a, R.id_order.lv_list, 1, R.id_order.btn_hr).performClick(); // the same dialog, for 家政保洁
        // Confirming the second row's dialog orders that service again.
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(toast("下单成功"));
        assertTrue(orders("1").contains("50009 家政保洁"));
    }

    @Test
    public void orderDetailAndCancel() throws Exception {
        login("350102199001011234", "123456");
        // 50002 is a waiting order of the logged-in user, so it can be cancelled.
        ServiceOrderDetailActivity a = detail("50002");
        assertTrue(Host.screen(a, "service-order-detail").containsAll(List.of("服务订单", "FW50002", "陪诊服务", "林小明",
                "13800000001", "福建省福州市鼓楼区五四路88号3单元501", "陪同父亲到省立医院复查", "取消预约")));

        a.findViewById(R.id_orderdetail.btn_confirm).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(toast("取消预约成功"));
        assertTrue(a.isFinishing());
        // After a cancel the screen finishes with result code 1004 for its caller.
        assertEquals(1004, shadowOf(a).getResultCode());
        // The cancelled order drops out of the status "1" list, leaving one.
        assertEquals(List.of("50001 家政保洁"), orders("1"));
    }

    @Test
    public void ordersAreTheUsersOwnAndOnlyWaitingOnesCancel() throws Exception {
        login("350102199001011234", "123456");
        // 50003 is not a waiting order, so the cancel is refused and the screen stays open.
        ServiceOrderDetailActivity done = detail("50003");
        done.findViewById(R.id_orderdetail.btn_confirm).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(toast("取消预约失败"));
        assertFalse(done.isFinishing());

        ServiceOrderDetailActivity other = detail("50008"); // 陈美华's order
        // Another user's order does not load: the error text shows and sv stays hidden.
        assertTrue(Host.screen(other, "detail-other-user").contains("网络异常,加载失败"));
        assertEquals(View.GONE, other.findViewById(R.id.sv).getVisibility());
    }

    @Test
    public void orderWaitsForLoginThenResumes() throws Exception {
        ShfwActivity a = catalogue();
        row(a, R.id_shfw.lv_list, 1, R.id_item_shfw.btn).performClick();
        // With nobody logged in, ordering starts LoginActivity for result with request code 101
        // and opens no dialog.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        login("350203198505052345", "654321");
        // Result code 1 is delivered as the login screen would; with the second user now logged
        // in, the catalogue resumes the order.
        shadowOf(a).receiveResult(login.intent, 1, null);
        Host.idle(1200);
        // The resumed dialog is prefilled with the newly logged-in user's phone.
        assertEquals("13900000002", phone().getText().toString());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(toast("下单成功"));
        assertTrue(orders("1").contains("50009 上门护理"));
    }

    @Test
    public void pickedStartDateWidensCompletedOrders() throws Exception {
        login("350102199001011234", "123456");
        ServiceOrderActivity a = Host.launch(ServiceOrderActivity.class, new Intent());
        View rows = a.findViewById(R.id_order.lv_list); // shown once loaded; the worker fills p.data before that
        assertTrue(Host.waitFor(() -> rows.getVisibility() == View.VISIBLE, 5000));
        assertEquals(2, a.p.data.size());
        // rly_begin opens a date picker for the start of the search range.
        a.findViewById(R.id_order.rly_begin).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // The start date is moved back 60 days.
        c.add(Calendar.DATE, -60);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker applies the date and reloads the list.
        confirm(d);
        // The wider range brings in a third, older completed order.
        assertTrue(Host.waitFor(() -> rows.getVisibility() == View.VISIBLE && a.p.data.size() == 3, 5000));
        assertTrue(Host.screen(a, "service-order-60-days").containsAll(
                List.of("服务名称：月嫂育婴", String.format("%tF", c))));
    }
}
