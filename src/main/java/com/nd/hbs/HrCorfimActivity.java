/*
 * Shows a doctor's bookable appointment slots and books the one the user picks. onCreate runs
 * initG, which binds the views, reads the intent extras and account data, and wires two async
 * helpers. It then starts asyncInitSv, whose IinitData callback runs initData to fetch the notice
 * and the slot list and drop expired slots. Its IinitOkUi callback runs initUi, which fills the
 * grid and spinner and records the chosen slot in state.sourceEn. The confirm dialog's positive
 * button starts simAsyncSv, whose data callback is Reg; on success it opens FOrderDetailActivity
 * and finishes. Both helpers' callbacks and the UI listeners share data only through the single G
 * instance in state.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.custom.PreOrderNumbersAdapter;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.CardTypeEm;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.NoteEn;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.PullGirdView;
import com.nd.hbs.ui.TopInclude;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Everything the screen needs is supplied through the four intent extras below plus the logged-in
 * account and server date from AppParam.
 */
public class HrCorfimActivity extends BaseActivity {
	private ArrayAdapter<String> arrayAdapter;
	private PreOrderNumbersAdapter preOrderNumbersAdapter;
	/**
	 * Extra holding the doctor as a JSON string, deserialized into DoctorEn in initG; BOOK_DATA is
	 * a serializable Date, TIME_ID an int and APPOINT_TIME a string whose last five characters are
	 * matched against slot times.
	 */
	public final static String DOC_ID = "docid";
	public final static String BOOK_DATA = "BOOK_DATA";
	public final static String TIME_ID = "TIME_ID";
	public final static String APPOINT_TIME="APPOINT_TIME";
	/**
	 * Shared by initData, Reg, initUi and every listener and callback below, so a value set in one
	 * step is what the next step reads.
	 */
	G state = new G();

	public final class G {
		Date date;
		Integer sched_name;
		DoctorEn doctorEn;
		Button btn_corfim;
		Spinner spn_time;
		UserAccountEn userAccountEn;
		Date nowDate;// 当前时间
		TextView txt_cardno; // 病人身份证ID
		TextView txt_sec;// 科室
		TextView txt_cardt;// 证件类型
		TextView txt_hrtime; // 坐诊时间
		TextView txt_gotime; // 就诊时间
		TextView txt_idcard;// 身份证号
		TextView txt_username;// 姓名
		TextView txt_mobile;// 手机号码
		TextView txt_doc; // 医生
		TextView txt_hosp; // 医院
		RelativeLayout rly_hrconfirm;
		TextView txt_noSourceTip; // 放无号源的时候提示信息
		LinearLayout ly_content; // 加载内容Ui
		List<SourceEn> datEns; // 号源
		SourceEn sourceEn;
		Context self;
		OrderEn orderEn;
		NoteEn noteEn;//号源公告
		View scrollView;
		WebView txt_note;// 公告
		AlertDialog	dlg;
		AlertDialog	dlg2;
		String appointTime;
		/**
		 * Count of slots returned before expired ones are filtered out; IinitNothingUi uses a
		 * value above zero to tell "all expired" from "no slots at all".
		 */
		int sourceCount=0;//初始化后是否有号源,判断是过期还是预约时间不存在
		/**
		 * Set to 1 by initData when an appointment time was passed in but no unexpired slot has
		 * that time.
		 */
		int appoint=0;
		PullGirdView gridview;//网格
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrconfirm_new);
		// initG must run first: it creates asyncInitSv, which would still be null on the next line
		// otherwise.
		initG();
		asyncInitSv.AsyncInit();
	}

	/**
	 * Text for one grid cell, handed as an array to PreOrderNumbersAdapter: time is "date sequence
	 * time", source is the sequence and te is the slot's source type.
	 */
	public class TimeSourceTe {
		public String time;
		public String source;
		public String te;
	}

	void initG() { 
		state.self = this;
		state.datEns = new ArrayList<SourceEn>();
		Pretool.clearHr();
		FootNew footNew = new FootNew(this);
		footNew.init();
		TopInclude header = new TopInclude(this);
		header.initWidthLeft();
		state.rly_hrconfirm = (RelativeLayout) findViewById(R.id.rly_hrconfirm);
		int deviceH = this.getWindowManager().getDefaultDisplay().getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕高度减去 button
		int gridvh = (int) (deviceH * 0.69) - 25;
		// The slot panel is sized to 69% of screen height minus 25 pixels; on a 1280-pixel display
		// that is (int) 883.2 - 25 = 858.
		state.rly_hrconfirm.getLayoutParams().height = gridvh;
		// The panel gets fresh layout params that keep its current width with the computed height.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				state.rly_hrconfirm.getLayoutParams().width, gridvh);
		state.rly_hrconfirm.setLayoutParams(param);
		int height = state.rly_hrconfirm.getLayoutParams().height;
		state.btn_corfim = (Button) this.findViewById(R.id_hrcfm.btn_corfim);
		state.spn_time = (Spinner) this.findViewById(R.id_hrcfm.spn_time);
		state.txt_doc = (TextView) this.findViewById(R.id_hrcfm.txt_doc);
		state.txt_gotime = (TextView) this.findViewById(R.id_hrcfm.txt_gotime);
		state.txt_hosp = (TextView) this.findViewById(R.id_hrcfm.txt_hosp);
		state.txt_idcard = (TextView) this.findViewById(R.id_hrcfm.txt_idcard);
		state.txt_mobile = (TextView) this.findViewById(R.id_hrcfm.txt_mobile);
		state.txt_sec = (TextView) this.findViewById(R.id_hrcfm.txt_sec);
		state.txt_username = (TextView) this
				.findViewById(R.id_hrcfm.txt_username);
		state.txt_hrtime = (TextView) this.findViewById(R.id_hrcfm.txt_hrtime);
		state.txt_noSourceTip = (TextView) this
				.findViewById(R.id_hrcfm.txt_noSourceTip);
		state.txt_cardno = (TextView) this.findViewById(R.id_hrcfm.txt_cardno);
		state.ly_content = (LinearLayout) this.findViewById(R.id_hrcfm.ly_content);
		state.gridview=(PullGirdView) this.findViewById(R.id_hrcfm.gv);
		state.txt_cardt=(TextView) this.findViewById(R.id_hrcfm.txt_cardt);
		
		// Inflated once with no parent and reused by the confirm dialog, which reloads the WebView
		// inside it on every click.
		state.scrollView = LayoutInflater.from(this).inflate(
				R.layout.item_note, null);
		state.txt_note = (WebView) state.scrollView
				.findViewById(R.id_note_ssid.etxt_ssid);
		
		Bundle bundle = this.getIntent().getExtras();
		state.doctorEn = new DoctorEn();
		// Without extras or with an empty DOC_ID, doctorEn stays an empty DoctorEn and date,
		// sched_name and appointTime stay null; a JSONException is swallowed and leaves whichever
		// of these were already set.
		if (bundle != null) {
			String docstr = bundle.getString(DOC_ID);
			if (docstr != null && !docstr.equals("")) {
				try {
					state.doctorEn = JsonHp.Deserializate(docstr,
							state.doctorEn);
					state.date = (Date) bundle.getSerializable(BOOK_DATA);
					// Bundle.getInt returns 0 when TIME_ID is absent.
					state.sched_name = bundle.getInt(TIME_ID);
					//预约时间
					state.appointTime=bundle.getString(APPOINT_TIME);
				} catch (JSONException e) {
				}
			}
		}
		AppParam app = (AppParam) this.getApplication();
		state.userAccountEn = app.getUserAccount();
		// Server time, not device time, is what initData compares slot times against.
		state.nowDate = app.getServerDate();
		UserAccountBll.IsloginRurnLogin(this);
		state.txt_idcard.setText(StringHp.nullToString(state.userAccountEn
				.getH_IdCardNo()));
		state.txt_mobile.setText(StringHp.nullToString(state.userAccountEn
				.getH_MobileNo()));
		state.txt_cardt.setText(DicSv.getCardType(state.userAccountEn.getH_IdCardType()));
		state.txt_username.setText(StringHp.nullToString(state.userAccountEn
				.getH_RealName()));
		state.txt_cardno.setText(StringHp.nullToString(state.userAccountEn
				.getH_CardNo()));
		
		// The default empty-state text set at the end of this chain is replaced inside
		// IinitNothingUi when the data step recorded why nothing was found.
		asyncInitSv = new AsyncInitSv(this);
		asyncInitSv.setIPageMethod(new AsyncInitSv.IinitMethod() {
			@Override
			public Result<Integer> IinitData() {
				return initData();
			}

			@Override
			public void IinitOkUi() {
				initUi();
			}

			@Override
			public void IinitErrorUi(Result<Integer> result) {
			}

			@Override
			public void IinitNothingUi() {
				// Both checks can pass; the appointment-time message is set second, so it wins.
				if(state.sourceCount>0){
					asyncInitSv.setNothingTxt("号源全都过期了，换个医生试试吧");
				}
				if(state.appoint==1){
					asyncInitSv.setNothingTxt("这个医生没有该时间点号源，换一个试试吧");
				}
			}})
				.setContentView(state.ly_content)
				.setNothingTxt("这个医生没有号源，换一个试试吧");

		// Books the selected slot: IinitData runs Reg, and the success callback reads the
		// state.orderEn that Reg stored.
		simAsyncSv = new SimAsyncSv(this);
		simAsyncSv.setIMethod(new SimAsyncSv.ISimMethod() {

			@Override
			public void IinitOkUi() {
				UiHp.toastLong(HrCorfimActivity.this, R.string.order_succees);
				// 显示成功界面
				Intent intent = new Intent();
				// Both notice texts are passed only when the notice fetch succeeded in initData.
				if(state.noteEn!=null){
					intent.putExtra("navnote", state.noteEn.getNavnote());
					intent.putExtra("attentionnote",
							state.noteEn.getAttentionnote());
				}
				try {
					intent.putExtra(FOrderDetailActivity.ORDER_EN,
							JsonHp.Serialization(state.orderEn));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.setClass(HrCorfimActivity.this,
						FOrderDetailActivity.class);
				startActivity(intent);
				// Records the doctor id and a true flag in DocRecActivity's static fields before
				// this screen closes.
				DocRecActivity.RE_SOURCES_NUM = true;
				DocRecActivity.RE_DOCTORID = state.doctorEn.getDoctor_id();
				finish();
			}

			@Override
			public void IinitErrorUi(Result<Integer> result) {
				UiHp.toastError(HrCorfimActivity.this, result.getMsg());
			}

			@Override
			public Result<Integer> IinitData() {
				return Reg();
			}
		});
	}

	/**
	 * Fetches the doctor's notice and slots and fills state.datEns with unexpired slots only. A
	 * failed notice fetch is not an error and just leaves noteEn null; only a failed slot fetch
	 * gives ERROE. Code and message are always copied from the slot fetch, even on OK.
	 */
	public Result<Integer> initData() {
		Result<Integer> initResult = new Result<Integer>();
		SourceBll sourceBll = new SourceBll(this);
		Result<NoteEn> resultNoteEn = sourceBll.GetSourceNote(state.doctorEn
				.getDoctor_id());
		if (resultNoteEn.getR()) {
			state.noteEn = resultNoteEn.getT();
		} 
		Result<List<SourceEn>> resultsources = sourceBll.GetSourceList(state.doctorEn.getDoctor_id(), state.date,state.sched_name);
		if (resultsources.getR()) { 
			List<SourceEn> allSources = resultsources.getT(); 
			if(allSources!=null){
				state.sourceCount=allSources.size();
				// Each slot's date and time are joined as "yyyy-MM-dd HH:mm" and parsed; a slot is
				// kept only if it is strictly later than server time, so with now at 09:30 a 09:30
				// slot is dropped and 09:31 is kept, and a slot that fails to parse is dropped
				// silently.
				for (int i=0;i < allSources.size();i++) { 	
					SourceEn sEn=allSources.get(i);
					// 通过当期时间来判断号源是否过期,过期不显示
					try {
						
						String date = sEn.getDate();
						String time = sEn.getTime();
						String longdate = date + " " + time;
						String fmt = "yyyy-MM-dd HH:mm";
						Date sdate;
						sdate = DateHp.parseDate(longdate, fmt);
						long sourceTime = sdate.getTime();
						long nowTime = state.nowDate.getTime();
						long diff = sourceTime - nowTime;
						if(diff>0){
							state.datEns.add(sEn);
						}
					} catch (Exception e) { 
					}
				}
			}
			boolean isexist=false;
			if(state.appointTime!=null&&!state.appointTime.trim().equals("")){
				for (int i=0;i < state.datEns.size();i++) { 
					// Only the last five characters of the trimmed appointment time are compared
					// with the slot time, so an appointment string ending in "14:30" matches a
					// slot whose time is "14:30".
					if(state.datEns.get(i).getTime().trim().equals(state.appointTime.trim().substring(state.appointTime.trim().length()-5,state.appointTime.trim().length()))){
						isexist=true;
						break;
					} 
				} 
			}
			 // NOTHING when no unexpired slot is left, otherwise OK; the check below can still
			 // turn OK into NOTHING.
			 if((state.datEns==null||state.datEns.size()==0)){//可预约号源等于0
				 initResult.setT(AsyncInitSv.NOTHING);
			 }else{
				 initResult.setT(AsyncInitSv.OK);
			 }
			 // An appointment time that matches no unexpired slot overrides the result to NOTHING
			 // even when other slots exist, and sets appoint so the right empty message is shown.
			 if(!isexist){
				if(state.appointTime!=null&&!state.appointTime.trim().equals("")){
					initResult.setT(AsyncInitSv.NOTHING);
					state.appoint=1;
				}
			 }
		} else {
			initResult.setT(AsyncInitSv.ERROE);
		}
		initResult.setcode(resultsources.getcode());
		initResult.setMsg(resultsources.getMsg());
		return initResult;
	}

	/**
	 * Books state.sourceEn for the logged-in user with their name, card numbers and mobile, and
	 * stores the returned order for the success callback. It relies on initUi having set sourceEn,
	 * which holds because the confirm button only gets its listener there.
	 */
	public Result<Integer> Reg() {
		Result<Integer> initResult = new Result<Integer>();
		OrderBll orderBll = new OrderBll(this);
		String mobile = state.userAccountEn.getH_MobileNo();
		Result<OrderEn> resultregs = orderBll.BookReg(
				state.sourceEn.getHosp_id(), state.sourceEn.getSource_id(),
				state.userAccountEn.getH_RealName(), 0, state.userAccountEn
						.getH_CardNo(), CardTypeEm.IDCard, state.userAccountEn
						.getH_IdCardNo(), mobile, "");
		if (resultregs.getR()) {
			initResult.setT(SimAsyncSv.OK);
			state.orderEn = resultregs.getT();
		} else {
			initResult.setT(SimAsyncSv.ERROE);
		}

		initResult.setcode(resultregs.getcode());
		initResult.setMsg(resultregs.getMsg());
		return initResult;
	}
	// 构建Ui
	private void initUi() {
		// With no unexpired slots nothing is bound, including the confirm button's listener.
		if (state.datEns.size() > 0) {
			state.sourceEn = state.datEns.get(0);
			// 医生
			state.txt_doc.setText(StringHp.nullToString(state.sourceEn
					.getDoctor_name()));
			// 医院
			state.txt_hosp.setText(StringHp.nullToString(state.sourceEn
					.getHosp_name()));
			// 科室
			state.txt_sec.setText(StringHp.nullToString(state.sourceEn
					.getSpecialty_name()));
			// The three arrays are built with the same index as datEns, so a grid or spinner
			// position indexes datEns and times directly.
			String[] times = new String[state.datEns.size()];
			String[] seqs = new String[state.datEns.size()];
			TimeSourceTe[] its = new TimeSourceTe[state.datEns.size()];
			for (int i = 0; i < times.length; i++) {
				// 下拉列表
				 times[i] = state.datEns.get(i).getDate()+" "+ state.datEns.get(i).getSequence()+"号 "
				 				+state.datEns.get(i).getTime();

				its[i] = new TimeSourceTe();
				its[i].time = state.datEns.get(i).getDate() + " "
						+ state.datEns.get(i).getSequence() + " "
						+ state.datEns.get(i).getTime();
				seqs[i] = state.datEns.get(i).getSequence();
				its[i].source = state.datEns.get(i).getSequence();
				its[i].te = state.datEns.get(i).getSource_type();
			}
			
			//  数据适配器
			arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.hr_spinner_item, times);
			// The adapter also receives appointTime alongside the cell data.
			preOrderNumbersAdapter = new PreOrderNumbersAdapter(this,
					its, state.appointTime);
			// 设置排班号源列表网格点击效果
			state.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			int deviceW = this.getWindowManager().getDefaultDisplay().getWidth();
			int w = deviceW / 3;
			state.gridview.setNumColumns(3);
			// 界面适配器
			state.gridview.setAdapter(preOrderNumbersAdapter);
			// 列表点击后的效果
			state.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The tapped cell is marked, but when an appointment time was passed in, the
					// slot used comes from gridview.getAppointPosition() rather than from the
					// tapped position.
					PullGirdView pgv = (PullGirdView) parent;
					pgv.SelectedView(position);
					int x=position;
					if(state.appointTime!=null&&!state.appointTime.trim().equals("")){
						x= state.gridview.getAppointPosition();
					}
					state.sourceEn = state.datEns.get(x);
					state.txt_gotime.setText(times[x]);
				}
			});
			// 选择点击第一个
			state.gridview.SelectedView(0);
			// Initial choice mirrors the click handler: the first slot, or the appointment
			// position when an appointment time exists.
			int x=0;
			if(state.appointTime!=null&&!state.appointTime.trim().equals("")){
				x= state.gridview.getAppointPosition();
			}
			// 就诊时间
			state.sourceEn = state.datEns.get(x);
			state.txt_gotime.setText(times[x]);
			// 绑定下拉 时间 内容器
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			state.spn_time.setAdapter(arrayAdapter);
			// Spinner and grid write the same state.sourceEn and txt_gotime, so whichever was
			// changed last decides the slot that Reg books.
			state.spn_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// 当点击下拉框时间
						@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					state.sourceEn = state.datEns.get(position);
					state.txt_gotime.setText(times[position]);

				}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
			});

			/*
			 *  点击确定，弹出对话框-预约号。
			 */
			state.btn_corfim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//确定预约提示语
					String dialogConfirm = getResources().getString(
							R.string.order_confirm);
					String note = "";
					// A non-empty order notice is shown as HTML in a 400-pixel WebView dialog;
					// otherwise a plain dialog with the order_confirm text is used.
					if (state.noteEn != null && state.noteEn.getDordernote() != null
							&& !"".equals(state.noteEn.getDordernote())) {
						// 有公告
						note = state.noteEn.getDordernote();
						// An inflated view with no parent has no layout params yet, so the first
						// click creates them and later clicks only change the height.
						if(state.scrollView.getLayoutParams()==null){
							state.scrollView.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT, 400));
						}
						else{
							state.scrollView.getLayoutParams().height=400;
						}
						// 获取公告信息，做html 形式显示
						state.txt_note.setBackgroundColor(0);
						state.txt_note.loadDataWithBaseURL(null, note, "text/html", "UTF-8", null);
						// Each dialog is built once and reused, and its positive button always
						// starts simAsyncSv and so Reg; the negative button only closes the
						// dialog.
						if (state.dlg == null) { 
							state.dlg = new AlertDialog.Builder(HrCorfimActivity.this)
									.setTitle(R.string.sys_tips).setView(state.scrollView)
									.setPositiveButton(R.string.sys_confirm,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// 点击确定以后
													simAsyncSv.AsyncInit();
												}
											})
									.setNegativeButton(R.string.sys_cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {

												}
											}).create();
						}
						state.dlg.show();
					} else {
						note = dialogConfirm;
						if(state.scrollView.getLayoutParams()==null){
							state.scrollView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 20));
						}
						else{
							state.scrollView.getLayoutParams().height=20;
						}
						// 设置显示样式，做html 形式显示
						state.txt_note.setBackgroundColor(0);
						state.txt_note.loadDataWithBaseURL(null, note, "text/html", "UTF-8", null);
						if (state.dlg2 == null) { 
							state.dlg2 = new AlertDialog.Builder(HrCorfimActivity.this)
									.setTitle(R.string.sys_tips)
									.setMessage(R.string.order_confirm)
									.setPositiveButton(R.string.sys_confirm,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// 点击确定以后
													simAsyncSv.AsyncInit();
												}
											})
									.setNegativeButton(R.string.sys_cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {

												}
											}).create();
						}
						state.dlg2.show();

					}

				}
			});
		}
	}
	
	/**
	 * Both are assigned in initG and must exist before any callback or dialog button uses them.
	 */
	AsyncInitSv asyncInitSv;
	SimAsyncSv simAsyncSv;

}
