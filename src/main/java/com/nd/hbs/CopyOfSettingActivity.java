/*
 * Settings screen that routes taps on its rows to the suggestion, about, notice and welcome
 * screens or to an update check, and shows a logout button only to logged-in users. The layout is
 * set once in onCreate, but initG runs on every onResume. Because of that, the header, footer,
 * login-dependent button and row listeners are rebuilt each time the screen comes back to the
 * foreground.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.common.UiHp;
import com.nd.hbr.service.ApkVersionUpdateNewSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

public class CopyOfSettingActivity extends BaseActivity {

    SettingViews views = new SettingViews();
    /**
     * One listener shared by all five rows, dispatching on the clicked view's id; an id with no
     * case does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {

                case R.id_setting.rly_suggest:

                    intent.setClass(CopyOfSettingActivity.this, SuggestActivity.class);
                    CopyOfSettingActivity.this.startActivity(intent);
                    break;

                case R.id_setting.rly_about:
                    intent.setClass(CopyOfSettingActivity.this, AboutActivity.class);
                    CopyOfSettingActivity.this.startActivity(intent);
                    break;

                case R.id_setting.rly_notice:

                    intent.setClass(CopyOfSettingActivity.this, NoticeActivity.class);
                    CopyOfSettingActivity.this.startActivity(intent);
                    break;

                case R.id_setting.rly_welcome:

                    intent.setClass(CopyOfSettingActivity.this, WelcomeActivity.class);
                    CopyOfSettingActivity.this.startActivity(intent);
                    break;

                case R.id_setting.rly_update:
                    // The update check runs from this screen rather than by starting another
                    // activity.
                    new ApkVersionUpdateNewSv(CopyOfSettingActivity.this).checkUpdate(true);

                    break;
            }

        }
    };

    void initG() {

        new FootNew(CopyOfSettingActivity.this).init();
        new TopInclude(CopyOfSettingActivity.this).initSetting();

        views.btn_confirm = (Button) findViewById(R.id_setting.btn_confirm);
        // Checked on each resume, so the button matches the current login state, for instance
        // after the user logs in from another screen.
        if (!UserAccountBll.Islogin(this)) {
            views.btn_confirm.setVisibility(View.GONE);
        } else {
            views.btn_confirm.setVisibility(View.VISIBLE);
            views.btn_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logs out and heads to login, passing sAllActivity along; then a toast
                    // confirms and this screen finishes.
                    UserAccountBll.LoginOutAndGotoLogin(CopyOfSettingActivity.this, CopyOfSettingActivity.sAllActivity);
                    UiHp.toastLong(CopyOfSettingActivity.this, "退出成功");
                    CopyOfSettingActivity.this.finish();
                }
            });
        }

        // rly_pf is looked up but gets no listener here, so taps on it do nothing from this class.
        views.rly_pf = (RelativeLayout) findViewById(R.id_setting.rly_pf);
        views.rly_suggest = (RelativeLayout) findViewById(R.id_setting.rly_suggest);
        views.rly_notice = (RelativeLayout) findViewById(R.id_setting.rly_notice);
        views.rly_about = (RelativeLayout) findViewById(R.id_setting.rly_about);
        views.rly_welcome = (RelativeLayout) findViewById(R.id_setting.rly_welcome);
        views.rly_update = (RelativeLayout) findViewById(R.id_setting.rly_update);

        views.rly_suggest.setOnClickListener(clickListener);
        views.rly_about.setOnClickListener(clickListener);
        views.rly_notice.setOnClickListener(clickListener);
        views.rly_welcome.setOnClickListener(clickListener);
        views.rly_update.setOnClickListener(clickListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initG();

    }

    /**
     * Widget references filled in initG on each resume.
     */
    class SettingViews {
        RelativeLayout rly_pf;
        RelativeLayout rly_suggest;
        RelativeLayout rly_notice;
        RelativeLayout rly_ts;
        RelativeLayout rly_about;
        RelativeLayout rly_welcome;
        RelativeLayout rly_update;

        Button btn_confirm;

    }
}
