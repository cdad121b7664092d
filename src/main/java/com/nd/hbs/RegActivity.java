/*
 * Registers a new user from the name, mobile and optional card number entered here, using the id
 * card and password held in `Pretool`. Fields are checked when they lose focus and all are checked
 * again on submit; the top-bar button, the confirm button and the keyboard done action all go
 * through `reg`. `reg` starts `SimAsyncSv`, whose background step registers, then logs in and
 * saves the account plus remember and auto-login flags. On success, the screen either finishes
 * back to the originating screen, forwards pending booking data in `Pretool` to
 * `HrCorfimActivity`, or opens the user center, then clears `Pretool`'s booking data.
 */
package com.nd.hbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.JsonHp;
import com.nd.common.RegexHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.Pretool;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.SysImageBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.HrFromPlaceEm;
import com.nd.hbs.em.PicEm;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;
import com.nd.hbs.ui.VScrollView;

import org.json.JSONException;

public class RegActivity extends BaseActivity {

	/**
	 * Holds the views, the per-field check results with their messages, and the account helper
	 * used by the listeners and `reg`.
	 */
	class RegState
	{
		ImageView img_bg;
		
		EditText etxt_name;
		EditText etxt_mobile;
		EditText etxt_ykno;
		
		Button btn_confirm;
		
		RelativeLayout rly_container;
		TopInclude topInclude;
		VScrollView svOverall;
		
		Boolean RealNameCheck=false;
		Boolean MobileCheck=false;
		/**
		 * Starts true because an empty card number is accepted as valid.
		 */
		Boolean YKNOCheck=true;
		
		String RealNameMsg="";
		String MobileMsg="";
		String YKNOMsg="";
		
		UserAccountBll userAccountBll=new UserAccountBll(RegActivity.this);
	}
	
	RegState state=new RegState();
	
	private void initG()
	{
		//底
		new FootNew(this).init();
		
		//顶部
		state.topInclude=new TopInclude(this);
		state.topInclude.initReg2();
		//顶部结束
		//获取控件
		
		state.etxt_mobile=(EditText)findViewById(R.id_reg.etxt_mobile);
		state.etxt_name=(EditText)findViewById(R.id_reg.etxt_name);
		state.etxt_ykno=(EditText)findViewById(R.id_reg.etxt_ykno);
		state.btn_confirm=(Button)findViewById(R.id_reg.btn_confirm);
		
		// `onFocusChangeListener` is an instance field set at construction, so it already exists
		// when `initG` runs from `onCreate`.
		state.etxt_mobile.setOnFocusChangeListener(this.onFocusChangeListener);
		state.etxt_name.setOnFocusChangeListener(this.onFocusChangeListener);
		state.etxt_ykno.setOnFocusChangeListener(this.onFocusChangeListener);
		
		state.rly_container=(RelativeLayout)findViewById(R.id_reg.rly_container);
		state.rly_container=(RelativeLayout)findViewById(R.id_reg.rly_container);
		
		state.img_bg=(ImageView)findViewById(R.id_reg.img_bg);
		
		state.svOverall=(VScrollView)findViewById(R.id_reg.sv_overallx);
		//end获取控件
		
		//按钮事件
		//顶部中的确定按钮
		state.topInclude.control.next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				reg();
			}
		});
		
		//确认按钮
		state.btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reg();
			}
		});

		state.etxt_ykno.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						reg();
						break;
					default:
						break;
				}
				// Returning false leaves the keyboard's default handling of the action in place.
				return false;
			}
		});
		
	
		//异步加载
		simAsync=new SimAsyncSv(this);
		simAsync.setIMethod(new SimAsyncSv.ISimMethod() {
			
			@Override
			public void IinitOkUi() {
				UiHp.toastLong(RegActivity.this, "注册成功，自动登录");
				Intent iten=new Intent();
                AppParam appParam=(AppParam) getApplication();
                UserAccountEn userAccountEn=appParam.getUserAccount();
                // Handles the case where `isNeedSsid` is set and the logged-in account has no card
                // number.
                if(Pretool.isNeedSsid!=null&&Pretool.isNeedSsid&&userAccountEn.getH_CardNo().equals(""))
                {
                		Boolean isfind=false;
        				// Walks `sAllActivity` in order. Once the screen matching `FromPLace` is
        				// seen, every later activity is finished, but the match itself is not,
        				// because `isfind` is checked before it is set. Example: with A,
        				// `DocRecActivity`, B, C and `FromPLace` DOCREC, B and C are finished.
        				for(Activity activity:BaseActivity.sAllActivity)
        				{
        					if (isfind)
        					{
        						activity.finish();
        					}
        					if (Pretool.FromPLace!=null&&Pretool.FromPLace==HrFromPlaceEm.DOCREC.ordinal())
        					{
        				        if (activity instanceof DocRecActivity)
        				        {
        				        	isfind=true;
        				        }
        					}
        					else if (Pretool.FromPLace!=null&&Pretool.FromPLace==HrFromPlaceEm.DOC.ordinal())
        					{
        				        if (activity instanceof DocActivity)
        				        {
        				        	isfind=true;
        				        }  					
        				        
        				    }
        					else if (Pretool.FromPLace!=null&&Pretool.FromPLace==HrFromPlaceEm.SEARCH_DOC.ordinal())
        					{
        				        if (activity instanceof Search_DocActivity)
        				        {
        				        	isfind=true;
        				        }    					
        				        
        				    }
        				}
        				
        				// When a match was found, no new screen is started; the booking data is
        				// cleared and the callback ends here.
        				if(isfind)
        				{
                          //将没用对象设置为空
                          Pretool.clearHr();
                          
                          return;
        				}
                }
				
                
				// All three booking values must be present to resume booking; they go out under
				// the same extra keys used by the confirmation screens.
				if (Pretool.doctorEn!=null&&Pretool.date!=null&&Pretool.sched_name!=null)
				{
				try {
					iten.putExtra("docid", JsonHp.Serialization(Pretool.doctorEn));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				iten.putExtra("BOOK_DATA", Pretool.date);
				iten.putExtra("TIME_ID", Pretool.sched_name);
				iten.putExtra("APPOINT_TIME", Pretool.time);
				iten.setClass(RegActivity.this, HrCorfimActivity.class);
				startActivity(iten);
				finish();
				}
				else
				{
					iten.setClass(RegActivity.this, UserCenterActivity.class);
					startActivity(iten);
					finish();
				}
				
				//将没用对象设置为空
				Pretool.clearHr();
			}
			
			@Override
			public void IinitErrorUi(Result<Integer> r) {
				UiHp.toastError(RegActivity.this, r.getMsg());
			}
			
			@Override
			public Result<Integer> IinitData() {
				// Builds the account from the form and `Pretool`; the id card value serves as both
				// account name and id card number.
				Result<Integer> initResult=new Result<Integer>();
				  String mobile=state.etxt_mobile.getText().toString();
				  String realname=state.etxt_name.getText().toString();
				  String unincardid=state.etxt_ykno.getText().toString();
				  UserAccountEn en=new UserAccountEn();
				  en.setH_AccountName(Pretool.IDCARD);
				  en.setH_AccountPwd(Pretool.PWD);
				  en.setH_IdCardNo(Pretool.IDCARD);
				  en.setH_CardNo(unincardid);
				  en.setH_MobileNo(mobile);
				  en.setH_RealName(realname);
				  Result<UserAccountEn> rb=state.userAccountBll.WebUserRegiste(en);
				  if(rb.getR())
				  {
					    // Logs in with the credentials just registered. The returned status
					    // depends only on registration, and the login result only decides whether
					    // the account and saved preferences are stored.
					    Result<UserAccountEn> result=state.userAccountBll.WebLoginValidate(en.getH_AccountName(), en.getH_AccountPwd());
					    if (result.getR())
					    {
					    	AppParam appParam=(AppParam) RegActivity.this.getApplication();
							appParam.setUserAccount(result.getT());
							ApkSharedPreferences apksp=new ApkSharedPreferences(RegActivity.this);
							apksp.setsAutoLogin(true);
							apksp.setsRemerberPwd(true);
							apksp.setsRemerberUserName(true);
							
							// Stores the name and password alongside the remember and auto-login
							// flags set above.
							apksp.setUserName(en.getH_AccountName());
							apksp.setPwd(en.getH_AccountPwd());

					    }
				    	initResult.setT(SimAsyncSv.OK);
				  }
				  else
				  {
					  initResult.setT(SimAsyncSv.ERROE);
				  }
				  // Code and message come from the registration call, so the error toast shows the
				  // registration message.
				  initResult.setcode(rb.getcode());
				  initResult.setMsg(rb.getMsg());
				return initResult;
			}
		});
		
		SysImageBll sysImageBll=new SysImageBll(this);
		// Loads the registration background image into `img_bg` in the background.
		sysImageBll.initASyncImag(state.img_bg, PicEm.Reg);
		
	}
	
	SimAsyncSv simAsync;
	/**
	 * On focus loss, checks the field and stores the flag and message. On focus gain, scrolls the
	 * form toward the field.
	 */
	View.OnFocusChangeListener onFocusChangeListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText=(EditText)v;
			String s=StringHp.nullToString(editText.getText().toString());
			Result<String> r=new Result<String>();
			switch(v.getId())
			{
			 case R.id_reg.etxt_mobile:
				 if (!hasFocus)
				 {
					 r=state.userAccountBll.validMobile(s);
					 state.MobileCheck=r.getR();
					 state.MobileMsg=r.getMsg();
				 }
				 else
				 {
					 
						// Scrolls by (top − 5) − offset: a field top of 400 with offset 100
						// scrolls by 295.
						int xh=v.getTop()-5;
						 int offset = state.svOverall.getVerticalScrollOffset();
						 state.svOverall.smoothScrollBy(0, xh-offset);
					 
				 }
				 break;
			 case R.id_reg.etxt_name:
				 if (!hasFocus)
				 {
					 r=state.userAccountBll.validUserName(s);
					 state.RealNameCheck=r.getR();
					 state.RealNameMsg=r.getMsg();
				 }
				 else
				 {
					 
						int xh=v.getTop()-5;
						 int offset = state.svOverall.getVerticalScrollOffset();
						 state.svOverall.smoothScrollBy(0, xh-offset);
					 
				 }
				 break;
			 case R.id_reg.etxt_ykno:
				 if (!hasFocus)
				 {
					 // A blank card number is valid; otherwise it must pass `checkNumOrEnglish`
					 // and be 6 to 16 characters, so length 5 fails and length 16 passes.
					 if (s.equals(""))
					 {
						 state.YKNOCheck=true;
					 }
					 else if (!RegexHp.checkNumOrEnglish(s)||s.length()<6||s.length()>16)
					 {
						state.YKNOCheck=false;
						state.YKNOMsg="请输入合法的一卡通（社保卡）号码";
					 }
					 else
					 {
						 state.YKNOCheck=true;
					 }
				 }
				 else
				 {
					 
					 int xh=v.getTop()-5;
					 int offset = state.svOverall.getVerticalScrollOffset();
					 state.svOverall.smoothScrollBy(0, xh-offset);
					 
				 }
				 break;
			}
			// `r` is replaced only in the mobile and name branches, so only those failures toast
			// here; a card error is shown later by `reg`.
			if (r.getR()!=null&&!r.getR())
			 {
				UiHp.toastCenterHoriziontal(RegActivity.this, r.getMsg());
			 } 
			
		}
	};

	/**
	 * Rechecks all three fields from their current text, so submitting does not depend on focus
	 * events having fired.
	 */
	private void validate()
	{
		Result<String> r= state.userAccountBll.validMobile(state.etxt_mobile.getText().toString());
		state.MobileCheck=r.getR();
		state.MobileMsg=r.getMsg();
		
		Result<String> loginResult=state.userAccountBll.validUserName(state.etxt_name.getText().toString());
		state.RealNameCheck=loginResult.getR();
		state.RealNameMsg=loginResult.getMsg();
		
		
		String s=StringHp.nullToString(state.etxt_ykno.getText().toString());
		if (s.equals(""))
		 {
		
			 state.YKNOCheck=true;
		 }
		else
			if (!RegexHp.checkNumOrEnglish(s)||s.length()<6||s.length()>16)
		 {
			 state.YKNOCheck=false;
			 state.YKNOMsg="请输入合法的一卡通（社保卡）号码";
		 }
		 else
		 {
			 state.YKNOCheck=true;
		 }
	}
	private void reg()
	{
		validate();
		
		// Registration starts only when all three checks pass. Otherwise one message is shown, in
		// the order name, mobile, card.
		if (state.MobileCheck&&state.RealNameCheck&&state.YKNOCheck)
		{
			simAsync.AsyncInit();
		}
		else
		{
			 if (!state.RealNameCheck)
				{
					UiHp.toastCenterHoriziontal(this, state.RealNameMsg);
				}
				else if (!state.MobileCheck)
				{
					UiHp.toastCenterHoriziontal(this, state.MobileMsg);
				}
				else if (!state.YKNOCheck)
				{
					UiHp.toastCenterHoriziontal(this, state.YKNOMsg);
				}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before `initG` looks up views.
		setContentView(R.layout.user_reg_2);
		//全局化
		initG();
	}

}
