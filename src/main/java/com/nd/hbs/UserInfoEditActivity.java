/*
 * Lets a logged-in user edit real name, mobile number and 一卡通 (社保卡) number, and shows account
 * name, ID card type and ID card number in TextViews. initG, called from onResume, binds the
 * widgets, fills them from the account held by AppParam and sets up a SimAsyncSv whose IinitData
 * sends the change. Field checks run when a field loses focus and again in validate before submit.
 * Both write the shared flags and messages in UserInfoForm, which the confirm handler reads before
 * it starts AsyncInit. On success the edited values are copied into the cached account and the
 * screen closes.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.common.RegexHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.bll.UserBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

public class UserInfoEditActivity extends BaseActivity {
	/**
	 * Single holder for this screen's widgets and validation state; the focus listener, validate
	 * and the click handler all read and write it.
	 */
	UserInfoForm form = new UserInfoForm();
	SimAsyncSv simAsync;
	/**个人信息验证**/
	class UserInfoForm{
		UserAccountEn userAccountEn;
		EditText etxt_mobile;
		EditText etxt_name;
		EditText etxt_ykno;
		TextView etxt_idcard;//身份证
		TextView txt_accountname;//昵称
		TextView txt_cardt;//证件类型
		Button  btn_confirm;
		
		/**
		 * Each flag starts true, so a field that was never focused counts as valid until validate
		 * recomputes it on submit. The matching Msg string holds the text that is toasted when the
		 * flag is false.
		 */
		Boolean RealNameCheck = true;
		Boolean MobileCheck = true;
		Boolean YKNOCheck = true;
		Boolean IdCardCheck = true;
		
		String IdCardMsg="";
		String RealNameMsg="";
		String MobileMsg="";
		String YKNOMsg="";
		
		UserAccountBll userAccountBll = new UserAccountBll(UserInfoEditActivity.this);
		
	}
	View.OnFocusChangeListener onFocusChangeListener = new   View.OnFocusChangeListener () {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editView = (EditText)v;
			String s = StringHp.nullToString(editView.getText().toString());
			Result<String> r = new Result<String>();
			switch (v.getId()) {
				case  R.id_center.etxt_name://真实姓名验证
					// Checks run only when focus leaves the field, so typing is never interrupted;
					// the result is stored for the submit handler.
					if(hasFocus==false){
						r = form.userAccountBll.validUserName(s);
						form.RealNameCheck = r.getR();
						form.RealNameMsg = r.getMsg();
					}
					break;
				case  R.id_center.etxt_mobile:
					if(hasFocus==false){
						r = form.userAccountBll.validMobile(s);
						form.MobileCheck = r.getR();
						form.MobileMsg = r.getMsg();
					}
					break;
				case R.id_center.etxt_ykno:
					if(hasFocus==false){
						
						// An empty card number is accepted. Otherwise it must pass
						// checkNumOrEnglish and be 6 to 16 characters long; e.g. 12345 (5
						// characters) fails and sets YKNOMsg.
						if(!s.equals("")){//有可能对于无此信息
							if(!RegexHp.checkNumOrEnglish(s) || s.length()<6 || s.length()>16){
								form.YKNOCheck = false;
								form.YKNOMsg = "请输入合法的一卡通（社保卡）号码";
							}else{
								
								form.YKNOCheck = true;
							}
						}else{
							form.YKNOCheck = true;
						}
					}
					break;
			}
			// Only the name and mobile cases assign r, so only their failures are toasted here. A
			// card-number failure is just recorded and reported on submit.
			if(r.getR()!=null && r.getR()==false){
				UiHp.toastCenterHoriziontal(UserInfoEditActivity.this, r.getMsg());
			}
		}
	};
	

	private void initG() {
		new FootNew(this).init();
		new TopInclude(this).initWidthLeft();
		AppParam app = (AppParam) getApplicationContext();
		// The fields below are filled from this cached account, and IinitData later compares the
		// edited text against it to detect changes.
		form.userAccountEn = app.getUserAccount();
		
		form.etxt_mobile = (EditText)findViewById(R.id_center.etxt_mobile);
		form.etxt_name = (EditText)findViewById(R.id_center.etxt_name);
		form.etxt_ykno = (EditText)findViewById(R.id_center.etxt_ykno);
		form.etxt_idcard = (TextView) findViewById(R.id_center.etxt_idcard);
		form.txt_accountname = (TextView) findViewById(R.id_center.txt_accountname);
		form.txt_cardt = (TextView) findViewById(R.id_center.txt_cardt);
		form.btn_confirm = (Button)findViewById(R.id_center.btn_confirm);
		
		
		form.etxt_mobile.setOnFocusChangeListener(onFocusChangeListener);
		form.etxt_name.setOnFocusChangeListener(onFocusChangeListener);
		form.etxt_ykno.setOnFocusChangeListener(onFocusChangeListener);
		
		form.etxt_name.setText(StringHp.nullToString(form.userAccountEn.getH_RealName()));
		form.etxt_mobile.setText(StringHp.nullToString(form.userAccountEn.getH_MobileNo()));
		form.etxt_ykno.setText(StringHp.nullToString(form.userAccountEn.getH_CardNo()));
		
		form.txt_accountname.setText(StringHp.nullToString(form.userAccountEn.getH_AccountName()));
		// The stored ID card type code is turned into display text by DicSv.
		form.txt_cardt.setText(DicSv.getCardType(form.userAccountEn.getH_IdCardType()));
		form.etxt_idcard.setText(StringHp.nullToString(form.userAccountEn.getH_IdCardNo()));
		
		form.btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		simAsync = new SimAsyncSv(this);
		// IinitData reports OK or ERROE in the Result's T. The two UI callbacks either show a
		// success toast and close the screen, or toast the returned message.
		simAsync.setIMethod(new SimAsyncSv.ISimMethod() {
			@Override
			public void IinitOkUi() {
				UiHp.toastLong(UserInfoEditActivity.this, R.string.grzxEditSuccess);
				finish();
			}
			@Override
			public void IinitErrorUi(Result<Integer> r) {
				//提示原因
				UiHp.toastError(UserInfoEditActivity.this, r.getMsg());
			}
			@Override
			public Result<Integer> IinitData() {
				String realname = StringHp.nullToString(form.etxt_name.getText().toString()); 
				String mobile = StringHp.nullToString(form.etxt_mobile.getText().toString()); 
				String cardno = StringHp.nullToString(form.etxt_ykno.getText().toString());
				Result<Integer> initResult = new Result<Integer>();
				initResult.setT(SimAsyncSv.OK);
				UserBll userBll = new UserBll(UserInfoEditActivity.this);
				AppParam app = (AppParam) getApplicationContext();
				// If card number, mobile and name all match the cached account, no request is sent
				// and the preset OK result, with no message, is returned.
				if(form.userAccountEn!=null){
					if(	!form.userAccountEn.getH_CardNo().equals(cardno) || 
						!form.userAccountEn.getH_MobileNo().equals(mobile) ||  
						!form.userAccountEn.getH_RealName().equals(realname)){  
						//信息有变化时才提交修改
						Result<String> r = userBll.ChangeUserInfo(form.userAccountEn.getH_Uid(), realname, cardno, mobile);
						// On success the cached account is updated and stored back in AppParam, so
						// later reads of the account see the new values. The server's code and
						// message are passed on in both branches.
						if(r.getR()){
							//修改本地信息
							form.userAccountEn.setH_CardNo(cardno);
							form.userAccountEn.setH_RealName(realname);
							form.userAccountEn.setH_MobileNo(mobile);
							app.setUserAccount(form.userAccountEn);
							initResult.setT(SimAsyncSv.OK);
							initResult.setcode(r.getcode());
							initResult.setMsg(r.getMsg());
						}else{
							initResult.setcode(r.getcode());
							initResult.setMsg(r.getMsg());
							initResult.setT(SimAsyncSv.ERROE);
						}
					}
				}
				return initResult;
			} 
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// initG rebinds the widgets and reloads their values from the account each time the screen
		// resumes. The listener set below replaces the one attached in initG.
		initG();
		//保存--异步线程
		form.btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recomputes every flag from the current text, so submit does not rely on the
				// focus-loss checks having run.
				validate();
								
				// An account with an empty uid is treated as not logged in. Flags are tested in
				// the order name, card number, mobile, and only the first failure is toasted.
				if( form.userAccountEn!=null && !form.userAccountEn.getH_Uid().equals("") ){
					if(!form.RealNameCheck){
						UiHp.toastLong(UserInfoEditActivity.this, form.RealNameMsg);
						return;
					}
					if(!form.YKNOCheck){
						UiHp.toastLong(UserInfoEditActivity.this, form.YKNOMsg);
						return;
					}
					if(!form.MobileCheck){
						UiHp.toastLong(UserInfoEditActivity.this, form.MobileMsg);
						return;
					}
					
					simAsync.AsyncInit();	
				}else{
					UiHp.toastLong(UserInfoEditActivity.this, R.string.sys_notlogin);
				}			
			}
		});
	}
	
	/**
	 * Applies the focus listener's rules to all three fields at once. The mobile and name text go
	 * to the validators without nullToString.
	 */
	private void validate() {
		//手机
		Result<String> r = form.userAccountBll.validMobile(form.etxt_mobile.getText().toString());
		form.MobileCheck = r.getR();
		form.MobileMsg = r.getMsg();
		//姓名
		r = form.userAccountBll.validUserName(form.etxt_name.getText().toString());
		form.RealNameCheck = r.getR();
		form.RealNameMsg = r.getMsg();
		//一卡通号码验证
		String ykno = StringHp.nullToString(form.etxt_ykno.getText().toString());
		if(!ykno.equals("")){//有可能对于无此信息
			if(!RegexHp.checkNumOrEnglish(ykno) || ykno.length()<6 || ykno.length()>16){
				form.YKNOCheck = false;
				form.YKNOMsg = "请输入合法的一卡通（社保卡）号码";
			}else{
				form.YKNOCheck = true;
			}
		}else{
			form.YKNOCheck = true;
		}
	}
}
