/*
 * Sends analytics text to the server: Insert prepends an equals sign to the text and passes it
 * through HbsStrPut to the analytics/add action, using a new HttpSv built on the stored Context.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.nd.common.Result;
import com.nd.hbr.service.HttpSv;

public class AnalyticsBll {
    private Context c;
    private String ACTION = "analytics";

    public AnalyticsBll(Context c) {
        this.c = c;
    }

    /***
     * 提交统计数据
     *
     * @param bodyStr
     *            统计内容
     * @return 提交结果
     */
    public Result<String> Insert(String bodyStr) {
        HttpSv httpHp = new HttpSv(c);
        String body = "=" + bodyStr;
        String action = ACTION + "/add";
        return httpHp.HbsStrPut("", action, body);
    }
}
