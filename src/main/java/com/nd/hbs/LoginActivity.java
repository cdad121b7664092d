/*
 * Runs the login screen: it reads an ID-card number or user name and a password, checks them
 * through UserAccountBll, and stores the account in AppParam on success. initG wires the widgets,
 * the two "yes"/"no" toggles for remembering the name and auto-login, and a SimAsyncSv whose
 * callbacks do the web check and then update the UI. init prefills the fields from
 * ApkSharedPreferences, showing a masked name. login is reached from the top "next" button or the
 * keyboard Done action; it validates the input before starting the async check. apksp must exist
 * before initG runs, because initG reads the saved toggles.
 */
package com.nd.hbs;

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

import com.nd.common.Result;
import com.nd.common.UiHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.Pretool;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.SysImageBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.PicEm;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;
import com.nd.hbs.ui.VScrollView;

public class LoginActivity extends BaseActivity
{
	LoginWidgets widgets = new LoginWidgets();
	private ApkSharedPreferences apksp;
	public static final int REDIRECT = 1;
	public static final int FINISH = 2;
	public static final int RESULT_CODE = 1;
	private static String LOG_TAG = "login";
	SimAsyncSv simAsyncService;

	/**
	 * Looks up the views and attaches listeners, restores both toggles from preferences, and
	 * builds the async login service; the service callbacks read the toggle tags later.
	 */
	private void initG()
	{
		FootNew foot = new FootNew(this);
		foot.init();
		widgets.forgetpwd = (ImageView) this
				.findViewById(R.id_login.txt_forgetpwd);
		widgets.forgetpwd.setOnClickListener(onClickListener);
		widgets.txt_reg = (ImageView) this.findViewById(R.id_login.txt_reg);
		widgets.txt_reg.setOnClickListener(onClickListener);
		widgets.topInclude = new TopInclude(this);
		widgets.topInclude.initLogin();
		widgets.topInclude.control.next.setOnClickListener(onClickListener);
		widgets.userIDCardNumText = (EditText) this
				.findViewById(R.id.user_login_idcardnum);
		widgets.userPasswordText = (EditText) this
				.findViewById(R.id.user_login_password);
		widgets.rly_container = (RelativeLayout) this
				.findViewById(R.id_login.rly_container);
		widgets.img_bg = (ImageView) this.findViewById(R.id_login.img_bg);
		widgets.svOverall = (VScrollView) this.findViewById(R.id_login.sv_overall);
		widgets.userIDCardNumText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
						{
							// Scrolls by the gap between the field's top (less 5 px) and the
							// current vertical offset, so the focused field moves near the top of
							// the scroll area, above the soft keyboard.
							int xh = v.getTop() - 5;
							int offset = widgets.svOverall
									.getVerticalScrollOffset();
							widgets.svOverall.smoothScrollBy(0, xh - offset);
						}
					}

				});
		widgets.userPasswordText
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					int xh = v.getTop() - 5;
					int offset = widgets.svOverall
							.getVerticalScrollOffset();
					widgets.svOverall.smoothScrollBy(0, xh - offset);
				}
			}

		});

		//自动登录按钮及事件
		widgets.autoLogin = (ImageView) this.findViewById(R.id.auto_login);
		
		//记住用户名按钮及事件
		widgets.remember = (ImageView)this.findViewById(R.id.remember);
		// Each toggle keeps its state in its view tag, "yes" or "no"; IinitData reads those tags,
		// so the tag and the open/close drawable must always be changed together.
		if(apksp.getsRemerberUserName()){
			widgets.remember.setBackgroundResource(R.drawable.open);
			widgets.remember.setTag("yes");
			widgets.userIDCardNumText.setText(apksp.getUserName());
		}else {
			widgets.remember.setTag("no");
			widgets.remember.setBackgroundResource(R.drawable.close);
		}
		
		// Turning "remember name" off also turns auto-login off, and turning auto-login on (below)
		// also turns remember on, so a click never leaves auto-login on while remember is off.
		widgets.remember.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String tag = (String)v.getTag();
				if("no".equals(tag)){
					v.setTag("yes");	
					v.setBackgroundResource(R.drawable.open);
							
				}else{
					v.setTag("no");
					v.setBackgroundResource(R.drawable.close);	
					
					widgets.autoLogin.setTag("no");
					widgets.autoLogin.setBackgroundResource(R.drawable.close);	
				}
			}
		});
		
		if(apksp.getsAutoLogin()){
			widgets.autoLogin.setBackgroundResource(R.drawable.open);
			widgets.autoLogin.setTag("yes");
		}else{
			widgets.autoLogin.setTag("no");
			widgets.autoLogin.setBackgroundResource(R.drawable.close);
		}
		
		widgets.autoLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String tag = (String)v.getTag();
				if("no".equals(tag)){
					v.setTag("yes");	
					v.setBackgroundResource(R.drawable.open);
					
					widgets.remember.setTag("yes");
					widgets.remember.setBackgroundResource(R.drawable.open);
				}else{
					v.setTag("no");
					v.setBackgroundResource(R.drawable.close);
				}
			}
		});
		
		simAsyncService = new SimAsyncSv(this);
		simAsyncService.setIMethod(new SimAsyncSv.ISimMethod() {
					@Override
					public void IinitOkUi() {
						UiHp.toastLong(LoginActivity.this,
								R.string.loginsuccess);

						Intent intent = new Intent();

						AppParam appParam = (AppParam) getApplication();
						UserAccountEn userAccountEn = appParam.getUserAccount();
						
						// The result is set only when Pretool.isNeedSsid is null or false, or when
						// the account already has a card number; otherwise the activity finishes
						// without calling setResult.
						if (Pretool.isNeedSsid==null||!Pretool.isNeedSsid||!userAccountEn.getH_CardNo().equals(""))
						{
							LoginActivity.this.setResult(RESULT_CODE, intent);
						}
						Pretool.clearHr();
						LoginActivity.this.finish();
					}

					@Override
					public Result<Integer> IinitData() {
						Result<Integer> initResult = new Result<Integer>();
						
						String userName = widgets.userIDCardNumText.getText().toString();
						// If the field still holds the masked name that init put there, the real
						// saved name is sent instead; any edit to the field means the typed text
						// is used as is.
						if(userName.equals(widgets.accountName)){
							if(apksp.getUserName()!=null){
								userName = apksp.getUserName();
							}
						}					
						String pwd = widgets.userPasswordText.getText().toString();	

						UserAccountBll uaBll = new UserAccountBll(LoginActivity.this);
						
						Result<UserAccountEn> result = uaBll.WebLoginValidate(userName, pwd);
						if (result.getR())
						{	
							AppParam appParam = (AppParam) getApplication();
							UserAccountEn en = result.getT();
							appParam.setUserAccount(en);
							initResult.setT(SimAsyncSv.OK);
							// On success, the remember tag decides whether the name is kept, and
							// the auto-login tag decides whether the name and password are kept
							// for the next start.
							if("yes".equals(widgets.remember.getTag())){
								setSharePreference(userName,pwd);
							}else{
								clearSharePreference(userName,pwd);
							}
							
							if("yes".equals(widgets.autoLogin.getTag())){
								apksp.setsAutoLogin(true);
								apksp.setUserName(userName);
								apksp.setPwd(pwd);
							}else{
								apksp.setsAutoLogin(false);
								apksp.clearPwd(pwd);
							}							
							
						} else
						{							
							// A failed login always turns auto-login off and clears the saved
							// password, whatever the toggles show.
							apksp.setsAutoLogin(false);
							apksp.clearPwd(pwd);
							initResult.setT(SimAsyncSv.ERROE);
						}
						initResult.setcode(result.getcode());
						
						initResult.setMsg(result.getMsg());
						return initResult;
					}

					@Override
					public void IinitErrorUi(Result<Integer> r) {
						UiHp.toastError(LoginActivity.this, r.getMsg());
					}

				});

	}
	
   

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// root view
		this.setContentView(R.layout.login);
		
		apksp = new ApkSharedPreferences(LoginActivity.this);
		
		// init ui
		initG();
		// init must run after initG, because it writes into the widgets that initG looked up.
		init();

		SysImageBll sysImageBll = new SysImageBll(this);
		sysImageBll.initASyncImag(widgets.img_bg, PicEm.Login);
	}
	
	/**
	 * Masks about 40% of the name with '*' in the middle and keeps the start and end. For example,
	 * "abcdefghij" (length 10) gives intval 4 and a prefix of (10-4)/2 = 3 chars, so the result is
	 * "abc****hij". The length of the string is unchanged.
	 */
	private String cutName(String name){
		int length = name.length();
		int intval = (int)(length*0.4);
		String nameStr = name.substring(0,(length-intval)/2);
		for(int i=0;i<intval;i++){
			nameStr += "*";
		}
		return nameStr+name.substring(((length-intval)/2)+intval,name.length());		
	}
	
	private void init(){
		// The masked name is also kept in accountName, so IinitData can tell that the field was
		// left untouched and send the real saved name.
		if(apksp.getUserName()!=null){
			widgets.userIDCardNumText.setText(cutName(apksp.getUserName()));
			widgets.accountName = cutName(apksp.getUserName());
		}
		if(apksp.getPwd()!=null){
			widgets.userPasswordText.setText(apksp.getPwd());
		}
		if(apksp.getsAutoLogin()&&(apksp.getUserName()!= null&&apksp.getPwd()!= null)){
		}		
		
		widgets.txt_reg.setOnClickListener(onClickListener);
		widgets.topInclude.control.next.setOnClickListener(onClickListener);
		widgets.forgetpwd.setOnClickListener(onClickListener);
		widgets.userPasswordText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {  
				// Only the Done action starts a login. The method returns false, so the event is
				// not marked as consumed.
				case EditorInfo.IME_ACTION_DONE :
					login();
				break;
				}
				
				return false;
			}
			
		});
	}
	
	private void setSharePreference(String name,String pwd){
		apksp.setUserName(name);
		apksp.setsRemerberUserName(true);
	}
	
	private void clearSharePreference(String name,String pwd){
		apksp.clearUserName(name);
		apksp.setsRemerberUserName(false);
	}


	/**
	 * Sends clicks by view id: the forgot-password image opens ForgetPwdActivity, the register
	 * image opens RegPreActivity, and the top next button logs in.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id_login.txt_forgetpwd:
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
					startActivity(intent);
					break;
				case R.id_login.txt_reg:
					Intent iten = new Intent();
					iten.setClass(LoginActivity.this, RegPreActivity.class);
					startActivity(iten);				
					
					break;
				case R.id_top.btn_next:
					login();
					break;
			}
		}
	};
	/**
	 * Checks in order that the name is not empty, that the password is not empty, and that the
	 * name passes validAccountName. The first failure shows a toast and returns; only when all
	 * three pass does the async web login start.
	 */
	public void login(){
		String userName = widgets.userIDCardNumText.getText().toString();
		String pwd = widgets.userPasswordText.getText().toString();		
		UserAccountBll userAccountBll = new UserAccountBll(this);		
		if(userName.equals("")){
			UiHp.toastLong(this, "请输入身份证号码或用户名");
			return ;
		}
		if(pwd.equals("")){
			UiHp.toastLong(this, "请输入密码");
			return;
		}
		
		Result<String> idcardResult = userAccountBll.validAccountName(userName);
		if(!idcardResult.getR()){
			UiHp.toastLong(this, idcardResult.getMsg());
			return ;
		}
		
		simAsyncService.AsyncInit();
	}


	/**
	 * Holds the view references and accountName, the masked name shown at start that IinitData
	 * compares against the field.
	 */
	class LoginWidgets
	{
		Button btn_confirm;
		EditText userIDCardNumText;
		EditText userPasswordText;
		ImageView txt_reg;
		RelativeLayout rly_container;
		ImageView img_bg;
		ImageView forgetpwd;
		ImageView autoLogin;
		ImageView remember;
		VScrollView svOverall;
		TopInclude topInclude;
		String accountName;
	}
}
