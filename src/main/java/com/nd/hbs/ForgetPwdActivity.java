/*
 * Lets a user request a password reset by entering an ID card number and a mobile number, then
 * locks the submit button for a 60-second countdown. A click validates the ID card and then the
 * mobile number, re-enabling the button if either check fails. Otherwise it starts SimAsyncSv,
 * whose IinitData calls UserBll.ResetUserPwd with the trimmed inputs and maps the result to OK or
 * ERROE. On success, IinitOkUi sets sending and starts a background thread that posts countdown
 * messages to the handler. The final BTN_RELEASE_LOCK message restores the button and clears
 * sending. simAsyncSv is assigned in initG, which runs from onCreate before any click can happen.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.common.Result;
import com.nd.common.UiHp;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.bll.UserBll;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

public class ForgetPwdActivity extends BaseActivity {

    SimAsyncSv simAsyncSv;

    /**
     * Holds the input widgets and the sending flag. The flag is true from a successful reset until
     * the countdown releases the button, and while it is set a further click starts no request.
     */
    class ForgetPwdState {
        EditText etxt_idcard;
        EditText etxt_mobile;
        Button   btn_confirm;

        Boolean sending = false;
        Integer countdown = 30;
    }

    ForgetPwdState state = new ForgetPwdState();

    public static final int UPDATE_TIME = 1;
    public static final int BTN_RELEASE_LOCK = 2;
    /**
     * Created during activity construction on the main thread, so messages from the countdown
     * thread are applied there. UPDATE_TIME shows the remaining seconds from arg1 on the disabled
     * button. BTN_RELEASE_LOCK restores the clickable submit button and clears sending.
     */
    private Handler handler = new Handler(){
        public void dispatchMessage(Message msg){
            switch(msg.what) {
                case UPDATE_TIME:
                    Button btnb = (Button) msg.obj;
                    btnb.setClickable(false);
                    btnb.setBackgroundDrawable(btnb.getResources().getDrawable(R.drawable.main_yuyue_btn2));
                    btnb.setText(String.valueOf(msg.arg1) + "秒");
                    break;
                case BTN_RELEASE_LOCK:
                    Button btn = (Button) msg.obj;
                    btn.setClickable(true);
                    btn.setBackgroundDrawable(btn.getResources().getDrawable(R.drawable.selector_main_hrsbtn));
                    btn.setText("提交");
                    state.sending = false;
                    break;
                default:
                    break;
            }
        }
    };

    void initG(){

        TopInclude topinc = new TopInclude(this);
        topinc.initWidthLeft();

        FootNew foot = new FootNew(this);
        foot.init();

        //控件
        state.etxt_idcard = (EditText) findViewById(R.id_forgetpwd.etxt_idcard);
        state.etxt_mobile = (EditText) findViewById(R.id_forgetpwd.etxt_mobile);
        state.btn_confirm = (Button) findViewById(R.id_forgetpwd.btn_confirm);

        state.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before validation. Each failed check below re-enables it,
                // and IinitErrorUi does the same after a failed request.
                view.setClickable(false);
                view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.main_yuyue_btn2));
                if (!state.sending) {
                    String idcard = state.etxt_idcard.getText().toString().trim();
                    String mobile = state.etxt_mobile.getText().toString().trim();
                    // The ID card is checked first and the mobile only if the card passes, so each
                    // click shows at most one validation toast.
                    Result<String> vr_card = new UserAccountBll(ForgetPwdActivity.this).validIdCard(idcard);
                    if (!vr_card.getR()) {
                        UiHp.toastLong(ForgetPwdActivity.this, vr_card.getMsg());
                        view.setClickable(true);
                        view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.selector_main_hrsbtn));
                    } else {
                        Result<String> vr_mob = new UserAccountBll(ForgetPwdActivity.this).validMobile(mobile);
                        if (!vr_mob.getR()) {
                            UiHp.toastLong(ForgetPwdActivity.this, vr_mob.getMsg());
                            view.setClickable(true);
                            view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.selector_main_hrsbtn));
                        } else {
                            simAsyncSv.AsyncInit();
                        }
                    }
                }
            }
        });

        simAsyncSv = new SimAsyncSv(this);
        simAsyncSv.setIMethod(new SimAsyncSv.ISimMethod() {
            @Override
            public void IinitOkUi() {
                //更改文字、Toast、更改按钮背景图、启动时间
                if (!state.sending) {
                    UiHp.toastLong(ForgetPwdActivity.this, "找回成功，密码将发送到您的手机上。");
                    state.btn_confirm.setBackgroundResource(R.drawable.main_yuyue_btn2);
                    state.sending = true;

                    //倒计时
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // count starts at 60 and drops by one after each message and a
                                // one-second sleep. The button therefore shows 60秒, 59秒 … 1秒 over
                                // about a minute before the release message is sent.
                                Integer count = 60;
                                while (count > 0) {
                                    Message msg = new Message();
                                    msg.what = UPDATE_TIME;
                                    // The button travels inside the message; this worker thread
                                    // never changes the view itself and leaves that to the
                                    // handler.
                                    msg.obj = state.btn_confirm;
                                    msg.arg1 = count;
                                    handler.sendMessage(msg);
                                    count -= 1;
                                    Thread.sleep(1000);
                                }
                                Message msg_ = new Message();
                                msg_.what = BTN_RELEASE_LOCK;
                                msg_.obj = state.btn_confirm;
                                handler.sendMessage(msg_);
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void IinitErrorUi(Result<Integer> r) {
                // Restores the button that the click listener disabled, so the user can retry
                // after the error toast.
                state.btn_confirm.setClickable(true);
                state.btn_confirm.setBackgroundDrawable(state.btn_confirm.getResources().getDrawable(R.drawable.selector_main_hrsbtn));
                UiHp.toastError(ForgetPwdActivity.this, r.getMsg());
            }

            @Override
            public Result<Integer> IinitData() {
                Result<Integer> initResult = new Result<Integer>();
                UserBll b = new UserBll(ForgetPwdActivity.this);
                // Reads the current text of both fields, trimmed the same way as in the validation
                // step.
                Result<String> r = b.ResetUserPwd(state.etxt_idcard.getText().toString().trim(), state.etxt_mobile.getText().toString().trim());
                if (r.getR()){
                    initResult.setT(SimAsyncSv.OK);
                }else{
                    initResult.setT(SimAsyncSv.ERROE);
                }
                // Code and message are copied in both branches, so the error toast can show the
                // service's own message.
                initResult.setcode(r.getcode());
                initResult.setMsg(r.getMsg());
                return initResult;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initG looks up the forgetpwd views.
        setContentView(R.layout.forgetpwd);
        initG();
    }
}
