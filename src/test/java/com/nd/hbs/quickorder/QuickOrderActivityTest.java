package com.nd.hbs.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import com.google.gson.reflect.TypeToken;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.FOrderDetailActivity;
import com.nd.hbs.BookingHost;
import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.stub.host.Host;
import com.nd.stub.host.HostRunner;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** O7: the home tile 专家会诊 asks order/fastorder and opens the quick order with the expert it gets. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickOrderActivityTest {

    AppParam app = (AppParam) RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        BookingHost.reset();
    }

    /** Logs in as LoginActivity does and asks order/fastorder as PortalActivity.quickConsult does. */
    private QuickDoctorEn fastOrder(String idCard, String pwd) {
        app.setUserAccount(new UserAccountBll(app).WebLoginValidate(idCard, pwd).getT());
        return new HttpSv(app).HbsGet(new TypeToken<QuickDoctorEn>() {}, "order/fastorder", null).getT();
    }

    @Test
    public void expertOfferedThenBookedThenRefused() throws Exception {
        QuickDoctorEn en = fastOrder("350102199001011234", "123456");
        assertEquals("1", en.getRtn());
        Intent i = new Intent(app, QuickOrderActivity.class);
        i.putExtra("DOCTOR", en.getDoctor());
        QuickOrderActivity quick = Host.launch(QuickOrderActivity.class, i);
        GridView grid = quick.findViewById(R.id_item_doc.gv_source);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null, 10000));
        List<String> texts = Host.screen(quick, "o7-quick");
        assertTrue(texts.containsAll(List.of("快速预约", en.getDoctor().getDoctor_name(), en.getDoctor().getHosp_name(), "预约")));
        assertEquals(View.GONE, quick.findViewById(R.id_item_doc.btn_hr).getVisibility());

        String[] nums = en.getDoctor().getSource_date_nums().split(",");
        int day = 1; // from tomorrow on, so that every number is still ahead
        while (nums[day].equals("0")) {
            day++;
        }
        Button cell = grid.getChildAt(day).findViewById(R.id_item_doc_source.btn_hr);
        assertEquals("预约", cell.getText().toString());
        cell.performClick();
        HrCorfimActivity h = (HrCorfimActivity) Host.follow(5000);
        android.widget.TextView visit = h.findViewById(R.id_hrcfm.txt_gotime);
        assertTrue(Host.waitFor(() -> visit.getText().length() > 0, 10000));
        h.findViewById(R.id_hrcfm.btn_corfim).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.follow(10000) instanceof FOrderDetailActivity);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        QuickDoctorEn again = fastOrder("350102199001011234", "123456");
        assertEquals("0", again.getRtn());
        assertTrue(again.getMsg().startsWith("您已预约了专家" + en.getDoctor().getDoctor_name()));
    }
}
