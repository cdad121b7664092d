/*
 * Collects an ID card number and a password typed twice, validates them, and when all three checks
 * pass stores the ID card and password in the static fields of Pretool and opens RegActivity. Text
 * watchers and focus listeners keep the check flags and messages in the shared State current as
 * the user types or leaves a field. next() recomputes every check before it decides, so the flags
 * act only as a cache. Focusing a field scrolls the form so that field sits near the top.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.SysImageBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.PicEm;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;
import com.nd.hbs.ui.VScrollView;

/**
 * All views and validation results live in one State instance so the anonymous listeners and
 * next() can read and write the same values.
 */
public class RegPreActivity extends BaseActivity {
    final State state = new State();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initG looks up views, otherwise findViewById returns null
		// and the listener setup fails.
		setContentView(R.layout.user_reg_1);
		initG();
		state.screenHeight= RegPreActivity.this.getWindowManager()
				.getDefaultDisplay().getHeight();// 屏幕高度（像素）
	}

	private void initG() {
		new FootNew(RegPreActivity.this).init();
		state.topInclude = new TopInclude(this);
		state.topInclude.initRegPre();
		
		state.etxt_idcard = (EditText) findViewById(R.id_reg.etxt_idcard);
		state.etxt_pwd = (EditText) findViewById(R.id_reg.etxt_pwd);
		state.etxt_pwd2 = (EditText) findViewById(R.id_reg.etxt_pwd2);
		state.btn_confirm = (Button) findViewById(R.id_reg.btn_confirm);

		// These two registrations are replaced further down by listeners that scroll first and
		// then delegate back to onFocusChangeListener, so validation on losing focus still runs
		// for both fields.
		state.etxt_idcard.setOnFocusChangeListener(onFocusChangeListener);
		state.etxt_pwd.setOnFocusChangeListener(onFocusChangeListener);
		
		state.svOverall=(VScrollView)findViewById(R.id_reg.sv_overall);
		// Re-compares both trimmed passwords on each edit of the second field only; editing the
		// first field leaves PwdSameCheck as it was, which is why next() compares again.
		state.etxt_pwd2.addTextChangedListener( new TextWatcher()
		     {
		      public void afterTextChanged(Editable s)
		      {          
		      }
		      public void beforeTextChanged(CharSequence s, int start, int count,int after)
		      {      
		      }
		      @Override
		      public void onTextChanged(CharSequence s, int start, int before, int count )
		      {	
		    	  String txt_pwdString= state.etxt_pwd.getText().toString().trim();
			    	String txt_pwd2 = state.etxt_pwd2.getText().toString().trim();
			       if(!txt_pwd2.equals(txt_pwdString)){
			    	   state.PwdSameCheck=false;
			    	   state.PwdSameMsg="两次密码不一致";        	   
			        } else{
			        	state.PwdSameCheck=true;
			        }
		      }
		});
		state.etxt_pwd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if(hasFocus){      
					    // Scrolls by the gap between the field's top less a 5 px margin and the
					    // current offset, e.g. getTop 405 and offset 150 gives smoothScrollBy(0,
					    // 250); this listener does not delegate, so no validation toast comes from
					    // this field.
					    int top=v.getTop()-5;	
					    int a=state.svOverall.getVerticalScrollOffset();
				        state.svOverall.smoothScrollBy(0, top-a);
				      }  
			}
		});
		
		state.etxt_pwd.addTextChangedListener( new TextWatcher()
	     {
	      @Override
	      public void afterTextChanged(Editable s)
	      { 
	       
	      }
	      @Override
	      public void beforeTextChanged(CharSequence s, int start, int count,
	        int after)
	      {
	    	  
	      }
	      @Override
	      public void onTextChanged(CharSequence s, int start, int before, int count )
	      {     	
	    	   // validPwd sees the untrimmed text, while the match check trims both passwords.
	    	   Result<String> r=	state.userAccountBll.validPwd(state.etxt_pwd.getText().toString());
	    	   state.PwdCheck =r.getR();
	           state.PwdMsg=r.getMsg();
	      }
	     });
	
	state.etxt_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if(hasFocus){      
					    int top=v.getTop()-5;		        
				        
					    int a=state.svOverall.getVerticalScrollOffset();
					   
				        
				        state.svOverall.smoothScrollBy(0,top-a);
				      }  
				 // Delegates so that leaving the password field still validates it and shows a
				 // toast on failure.
				 onFocusChangeListener.onFocusChange(v, hasFocus);
			}
		});
	
	state.etxt_idcard.addTextChangedListener( new TextWatcher()
    {
     @Override
     public void afterTextChanged(Editable s)
     { 
      
     }
     @Override
     public void beforeTextChanged(CharSequence s, int start, int count,
       int after)
     {
    	 
     }
     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count )
     {     	
    	 // Updates the ID card flag and message on every keystroke without showing anything; the
    	 // toast comes only on losing focus or on submit.
    	 Result<String> r=	state.userAccountBll.validIdCard(state.etxt_idcard.getText().toString());
    	 state.IdCardCheck =r.getR();
         state.IdCardMsg=r.getMsg();
     }
    });

	state.etxt_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			 if(hasFocus){      
				    int top=v.getTop()-5;		        
			        state.svOverall.smoothScrollBy(0, top-state.svOverall.getVerticalScrollOffset());
			      }  
			 onFocusChangeListener.onFocusChange(v, hasFocus);
		}
	});

		state.btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});

		// The top bar's next control and the confirm button both submit through next().
		state.topInclude.control.next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				next();
			}
		});


		 
		 state.img_bg=(ImageView)this.findViewById(R.id_reg.img_bg);
		 SysImageBll sysImageBll=new SysImageBll(this);
		 sysImageBll.initASyncImag(state.img_bg, PicEm.Reg);
		 
		 // Pressing Done on the last field submits; returning false does not consume the action,
		 // so the system's default Done handling still happens.
		 state.etxt_pwd2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					
					next();
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	private void next() {
		   // All three checks are recomputed because the cached flags can be stale, e.g. after the
		   // first password is edited without touching the second.
		   Result<String> r=	state.userAccountBll.validPwd(state.etxt_pwd.getText().toString());
    	   state.PwdCheck =r.getR();
           state.PwdMsg=r.getMsg();
    	
        String txt_pwdString= state.etxt_pwd.getText().toString().trim();
    	String txt_pwd2 = state.etxt_pwd2.getText().toString().trim();
       if(!txt_pwd2.equals(txt_pwdString)){
    	   state.PwdSameCheck=false;
    	   state.PwdSameMsg="两次密码不一致";        	   
        } else{
        	state.PwdSameCheck=true;
        }
       
       Result<String> resultString= state.userAccountBll.validIdCard(state.etxt_idcard.getText().toString());
       state.IdCardCheck=resultString.getR();
       state.IdCardMsg=resultString.getMsg();
       if(state.IdCardCheck && state.PwdCheck && state.PwdSameCheck){
				// The stored password is the untrimmed text that validPwd accepted, not the
				// trimmed text used for the match check.
				Pretool.IDCARD = state.etxt_idcard.getText().toString();
				Pretool.PWD = state.etxt_pwd.getText().toString();

				Intent intent = new Intent();
				intent.setClass(RegPreActivity.this, RegActivity.class);
				RegPreActivity.this.startActivity(intent);

		}else {
			// Only the first failing check is shown, in the order ID card, password, match.
			if(!state.IdCardCheck){
				UiHp.toastLong(this, state.IdCardMsg);
			}else if(!state.PwdCheck){
				 
	        	 UiHp.toastLong(this, state.PwdMsg);
	        	
			}else if(!state.PwdSameCheck){
			 
	        	 UiHp.toastLong(this, state.PwdSameMsg);
	        	
			}
			
		}
	}

	/** 焦点改变事件 **/
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The cast requires v to be an EditText; while focus is being gained, or for any other
			// view id, r stays the fresh Result, and the null test below decides whether a toast
			// appears.
			EditText editText = (EditText) v;
			String s = StringHp.nullToString(editText.getText().toString());
			Result<String> r=new Result<String>();
			switch (v.getId()) {
			case R.id_reg.etxt_idcard:
				if (!hasFocus) {

					 r = state.userAccountBll.validIdCard(s);
					 state.IdCardCheck =r.getR();
			         state.IdCardMsg=r.getMsg();

				}
				break;
			case R.id_reg.etxt_pwd:
				if (!hasFocus) {

					 r = state.userAccountBll.validPwd(s);
				  	   state.PwdCheck =r.getR();
				  	   state.PwdMsg=r.getMsg();
				}
				break;

			default:
				break;
			}
			if (r.getR()!=null && !r.getR() ) {
				UiHp.toastCenterHoriziontal(RegPreActivity.this, r.getMsg());
			}
		}
	};

	 /**
	  * The flags are boxed Booleans that start false, and the messages start empty until a Result
	  * fills them.
	  */
	 class State {
		 Button btn_confirm;
			EditText etxt_idcard;
			EditText etxt_pwd;
			EditText etxt_pwd2;
			TopInclude topInclude;
			VScrollView svOverall;
			int screenHeight;
			ImageView img_bg;
			/**
			 * Constructed with the activity while RegPreActivity itself is being constructed,
			 * before onCreate runs.
			 */
			UserAccountBll userAccountBll=new UserAccountBll(RegPreActivity.this);
			Boolean PwdCheck=false;
			Boolean PwdSameCheck=false;
			Boolean IdCardCheck=false;
			
			String PwdMsg="";
			String PwdSameMsg="";
			String IdCardMsg="";

	}

}
