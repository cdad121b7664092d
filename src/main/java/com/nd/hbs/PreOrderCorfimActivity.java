/*
 * Shows the booking confirmation screen for one doctor's appointment. The doctor JSON, date and
 * schedule id from the launching intent are used to fetch that doctor's sources in the background.
 * Only sources later than the server time are kept, and they fill a time spinner. The confirm
 * button asks for confirmation, then books the selected source for the logged-in account and opens
 * the user center. All views and data live in one `G` instance, `state`. `onCreate` must set the
 * layout before `initG`, because `initG` looks up views and creates the async helpers that
 * `onCreate` then starts.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.CardTypeEm;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class PreOrderCorfimActivity extends BaseActivity{

	/**
	 * Intent extra key for the booking `Date`, read with `getSerializable`.
	 */
	public static final String BOOK_DATA="BOOK_DATA";
	/**
	 * Intent extra key for the schedule id, read with `getInt`.
	 */
	public static final String	TIME_ID="TIME_ID";
	/**
	 * Intent extra key whose value is the doctor serialized as JSON.
	 */
	public static final String	DOC_ID="docid";
	
	/**
	 * Holds the views and data shared by `initG`, `initData`, `Reg` and the UI listeners, so that
	 * background work and callbacks read and write the same fields.
	 */
	public final class G
	{
		//初始化变量
		TextView txt_gotime;
		TextView txt_hrtime;
		TextView txt_noSourceTip;
		TextView txt_cardno;
		//end初始化变量
		
		Button btn_corfim;
		Spinner spn_time;
		TextView txt_doc;
		TextView txt_hosp;
		TextView txt_sec;
		TextView txt_idcard;
		TextView txt_username;
		TextView txt_mobile;
		
		SourceEn sourceEn;
		
		UserAccountEn userAccountEn;//用户账户
		
		LinearLayout ly_content;//内容容器
		
		Date date;
		/**
		 * Schedule id from the `TIME_ID` extra; it is passed unchanged to the source query.
		 */
		Integer sched_name;
		DoctorEn doctorEn;
		/**
		 * Cutoff for filtering: a source is kept only if its start is strictly after this time.
		 */
		Date nowDate;//服务器时间
		/**
		 * Number of sources returned before filtering; `IinitNothingUi` uses it to tell "all
		 * expired" apart from "none at all".
		 */
		int sourceCount=0;//统计返回来的排班数量
		
		/**
		 * Filtered sources. The list index equals the spinner position, so a selection maps
		 * straight back to a `SourceEn`.
		 */
		List<SourceEn> datEns;
		
		OrderEn orderEn;
	}
	
	G state=new G();
	AsyncInitSv asyncInit;
	SimAsyncSv simAsync;
	void initG()
	{
		state.datEns=new ArrayList<SourceEn>();
		// Clears the static booking fields held in `Pretool` before this screen sets up its own
		// data.
		Pretool.doctorEn=null;
		Pretool.date=null;
		Pretool.sched_name=null;
		//底
		new FootNew(this).init();
		new TopInclude(this).initWidthLeft();
		//获取控件
		state.btn_corfim=(Button)findViewById(R.id_hrcfm.btn_corfim);
		state.spn_time=(Spinner)findViewById(R.id_hrcfm.spn_time);


		
		//医生信息
		state.txt_doc=(TextView)findViewById(R.id_hrcfm.txt_doc);
		state.txt_gotime=(TextView)findViewById(R.id_hrcfm.txt_gotime);
		state.txt_hosp=(TextView)findViewById(R.id_hrcfm.txt_hosp);
		


		//就诊人信息
		state.txt_idcard=(TextView)findViewById(R.id_hrcfm.txt_idcard);
		state.txt_mobile=(TextView)findViewById(R.id_hrcfm.txt_mobile);
		state.txt_sec=(TextView)findViewById(R.id_hrcfm.txt_sec);
		state.txt_username=(TextView)findViewById(R.id_hrcfm.txt_username);
		state.txt_hrtime=(TextView)findViewById(R.id_hrcfm.txt_hrtime);
		state.txt_noSourceTip=(TextView)findViewById(R.id_hrcfm.txt_noSourceTip);
		state.txt_cardno=(TextView)findViewById(R.id_hrcfm.txt_cardno);

		state.ly_content=(LinearLayout)findViewById(R.id_hrcfm.ly_content);



		Pretool.doctorEn=null;
		Pretool.date=null;
		Pretool.isNeedSsid=null;
		Pretool.sched_name=null;


		//上个界面传过来的数据
	    Bundle bundle=getIntent().getExtras();
	    // Starts as an empty object, so `state.doctorEn` is non-null even when no extras or no
	    // doctor JSON arrive.
	    state.doctorEn=new DoctorEn();
	    if (bundle!=null)
	    {
	    	String docstr=bundle.getString(DOC_ID);
	    	if (docstr!=null&&!docstr.equals(""))
	    	{
				try {
					state.doctorEn=JsonHp.Deserializate(docstr, state.doctorEn);
					state.date=(Date)bundle.getSerializable(BOOK_DATA);
				    // `getInt` yields 0 when the key is absent, so `sched_name` is never null once
				    // a doctor JSON was present.
				    state.sched_name=bundle.getInt(TIME_ID);
				} catch (JSONException e) {
				}

	    	}
	    	
	    }
	    
	    //获取当前用户信息
	    AppParam app=(AppParam)this.getApplication();
	    state.userAccountEn=app.getUserAccount();
	    state.nowDate=app.getServerDate();
	    UserAccountBll.IsloginRurnLogin(this);

	    
	    //显示用户信息
	    state.txt_idcard.setText(StringHp.nullToString(state.userAccountEn.getH_IdCardNo()));
	    state.txt_mobile.setText(StringHp.nullToString(state.userAccountEn.getH_MobileNo()));
	    state.txt_username.setText(StringHp.nullToString(state.userAccountEn.getH_RealName()));
	    state.txt_cardno.setText(StringHp.nullToString(state.userAccountEn.getH_CardNo()));

	    //异步初始化数据
		asyncInit=new AsyncInitSv(this);
		asyncInit.setIPageMethod(new AsyncInitSv.IinitMethod() {
			
			@Override
			public void IinitOkUi() {
				initUi();
			}
			
			@Override
			public void IinitNothingUi() {
				
					// Example: if 3 sources come back and all are earlier than server time,
					// `sourceCount` is 3 with an empty filtered list. The text then switches to
					// the "all expired" message; with 0 returned, the default "no sources" text
					// stays.
					if (state.sourceCount>0)
					{
						  asyncInit.setNothingTxt("号源全都过期了，换个医生试试吧");
					}
			}
			
			@Override
			public void IinitErrorUi(Result<Integer> r) {
				
			}
			
			@Override
			public Result<Integer> IinitData() {
				return PreOrderCorfimActivity.this.initData();
			}
		}).setContentView(state.ly_content).setNothingTxt("这个医生没有号源，换一个试试吧");
		
		simAsync=new SimAsyncSv(this);
		simAsync.setIMethod(new SimAsyncSv.ISimMethod() {
			
			@Override
			public void IinitOkUi() {
				UiHp.toastLong(PreOrderCorfimActivity.this, R.string.order_succees);
				Intent intent = new Intent();
				intent.setClass(PreOrderCorfimActivity.this, UserCenterActivity.class);
				startActivity(intent);
				// Flags `DocRecActivity` to request the source count for this doctor again.
				DocRecActivity.RE_SOURCES_NUM=true;
				DocRecActivity.RE_DOCTORID=state.doctorEn.getDoctor_id();//重新请求当前医生的号源数量
				finish();
			}
			
			@Override
			public void IinitErrorUi(Result<Integer> r) {
				UiHp.toastError(PreOrderCorfimActivity.this, r.getMsg());
			}
			
			@Override
			public Result<Integer> IinitData() {
				return PreOrderCorfimActivity.this.Reg();
			}
		});
	    
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because `initG` uses `findViewById`.
		setContentView(R.layout.hrconfirm_new);
		initG();
		// Runs `initData` in the background; an OK result leads to `initUi`, and NOTHING to
		// `IinitNothingUi`.
		asyncInit.AsyncInit();
	}


	//初始化数据
	public Result<Integer> initData()
	{
		// Converts the source query into an async status. The query's code and message are copied
		// through in every case.
		Result<Integer> initResult=new Result<Integer>();
		
		SourceBll bll=new SourceBll(this);
		//移动接口加载号源
		Result<List<SourceEn>> r=bll.GetSourceList(state.doctorEn.getDoctor_id(), state.date, state.sched_name);
		if (r.getR())
		{
			//筛选过时的号源
			List<SourceEn> datEns=r.getT();
			if(datEns!=null)
			{
				state.sourceCount=datEns.size();
				for (int i=0;i<datEns.size();i++)
				{
					SourceEn sEn=datEns.get(i);
					try
					{
					String date=sEn.getDate();
					String time=sEn.getTime();
					String pattern="yyyy-MM-dd HH:mm";
					// Combines date and time into one string and parses it with the pattern. Any
					// exception here, for example a missing field, skips just that source.
					Date sourceDate=DateHp.parseDate(date+" "+time, pattern);
					
					long now=state.nowDate.getTime();
					long source=sourceDate.getTime();
					// Difference in milliseconds: a source 30 minutes after server time gives
					// 1,800,000 and is kept, while one equal to server time gives 0 and is
					// dropped.
					if (source-now>0)
					{
						state.datEns.add(sEn);
					}
					}
					catch(Exception ex)
					{
						
					}
				}
			}
			
			
			// NOTHING when every source was filtered out or none arrived; ERROE only when the
			// query itself failed.
			if (state.datEns==null||state.datEns.size()==0)
			{
				initResult.setT(AsyncInitSv.NOTHING);
			}
			else 
			{
				initResult.setT(AsyncInitSv.OK);
			}
		}
		else
		{
			initResult.setT(AsyncInitSv.ERROE);
		}
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());
		return initResult;
	}
	
	//预约
	public Result<Integer> Reg()
	{
		// Books `state.sourceEn`, which `initUi` or the spinner has set, using the account's name,
		// card number, id card and mobile with the `IDCard` card type.
		Result<Integer> initResult=new Result<Integer>();
		OrderBll bll=new OrderBll(this);
		Result<OrderEn> result=bll.BookReg(
				state.sourceEn.getHosp_id(), 
				state.sourceEn.getSource_id(), 
				state.userAccountEn.getH_RealName(), 
				0, 
				state.userAccountEn.getH_CardNo(), 
				CardTypeEm.IDCard, 
				state.userAccountEn.getH_IdCardNo(), 
				state.userAccountEn.getH_MobileNo(), 
				"");
		if (result.getR())
		{
			initResult.setT(SimAsyncSv.OK);
			// The returned order is stored only on success.
			state.orderEn=result.getT();
		}
		else
		{
			initResult.setT(SimAsyncSv.ERROE);
		}
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}

	//显示ui
   private ArrayAdapter<String> arrayAdapter;
	private void initUi()
	{
		 // The spinner and confirm button are wired only when at least one valid source exists;
		 // otherwise the button gets no listener.
		 if (state.datEns.size()>0)
		 {
			//默认显示第一个
			state.sourceEn=state.datEns.get(0);
			
            state.txt_doc.setText(StringHp.nullToString(state.sourceEn.getDoctor_name()));
            state.txt_hosp.setText(StringHp.nullToString(state.sourceEn.getHosp_name()));
            state.txt_sec.setText(StringHp.nullToString(state.sourceEn.getSpecialty_name()));
			
			final String[] times=new String[state.datEns.size()];
			for(int i=0;i<times.length;i++)
			{
				// Label format is date, weekday and time. Its array order matches `datEns`, so
				// position i describes source i.
				times[i]=state.datEns.get(i).getDate()+" "+state.datEns.get(i).getSchedWeek()+" "+state.datEns.get(i).getTime();
			}
			
			//声明一个下拉列表的数组适配器
			 arrayAdapter =new ArrayAdapter<String>(this,R.layout.hr_spinner_item,times);
			//设置下拉列表的风格 
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			//将adapter 添加到spinner中
			state.spn_time.setAdapter(arrayAdapter);

			

			
			//添加事件Spinner事件监听 
			state.spn_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				
				
				// Keeps the source to be booked in step with the spinner choice.
				state.sourceEn=state.datEns.get(position);
			
			
				
				// Shows the chosen slot label in the visit-time field.
				state.txt_gotime.setText(times[position]);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		}); 
			
			state.btn_corfim.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    AlertDialog dlg=new AlertDialog.Builder(PreOrderCorfimActivity.this)
					.setTitle(R.string.sys_tips)
					.setMessage(R.string.order_confirm)
					.setPositiveButton(R.string.sys_confirm, new DialogInterface.OnClickListener() {
					     @Override
					     public void onClick(DialogInterface dialog, int whichButton) {
					    	 // Booking starts only from the positive button; the negative button
					    	 // just closes the dialog.
					    	 simAsync.AsyncInit();
					     }
					    })
					.setNegativeButton(R.string.sys_cancel, new DialogInterface.OnClickListener() {
					     @Override
					     public void onClick(DialogInterface dialog, int which) {
					
	

					     }
					    })
					.create();
				 
				   dlg.show();	
					
				}
			});
			
			
		  }
		 
		 
	}
	

	

}
