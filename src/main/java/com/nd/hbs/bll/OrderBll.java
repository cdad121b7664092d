/*
 * Builds order requests against the order actions: stop lists, order lists, single-order lookups,
 * booking and cancelling. Each method fills a parameter map and calls HttpSv, using GET for
 * queries and POST for bookreg and cancelbook. Card and status enums are sent as their ordinals.
 * The short GetOrderList overloads fix the card type to IDCard and leave the other filters empty.
 * One of them reads the server date from the application object, which must be an AppParam.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nd.common.DateHp;
import com.nd.common.Result;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.em.CardTypeEm;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.en.OrderEn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderBll {
    private Context c;
    public final String ACTION = "order";

    public OrderBll(Context c) {
        this.c = c;
    }
    /***
     * 获取停诊预约单列表
     * @return 停诊预约单列表
     */
    public Result<List<OrderEn>> GetUserStopList(
            CardTypeEm idtype,String id_card){
       HashMap<String, Object> param = new HashMap<String, Object>();
       // idtype must not be null, since its ordinal is read directly.
       param.put("id_type", idtype.ordinal());
       param.put("id_card", id_card);
       TypeToken<List<OrderEn>> typeToken=new TypeToken<List<OrderEn>>(){};
       HttpSv httpHp = new HttpSv(c);
       String action = ACTION + "/getstoporderlist";
        return httpHp.HbsGet(typeToken, action, param);
    }

    /***
     * 取消预约
     * 
     * @param hospId
     *            必须 医院id
     * @param orderId
     *            必须 订单id
     * @param remark
     *            必须 取消原因
     * @return 取消结果
     */
    public Result<String> CancelBook(String hospId,
            String orderId, String remark) {
        // The result starts as a failure and becomes a success only when the POST succeeds and its
        // body passes the check below.
        Result<String> r=new Result<String>();
        r.setR(false);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("hosp_id", hospId);
        param.put("order_id", orderId);
        param.put("remark", remark);
        try{
            HttpSv httpHp = new HttpSv(c);
            String action = ACTION + "/cancelbook";
            String jsonObject="";
            Result<String> httpResult= httpHp.HbsPost(jsonObject, action, param);
            if(httpResult.getR()){
            	r.setR(true);
		        r.setMsg(httpResult.getMsg());
		        String result=httpResult.getT();
		        //解析Json
		        JsonParser jsonParser=new JsonParser();
		        // If the body is a JSON array whose first element is an object with val 0, the
		        // result becomes a failure with T set to 0; any other parsable body keeps the
		        // success. A parse error, an empty array or an object without val throws an
		        // exception, which is caught below.
		        JsonElement el= jsonParser.parse(result);
		        if(el instanceof JsonArray){
					JsonElement ele = ((JsonArray)el).get(0);
					if(ele instanceof JsonObject){
						int val = ((JsonObject) ele).get("val").getAsInt();
						if(val == 0){
							r.setR(false);
							r.setT(String.valueOf(val));
							r.setMsg("取消预约失败");
						}
					}
				}
            } else{
                r.setMsg(httpResult.getMsg());
                r.setR(httpResult.getR());
            }
        }catch(Exception e){
            // Every exception, from the request or from the parsing, ends as R false with the
            // exception message.
            r.setR(false);
            r.setMsg(e.getMessage());
        }

        return r;
    }

    /***
     * 查询预约信息
     * 
     * @param hospId
     *            必须 医院id
     * @param orderId
     *            必须 订单id
     * @return 预约信息
     */
    public Result<OrderEn> GetOrderInfo(
            String hospId, String orderId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("hosp_id", hospId);
        param.put("order_id", orderId);
        HttpSv httpHp = new HttpSv(c);
        String action = ACTION + "/getorderinfo";
        TypeToken<List<OrderEn>> typeToken=new TypeToken<List<OrderEn>>(){};
        Result<List<OrderEn>> dResult= httpHp.HbsGet(typeToken, action, param);
        // Like the other single-item lookups, only the first order of the list is kept, and an
        // empty list still leaves R true with no order.
        Result<OrderEn> r=new Result<OrderEn>();
        r.setMsg(dResult.getMsg());
        r.setR(dResult.getR());
        if(dResult.getR() && dResult.getT()!=null && dResult.getT().size()>0){
            r.setT(dResult.getT().get(0));
        }
        return r;
    }
    
    
    public Result<List<OrderEn>> GetOrderList(String idCard, OrderStatusEm oStatusEm) {
        AppParam appParam=(AppParam) c.getApplicationContext();
        // Looks from the server date D to D+14, both sent as day-only dates, for the given status.
        Date startBook = appParam.getServerDate();
        Date endBook = DateHp.addDate(startBook,14);
    	return GetOrderList("","","",null,startBook,endBook,"",CardTypeEm.IDCard, idCard,"",oStatusEm);
    }
    
    public Result<List<OrderEn>> GetOrderList(String idCard,Date startBook,
			Date endBook) {
    	// Passes a null status, which the full version sends as an empty string.
    	return GetOrderList("","","",null,startBook,endBook,"",CardTypeEm.IDCard, idCard,"",null);
    }
    
    public Result<List<OrderEn>> GetOrderList(String idCard,Date startBook,
			Date endBook, OrderStatusEm oStatusEm) {
    	return GetOrderList("","","",null,startBook,endBook,"",CardTypeEm.IDCard, idCard,"",oStatusEm);
    }
    
    
    
    public Result<List<OrderEn>> GetOrderList(String hospId, String doctorId,
            String specialtyId, Date bookDate, Date startBook, Date endBook,
            String ssid, CardTypeEm cardType, String idCard,
            String attentCard,OrderStatusEm statuEm) {
        // Only the three dates and the status are converted from null to empty strings. The other
        // strings go in as given, and cardType must not be null because its ordinal is read.
        HashMap<String, Object> param = new HashMap<String, Object>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        param.put("hosp_id", hospId);
        param.put("ssid", ssid);
        param.put("id_type", cardType.ordinal());
        param.put("id_card", idCard);
        param.put("book_date", bookDate == null ? "" : dateFormat.format(bookDate));
        param.put("start_book", startBook == null ? "": dateFormat.format(startBook));
        param.put("end_book", endBook == null ? "" : dateFormat.format(endBook));
        param.put("specialty_id", specialtyId);
        param.put("attend_card", attentCard);
        param.put("doctor_id", doctorId);
        param.put("status", statuEm==null ? "":statuEm.ordinal());
        
        TypeToken<List<OrderEn>> typeToken=new TypeToken<List<OrderEn>>(){};
        HttpSv httpHp = new HttpSv(c);
        String action = ACTION + "/getorderlist";
        return httpHp.HbsGet(typeToken, action, param);
    }

    public Result<OrderEn> BookReg(String hospId,
            String sourceId, String realname, Integer sex, String ssid,
            CardTypeEm cardType, String idCard, String tel, String attentCard) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Booking fields go in as given, and cardType must not be null.
        param.put("hosp_id", hospId);
        param.put("source_id", sourceId);
        param.put("realname", realname);
        param.put("ssid", ssid);
        param.put("id_type", cardType.ordinal());
        param.put("id_card", idCard);
        param.put("tel", tel);
        param.put("attend_card", attentCard);
        param.put("sex", sex);
        String action = ACTION + "/bookreg";
        HttpSv httpHp =new  HttpSv(c);
        TypeToken<List<OrderEn>> typeToken=new TypeToken<List<OrderEn>>(){};
        Result<List<OrderEn>> dResult= httpHp.HbsPost(typeToken, action, param);
        Result<OrderEn> r=new Result<OrderEn>();
        r.setMsg(dResult.getMsg());
        r.setR(dResult.getR());
        // Unlike the lookups, a successful call with an empty or missing list is turned into a
        // failure, so R true always comes with the list's first element in T.
        if(dResult.getR() && dResult.getT()!=null && dResult.getT().size()>0){
            r.setT(dResult.getT().get(0));
        }else{
            r.setR(false);
        }
        return r;
    }

}
