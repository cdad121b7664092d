/*
 * Sends user feedback. The confirm button blocks an empty comment and otherwise starts simAsync.
 * Its IinitData posts the text through SuggestBll and turns the outcome into SimAsyncSv.OK or
 * ERROE, copying the code and message across. IinitOkUi shows a toast and closes the screen, while
 * IinitErrorUi shows the returned message.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.common.Result;
import com.nd.common.UiHp;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.SuggestBll;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

public class SuggestActivity extends BaseActivity {

    SimAsyncSv simAsync;

    class Widgets {
        TopInclude topInclude;
        EditText etxt_comment;
        Button btn_confirm;
    }

    Widgets widgets = new Widgets();

    void initG() {
        // 初始化foot
        new FootNew(this).init();
        // 初始化头部获取控件并创建方法
        new TopInclude(this).initWidthLeft();
        // 控件初始化
        widgets.etxt_comment = (EditText) findViewById(R.id_suggest.etxt_comment);
        widgets.btn_confirm = (Button) findViewById(R.id_suggest.btn_confirm);
        // simAsync is assigned only below, but a click cannot be handled before initG returns, so
        // the field is set by then.
        widgets.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = widgets.etxt_comment.getText().toString();
                // Only an empty string is blocked; text made only of spaces still gets sent.
                if (txt == null || txt.equals("")) {
                    UiHp.toastLong(SuggestActivity.this, "反馈内容不能为空哦");
                }
                else {
                    simAsync.AsyncInit();
                }
            }
        });

        simAsync = new SimAsyncSv(this);

        simAsync.setIMethod(new SimAsyncSv.ISimMethod() {

            @Override
            public void IinitOkUi() {
                UiHp.toastLong(SuggestActivity.this, "反馈成功");
                finish();
            }

            @Override
            public void IinitErrorUi(Result<Integer> r) {
                UiHp.toastError(SuggestActivity.this, r.getMsg());
            }

            @Override
            public Result<Integer> IinitData() {
                Result<Integer> initResult = new Result<Integer>();
                SuggestBll bll = new SuggestBll(SuggestActivity.this);
                // The comment is read again here, when the background work runs, not at click
                // time.
                Result<String> r = bll.PostSuggest(widgets.etxt_comment.getText().toString());
                if (r.getR()) {
                    initResult.setT(SimAsyncSv.OK);
                }
                else {
                    initResult.setT(SimAsyncSv.ERROE);
                }
                // The code and message are copied over so that IinitErrorUi can show the server's
                // message through r.getMsg().
                initResult.setcode(r.getcode());
                initResult.setMsg(r.getMsg());
                return initResult;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.suggest);
        initG();
    }
}
