/*
 * Sends order comments and reads them back through HttpSv under the ordercomment actions, and
 * turns a service score into its satisfaction text.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.en.OrderCommentEn;
import com.nd.hbs.en.OrderCommentList;

import java.util.HashMap;
import java.util.List;

public class OrderCommentBll {
    private String ACTION = "ordercomment";
    private Context c;

    public OrderCommentBll(Context c) {
        this.c = c;
    }

    /***
     * 评价服务
     *
     * @param h_orderid
     *            订单id
     * @param comment
     *            评价内容
     * @param doctoreffect
     *            医生疗效评分
     * @param doctorservice
     *            医生服务评分
     * @param sickname
     *            患者名称
     * @return 评价是否成功 true:成功，false:失败
     */
    public Result<String> Comment(String h_orderid, String comment, int doctoreffect, int doctorservice, String sickname) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("h_orderid", h_orderid);
        param.put("comment", comment);
        param.put("sickname", sickname);
        param.put("doctoreffect", doctoreffect);
        param.put("doctorservice", doctorservice);

        HttpSv httpHp = new HttpSv(c);
        String action = ACTION + "/add";
        Result<String> r= httpHp.HbsPost("", action, param);
        // The POST counts as successful only when its body reads true in any letter case; any
        // other body sets R false while keeping the body in T.
        if(r.getR() && !r.getT().toLowerCase().equals("true")){
            r.setR(false);

        }
        return r;
    }

    /***
     * 医生评价列表
     *
     * @param doctorid
     *            医生id
     * @param pageno
     *            页码
     * @param pagesize
     *            每页数量
     * @return 评价列表
     */
    public Result<OrderCommentList> GetListByDoctorId(String doctorid, int pageno, int pagesize) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("doctorid", doctorid);
        param.put("pageno", pageno);
        param.put("pagesize", pagesize);
        HttpSv httpHp = new HttpSv(c);
        String action = ACTION + "/getlist";
        // The comment list comes back as one OrderCommentList object, not as a list to unwrap.
        TypeToken<OrderCommentList> typeToken = new TypeToken<OrderCommentList>() {
        };
        Result<OrderCommentList> dResult = httpHp.HbsGet(typeToken, action, param);
        return dResult;
    }

    /***
     * 评价详情，返回结果集
     *
     * @param orderid
     *            订单id
     * @return 评价详情
     */
    public Result<List<OrderCommentEn>> Get(String orderid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // This action takes order_id, while Comment sends the order as h_orderid.
        param.put("order_id", orderid);
        HttpSv httpHp = new HttpSv(c);
        TypeToken<List<OrderCommentEn>> typeToken = new TypeToken<List<OrderCommentEn>>() {
        };
        String action = ACTION + "/get";
        return httpHp.HbsGet(typeToken, action, param);

    }


    /**
     * 医生服务评分对应的满意度文字
     */
    public static String getdocService(Integer v) {
        // Only 0, 60, 70, 80, 90 and 100 have a text, and 0 shares the lowest text with 60. Any
        // other score, such as 75, gives the empty string, and a null v throws
        // NullPointerException when the switch unboxes it.
        String s = "";
        switch (v) {
            case 0:
            case 60:
                s = "很不满意";
                break;
            case 70:
                s = "不满意";
                break;
            case 80:
                s = "一般";
                break;
            case 90:
                s = "很满意";
                break;
            case 100:
                s = "非常满意";
                break;
        }
        return s;
    }


}
