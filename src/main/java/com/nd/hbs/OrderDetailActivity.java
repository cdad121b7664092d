/*
 * Shows one order, passed in as JSON under the ORDER_EN extra, and loads the doctor's notes. A
 * pending order can also be cancelled here. initG binds the views, reads the order, fills the text
 * fields and sets up a SimAsyncSv. Its data step calls CancelBook and flags UserCenterActivity to
 * reload; its success step shows a toast and closes the screen. The cancel button appears only for
 * the Undiagnosedm status, and its click checks the booked time against server time before asking
 * for confirmation. onCreate then fetches the source notes with AsyncRequest and shows them as
 * HTML or hides their sections.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.en.NoteEn;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.Date;

import org.json.JSONException;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Intent extra key whose value is the order serialized as JSON.
     */
    public static String ORDER_EN = "ORDER_EN";	
	SimAsyncSv sAsv;
	OrderDetailViews state = new OrderDetailViews();	
	
	class OrderDetailViews {
		TopInclude topInclude;
		/**
		 * Starts as an empty order, so the field reads below have an object when no extra is
		 * given.
		 */
		OrderEn orderEn = new OrderEn();
		UserAccountBll userAccountBll = new UserAccountBll(OrderDetailActivity.this);
		TextView etxt_mobile;
		WebView navnote;
		WebView attentionnote;
		TextView txt_doc;
		TextView txt_hosp;
		TextView txt_idcard;
		TextView txt_num;
		TextView txt_sec;
		TextView txt_time;
		TextView txt_orderid;
		TextView txt_username;
		Button btn_confirm;
	}

	
	private void initG(){
		new FootNew(this).init();
		new TopInclude(this).initWidthLeft();
		
		state.txt_doc = (TextView) this.findViewById(R.id_orderdetail.txt_doc);
		state.txt_hosp = (TextView) this.findViewById(R.id_orderdetail.txt_hosp);
		state.txt_idcard = (TextView) this.findViewById(R.id_orderdetail.txt_idcard);
		state.txt_num = (TextView) this.findViewById(R.id_orderdetail.txt_num);
		state.txt_sec =(TextView) this.findViewById(R.id_orderdetail.txt_sec);
		state.txt_time = (TextView) this.findViewById(R.id_orderdetail.txt_time);
		state.txt_username = (TextView) this.findViewById(R.id_orderdetail.txt_username);
		state.txt_orderid = (TextView) this.findViewById(R.id_orderdetail.txt_orderid);
		state.btn_confirm = (Button) findViewById(R.id_orderdetail.btn_confirm);
		
		state.navnote = (WebView) findViewById(R.id_orderdetail.navnote);
		state.attentionnote = (WebView) findViewById(R.id_orderdetail.attentionnote);
		
		// A missing or empty extra leaves the empty order in place; a JSON error while parsing is
		// dropped.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String enStr = bundle.getString(ORDER_EN);
			if (enStr != null && !enStr.equals("")) {
				try {
					state.orderEn = JsonHp
							.Deserializate(enStr, state.orderEn);
				} catch (JSONException e) {
				}
			}
		}
		
		sAsv = new SimAsyncSv(this);
		sAsv.setIMethod(new SimAsyncSv.ISimMethod(){

			@Override
			public void IinitOkUi() {
				UiHp.toastLong(OrderDetailActivity.this, R.string.order_cancletip);
				finish();
			}

			@Override
			public void IinitErrorUi(Result<Integer> r) {
				UiHp.toastError(OrderDetailActivity.this, r.getMsg());
			}

			@Override
			public Result<Integer> IinitData() {
				Result<Integer> initResult = new Result<Integer>();
				
				OrderBll bll = new OrderBll(OrderDetailActivity.this);
				// Cancels using the order's hospital and order ids, with an empty third argument.
				Result<String> result = bll.CancelBook(state.orderEn.getHosp_id(), state.orderEn.getOrder_id(), "");
				if(result.getR()){
					// Static fields tell UserCenterActivity to reload its orders and which order
					// changed.
					UserCenterActivity.S.RE_LOADORDER = true;
					UserCenterActivity.S.RE_LOADORDER_ORDERID = state.orderEn.getOrder_id();
					initResult.setT(SimAsyncSv.OK);
				} else{
					initResult.setT(SimAsyncSv.ERROE);
				}
				initResult.setcode(result.getcode());
				initResult.setMsg(result.getMsg());
				return initResult;
			}});
		
		if(state.orderEn != null){
			state.txt_doc.setText(StringHp.nullToString(state.orderEn.getDoctor_name()));
			state.txt_hosp.setText(StringHp.nullToString(state.orderEn.getHosp_name()));
			state.txt_idcard.setText(StringHp.nullToString(state.orderEn.getId_card()));
			// Puts sequence and time inside 【第…号 …】. For example, sequence 12 at 09:30 gives 【第12号
			// 09:30】.
			state.txt_num.setText("【第" + StringHp.nullToString(state.orderEn.getSequence()) + "号 " + StringHp.nullToString(state.orderEn.getBook_time()) + "】");
			state.txt_sec.setText(StringHp.nullToString(state.orderEn.getSpecialty_name()));
			state.txt_time.setText(StringHp.nullToString(state.orderEn.getBook_date()));
			state.txt_orderid.setText(StringHp.nullToString(state.orderEn.getOrder_id()));
			state.txt_username.setText(StringHp.nullToString(state.orderEn.getName()));
			// The status string is parsed and compared with the Undiagnosedm ordinal; any other
			// status hides the button.
			Integer status = Integer.valueOf(state.orderEn.getStatus());
			if(status != OrderStatusEm.Undiagnosedm.ordinal()){
				state.btn_confirm.setVisibility(View.GONE);
			} else {
				state.btn_confirm.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// Joins the booked date and time as yyyy-MM-dd HH:mm and subtracts server
						// time. A negative result means the slot has passed, so it shows a toast
						// and stops. Any exception here, such as from a date that will not parse,
						// is ignored, and the confirmation still opens.
						try {
	                        String date = state.orderEn.getBook_date();
	                        String time = state.orderEn.getBook_time();
	                        String pattern = "yyyy-MM-dd HH:mm";
	                        Date sourceDate = DateHp.parseDate(date + " " + time, pattern);    
	                        AppParam app = (AppParam) getApplication();
	                        Date serverDate = app.getServerDate();
	                        long now = serverDate.getTime();
	                        long source = sourceDate.getTime();
	                        long res = source - now;
	                        if(res < 0){
	                            //已过期
	                            UiHp.toastLong(OrderDetailActivity.this, "订单已过期，取消失败");
	                            return;
	                        }
	                    } catch (Exception ex) {      
		                }
						// Only the positive button starts the cancel; the negative one just closes
						// the dialog.
						AlertDialog dlg = new AlertDialog.Builder(OrderDetailActivity.this)  
		                .setTitle(R.string.sys_tips)  
		                .setMessage(R.string.order_confirmcancle)  
		                .setPositiveButton(R.string.sys_confirm, new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialog, int whichButton) { 
		                    	sAsv.AsyncInit();
		                    }  
		                }).setNegativeButton(R.string.sys_cancel, new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialog, int which) {  
		                    }  
		                }).create();// 创建对话框  
		        
		        		// 显示对话框  
		        		dlg.show(); 						
					} });
			}
		}
        
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.order_detail);
        initG();
        
        // Runs after initG, so the doctor id comes from the order read from the extra.
        new AsyncRequest(this, new AsyncRequest.RequestCallBack(){
			@Override
			public Result<?> loadData(AsyncRequest.Params params) {
				SourceBll bll = new SourceBll(OrderDetailActivity.this);
				Result<NoteEn> resultNoteEn = bll.GetSourceNote(state.orderEn.getDoctor_id());
				return resultNoteEn;
			}

			@Override
			public void loadBefore() {
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void loadAfter(Result<?> result) {
				Result<NoteEn> resultNoteEn = (Result<NoteEn>)result;
				// On success, each non-empty note is loaded as HTML with no base URL; a null or
				// empty note hides its wrapper section instead. On failure, both sections stay as
				// laid out.
				if(resultNoteEn.getR())
				{
					NoteEn en = resultNoteEn.getT();
					if(en.getNavnote() != null && !"".equals(en.getNavnote())) {
					    state.navnote.loadDataWithBaseURL(null,en.getNavnote(), "text/html",  "UTF-8", null);  
					}
					else {
						findViewById(R.id_orderdetail.navnotex).setVisibility(View.GONE);
					}
					
					if(en.getAttentionnote() != null && !"".equals(en.getAttentionnote())) {
						state.attentionnote.loadDataWithBaseURL(null,en.getAttentionnote(), "text/html",  "UTF-8", null);
					}
					else {
						findViewById(R.id_orderdetail.attentionnotex).setVisibility(View.GONE);
					}
					
				} 
			}}, false).request();

    }
	

}
