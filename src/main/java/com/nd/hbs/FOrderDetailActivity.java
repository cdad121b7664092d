/*
 * Shows one booked order, passed in as JSON, together with two optional HTML notes, and sets up a
 * request that cancels the booking. onCreate sets the layout and then calls initG. initG binds the
 * views, reads the ORDER_EN, navnote and attentionnote extras, registers the SimAsyncSv callbacks
 * and fills the text fields. IinitData calls OrderBll.CancelBook and maps the outcome to
 * SimAsyncSv.OK or ERROE; IinitOkUi then shows a tip and closes the screen, while IinitErrorUi
 * shows the returned message. The confirm button stays visible, and opens UserCenterActivity, only
 * when the order status equals the Undiagnosedm ordinal.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import org.json.JSONException;

public class FOrderDetailActivity extends BaseActivity {
    /**
     * Extras key under which the caller puts the order serialized as JSON; initG reads it back and
     * parses it into views.orderEn.
     */
    public static String ORDER_EN = "ORDER_EN";
    SimAsyncSv simAsyncSv;

    /**
     * Groups the widgets, the parsed order and the note strings in one holder that initG and the
     * async callbacks share. orderEn starts as an empty OrderEn, so it is non-null even when no
     * order extra arrives.
     */
    class OrderDetailViews {
        OrderEn orderEn = new OrderEn();
        TopInclude topInclude;
        TextView txt_orderid;
        TextView txt_doc;
        TextView txt_hosp;
        TextView txt_num;
        TextView txt_sec;
        TextView txt_time;
        TextView txt_idcard;
        TextView txt_username;
        TextView etxt_mobile;

        WebView navnote;
        WebView attentionnote;

        String strnavnote;
        String strattentionnote;

        Button btn_confirm;
        UserAccountBll userAccountBll = new UserAccountBll(FOrderDetailActivity.this);
    }

    OrderDetailViews views = new OrderDetailViews();

    private void initG() {
        new FootNew(this).init();
        TopInclude top = new TopInclude(this);
        top.initWidthLeft("预约须知");
        views.txt_doc = (TextView) findViewById(R.id_forderdetail.txt_doc);
        views.txt_hosp = (TextView) findViewById(R.id_forderdetail.txt_hosp);
        views.txt_idcard = (TextView) findViewById(R.id_forderdetail.txt_idcard);
        views.txt_num = (TextView) findViewById(R.id_forderdetail.txt_num);
        views.txt_sec = (TextView) findViewById(R.id_forderdetail.txt_sec);
        views.txt_time = (TextView) findViewById(R.id_forderdetail.txt_time);
        views.txt_username = (TextView) findViewById(R.id_forderdetail.txt_username);
        views.txt_orderid = (TextView) findViewById(R.id_forderdetail.txt_orderid);
        views.btn_confirm = (Button) findViewById(R.id_forderdetail.btn_confirm);
        views.navnote = (WebView) findViewById(R.id_forderdetail.navnote);
        views.attentionnote = (WebView) findViewById(R.id_forderdetail.attentionnote);
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            String orderenJson = b.getString(ORDER_EN);
            // Parsing is skipped for a missing or empty string. On a JSONException the assignment
            // never runs, so orderEn keeps the empty default and the fields below are filled from
            // an empty order.
            if (orderenJson != null && !orderenJson.equals("")) {
                try {
                    views.orderEn = JsonHp.Deserializate(orderenJson, views.orderEn);
                } catch (JSONException e) {

                }
            }
            views.strnavnote = b.getString("navnote");
            views.strattentionnote = b.getString("attentionnote");
        }

        //调用Async
        simAsyncSv = new SimAsyncSv(this);
        simAsyncSv.setIMethod(new SimAsyncSv.ISimMethod() {
            @Override
            public void IinitOkUi() {
                UiHp.toastLong(FOrderDetailActivity.this, R.string.order_cancletip);
                FOrderDetailActivity.this.finish();
            }

            @Override
            public void IinitErrorUi(Result<Integer> r) {
                UiHp.toastError(FOrderDetailActivity.this, r.getMsg());
            }

            @Override
            public Result<Integer> IinitData() {
                Result<Integer>  initResult = new Result<Integer>();
                OrderBll orderBll = new OrderBll(FOrderDetailActivity.this);
                // The hospital id and order id come from the parsed order; an empty string is
                // passed as the third argument.
                Result<String> r = orderBll.CancelBook(views.orderEn.getHosp_id(), views.orderEn.getOrder_id(),"");
                if (r.getR()) {
                    // On success the static UserCenterActivity.S records that orders need
                    // reloading and which order id was cancelled, and only then is the OK code
                    // set.
                    UserCenterActivity.S.RE_LOADORDER =  true;
                    UserCenterActivity.S.RE_LOADORDER_ORDERID = views.orderEn.getOrder_id();
                    initResult.setT(SimAsyncSv.OK);
                }else{
                    initResult.setT(SimAsyncSv.ERROE);
                }
                // Code and message are copied in both branches, so IinitErrorUi can show the
                // service's own message.
                initResult.setcode(r.getcode());
                initResult.setMsg(r.getMsg());
                return initResult;
            }
        });

        // A missing or empty note hides its whole container (navnotex), not only the WebView.
        // Otherwise the HTML is loaded as UTF-8 text with no base URL; the attention note below
        // follows the same rule.
        if (views.strnavnote == null || "".equals(views.strnavnote)) {
            findViewById(R.id_forderdetail.navnotex).setVisibility(View.GONE);
        } else {
            views.navnote.loadDataWithBaseURL(null, views.strnavnote, "text/html", "UTF-8", null);
        }

        if (views.strattentionnote == null || "".equals(views.strattentionnote)) {
            findViewById(R.id_forderdetail.attentionnotex).setVisibility(View.GONE);
        } else {
            views.attentionnote.loadDataWithBaseURL(null, views.strattentionnote, "text/html", "UTF-8", null);
        }

        if (views.orderEn != null) {
            views.txt_doc.setText(StringHp.nullToString(views.orderEn.getDoctor_name()));
            views.txt_hosp.setText(StringHp.nullToString(views.orderEn.getHosp_name()));
            views.txt_idcard.setText(StringHp.nullToString(views.orderEn.getId_card()));
            views.txt_num.setText("【第" +
                    StringHp.nullToString(views.orderEn.getSequence()) + "号 "
                    + StringHp.nullToString(views.orderEn.getBook_time())
                    +"】");
            views.txt_sec.setText(StringHp.nullToString(views.orderEn.getSpecialty_name()));


            views.txt_time.setText(StringHp.nullToString(views.orderEn.getBook_date()));
            views.txt_orderid.setText(StringHp.nullToString(views.orderEn.getOrder_id()));
            views.txt_username.setText(StringHp.nullToString(views.orderEn.getName()));

            // The status is converted with Integer.valueOf and compared, after unboxing, with the
            // ordinal of OrderStatusEm.Undiagnosedm. The numeric status codes must therefore
            // follow that enum's declaration order. Any other status hides the confirm button.
            Integer status = Integer.valueOf(views.orderEn.getStatus());
            if (status == OrderStatusEm.Undiagnosedm.ordinal()) {
                views.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent changeIntent = new Intent();
                        changeIntent.setClass(FOrderDetailActivity.this, UserCenterActivity.class);
                        FOrderDetailActivity.this.startActivity(changeIntent);
                    }
                });
            } else {
                views.btn_confirm.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_finish_detail);
        initG();
    }
}
