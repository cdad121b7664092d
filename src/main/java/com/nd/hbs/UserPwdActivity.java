/*
 * Changes the logged-in user's password using old password, new password and confirmation fields.
 * initG, run from onResume, binds the fields, attaches focus checks to the two new-password fields
 * and sets up a SimAsyncSv whose IinitData calls ChangeUserPasswd. The focus listener and validate
 * both write the single PwdCheck/PwdMsg pair in UserPwdForm. The confirm handler runs validate,
 * stops on a false flag, and starts AsyncInit only when a user id is present. A successful change
 * is saved to ApkSharedPreferences and to the cached account before the screen closes.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.bll.UserBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

/**
 * 个人中心 修改密码
 */
public class UserPwdActivity extends BaseActivity{
	UserPwdForm form = new UserPwdForm();
	SimAsyncSv simAsync;
	/**个人中心 修改密码**/
	class UserPwdForm{
		EditText etxt_pwd;
		EditText etxt_pwd2;
		EditText etxt_oldpwd;
		Button  btn_confirm;
		
		/**
		 * One flag and one message cover every password check, so whichever check ran last decides
		 * what submit reports.
		 */
		Boolean PwdCheck = true;
		String PwdMsg = "";
		String tip = "";
		
		UserAccountEn userAccountEn;
		UserAccountBll userAccountBll = new UserAccountBll(UserPwdActivity.this);
	}
	
	
	View.OnFocusChangeListener onFocusChangeListener = new   View.OnFocusChangeListener () {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editView = (EditText)v;
			String s = StringHp.nullToString(editView.getText().toString());
			Result<String> r = new Result<String>();
			switch (v.getId()) {
				case  R.id_center.etxt_pwd://密码验证
					// When focus leaves the field, a non-empty new password is checked by validPwd
					// and then compared with the confirmation.
					if(hasFocus==false){ 
						if(!s.equals("")){  
							//为空不验证
							r = form.userAccountBll.validPwd(s);
							form.PwdCheck = r.getR();
							form.PwdMsg = r.getMsg();
						}
						//每次失次焦点都判断两次密码是否一致
						String pwd2 = form.etxt_pwd2.getText().toString();
						// An empty confirmation does not count as a mismatch yet. Either way, the
						// match result overwrites the flag set by validPwd, so a format failure
						// shows only through the toast at the end.
						if(!s.equals(pwd2) && !pwd2.equals("")){
							form.PwdCheck = false;
							form.PwdMsg = "两次密码不一致";
						}else{
							form.PwdCheck = true;
						}  
					}
					break;
				case  R.id_center.etxt_pwd2://确认密码
					if(hasFocus==false){
						String oldpwd = form.etxt_pwd.getText().toString();
						// The confirmation must equal etxt_pwd's text exactly, without trimming;
						// e.g. "abc" against "abc " is a mismatch here.
						if(!oldpwd.equals(s)){
							form.PwdCheck = false;
							form.PwdMsg = "两次密码不一致";
						}else{
							form.PwdCheck = true;
						}
					}
					break;
			}
			// r is assigned only by the validPwd call, so only a format failure produces a toast
			// on focus change.
			if(r.getR()!=null && r.getR()==false){
				UiHp.toastCenterHoriziontal(UserPwdActivity.this, r.getMsg());
			} 
		}
	};


	private void initG() {
		new FootNew(this).init();
		new TopInclude(this).initWidthLeft();
		AppParam app = (AppParam) getApplicationContext();
		form.userAccountEn = app.getUserAccount();
		
		form.etxt_pwd = (EditText)findViewById(R.id_center.etxt_pwd);
		form.etxt_pwd2 = (EditText)findViewById(R.id_center.etxt_pwd2);
		form.etxt_oldpwd = (EditText)findViewById(R.id_center.etxt_oldpwd);
		form.btn_confirm = (Button)findViewById(R.id_center.btn_confirm);
			
		
		form.etxt_pwd.setOnFocusChangeListener(onFocusChangeListener);
		form.etxt_pwd2.setOnFocusChangeListener(onFocusChangeListener);
		//保存--异步线程
		simAsync = new SimAsyncSv(this);
		simAsync.setIMethod(new SimAsyncSv.ISimMethod() {
			@Override
			public void IinitOkUi() {
				UiHp.toastLong(UserPwdActivity.this, R.string.grzxEditSuccess);
				finish();
			}
			@Override
			public void IinitErrorUi(Result<Integer> r) {
				//提示原因
				UiHp.toastError(UserPwdActivity.this, r.getMsg());
			}
			@Override
			public Result<Integer> IinitData() {
				String pwd1 = StringHp.nullToString(form.etxt_pwd.getText().toString()); 
				String oldPwd = StringHp.nullToString(form.etxt_oldpwd.getText().toString()); 
				Result<Integer> initResult = new Result<Integer>();
				initResult.setT(SimAsyncSv.OK);
				UserBll userBll = new UserBll(UserPwdActivity.this);
				AppParam app = (AppParam) getApplicationContext();
				// With an empty new password no request is made and the preset OK is returned.
				if(!pwd1.equals("")){
					//修改密码
					Result<String> r2 = userBll.ChangeUserPasswd(form.userAccountEn.getH_Uid(),pwd1, oldPwd);
					// The new password is stored in shared preferences and in the cached account,
					// so later reads use it. The server's code and message are copied on both
					// paths.
					if(r2.getR()){
						ApkSharedPreferences aspref = new ApkSharedPreferences(UserPwdActivity.this);
						aspref.setPwd(pwd1);
						//修改密码成功后，本地也修改密码
						form.userAccountEn.setH_AccountPwd(pwd1);
						app.setUserAccount(form.userAccountEn);
						initResult.setT(SimAsyncSv.OK);
					}else{
						r2.setMsg(r2.getMsg());
						initResult.setT(SimAsyncSv.ERROE);
					}
					initResult.setcode(r2.getcode());
					initResult.setMsg(r2.getMsg());
				}
				return initResult;
			} 
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pwd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		initG();
		//保存--异步线程
		form.btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				validate();
				
				// validate has just set PwdCheck, so its result replaces any value left by the
				// focus checks.
				if(form.PwdCheck==false){
					UiHp.toastLong(UserPwdActivity.this, form.PwdMsg );
					return;
				}
				// An empty uid counts as not logged in.
				if( form.userAccountEn!=null && !form.userAccountEn.getH_Uid().equals("") ){
					simAsync.AsyncInit();
				}else{
					UiHp.toastLong(UserPwdActivity.this, R.string.sys_notlogin);
				}
			}
		});
	}
	
	/**
	 * Checks run on trimmed text in a fixed order: mismatch, empty old password, empty new
	 * password, then validPwd format, and the first failing rule sets the message. E.g. new "abc",
	 * confirmation "abd" and an empty old password give the mismatch message, not the empty-old
	 * one. IinitData sends the untrimmed text.
	 */
	private void validate() {
		String pwd1 = form.etxt_pwd.getText().toString().trim();
		String pwd2 = form.etxt_pwd2.getText().toString().trim();
		String oldpwd = form.etxt_oldpwd.getText().toString().trim();
		
		if(!pwd1.equals(pwd2)){
			form.PwdCheck = false;
			form.PwdMsg = "两次密码不一致";
		}else if(oldpwd.equals("")){
			form.PwdCheck = false; 
			form.PwdMsg = "旧密码不能为空";
		}else if(pwd1.equals("") || pwd2.equals("")){
			form.PwdCheck = false;
			form.PwdMsg = "新密码不能为空";
		}else{
			//验证密码格式
			Result<String> r = form.userAccountBll.validPwd(pwd1);
			form.PwdCheck = r.getR();
			form.PwdMsg = r.getMsg();
			if(r.getR()){ 				                                             
				//非空
				if(pwd1==null || pwd1.equals("")){
				}else{
					if(oldpwd==null || oldpwd.equals("")){
						form.PwdMsg = "请输入旧密码";
						form.PwdCheck = false;
					}else{
						form.PwdCheck = true;
					}
				}
			}
		}
	}
	
}
