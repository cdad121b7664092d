/*
 * Supplies hospital filter options and hospital queries. The static helpers build the grade and
 * distance option lists, whose values are strings to be sent back as filters. The list queries add
 * the caller's coordinates and send the request through a fresh HttpSv. Coordinates come from the
 * current location held in AppParam or, when none is held, from ApkSharedPreferences. The two
 * short GetHospitalList overloads route either a city constant or a city code into one full
 * version, which turns the constant into a code through EnumBll.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.em.FjCityEm;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.HospExpandList;
import com.nd.hbs.en.HospitalList;
import com.nd.hbs.en.SearchConticonEn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HospitalBll {
    private Context c;
    public final String ACTION = "hosp";
    
    public HospitalBll(Context c){
        this.c=c;
    }
    /***
     * 获取等级下拉菜单的列表
     * 
     * @return 等级选项列表
     */
    public static List<SearchConticonEn> getGradeEns() {
        // The first entry, value -1|-1, is the no-grade option. The nested loops then add six
        // entries with values i|j, grade before level, in the order 1|3, 2|3, 1|2, 2|2, 1|1, 2|1.
        // Each is named by DicSv's level text for j followed by its grade text for i.
        List<SearchConticonEn> greEns = new ArrayList<SearchConticonEn>();
        SearchConticonEn en = new SearchConticonEn();
        en.setName("全部(等级)");
        en.setValue("-1|-1");
        greEns.add(en);
        for (int j = 3; j >= 1; j--) {
            for (int i = 1; i <= 2; i++) {
                SearchConticonEn enfor = new SearchConticonEn();
                enfor.setName(DicSv.getHospLevel(j) + DicSv.getHospGrade(i));
                enfor.setValue(i + "|" + j);
                greEns.add(enfor);
            }
        }
        return greEns;
    }

    /***
     * 获取距离下拉菜单的列表
     * 
     * @return 距离选项列表
     */
    public static List<SearchConticonEn> getDistanceEns() {
        // Builds five options: -1 for no distance limit, then 500, 1000, 2000 and 5000, each value
        // being the metre count shown in its label.
        List<SearchConticonEn> greEns = new ArrayList<SearchConticonEn>();

        SearchConticonEn enall = new SearchConticonEn();
        enall.setName("全部(距离)");
        enall.setValue("-1");
        greEns.add(enall);

        SearchConticonEn en = new SearchConticonEn();
        en.setName("500米内");
        en.setValue("500");
        greEns.add(en);

        SearchConticonEn en2 = new SearchConticonEn();
        en2.setName("1公里内");
        en2.setValue("1000");
        greEns.add(en2);

        SearchConticonEn en3 = new SearchConticonEn();
        en3.setName("2公里内");
        en3.setValue("2000");
        greEns.add(en3);

        SearchConticonEn en4 = new SearchConticonEn();
        en4.setName("5公里内");
        en4.setValue("5000");
        greEns.add(en4);

        return greEns;

    }
   

    /**
     * Passes every filter argument through unchanged, nulls included, and only rewrites the
     * coordinates.
     */
    public Result<HospExpandList> GetHospExpand(String cityCode, String area,
            String grade, String distance, String level, Integer page,
            Integer rows, Integer simple) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        String latitude, longitude;
        //当前位置经纬度
        AppParam appParam = (AppParam) c.getApplicationContext();
        BDLocation location = appParam.getDBdLocation();
        // Falls back to the coordinates saved in preferences when AppParam holds no location; an
        // empty value from either source is sent as 0.
        if (location==null){
            ApkSharedPreferences apPreferences =new ApkSharedPreferences(c);
            latitude = apPreferences.getLatitude();
            longitude =apPreferences.getLongitude();
        }else{
            longitude = StringHp.nullToString(location.getLongitude());
            latitude = StringHp.nullToString(location.getLatitude());
        }
        if (longitude.equals(""))
            longitude = "0";
        if (latitude.equals(""))
            latitude = "0";
        param.put("city_code", cityCode);
        param.put("distance", distance);
        param.put("grade", grade);
        param.put("area", area);
        param.put("level", level);
        param.put("page", page);
        param.put("rows", rows);
        param.put("simple", simple);
        param.put("lng", longitude);
        param.put("lat", latitude);
        HttpSv httpHp = new HttpSv(c);
        String action = ACTION + "/gethosplistexpand";
        HospExpandList listEn=new HospExpandList();
        
        return httpHp.HbsGet(listEn, action, param);
    }

    /***
     * 获取医院列表
     * 
     * @param cityEm
     *            可选 所在城市
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param simple
     *            医院简表
     * @param citycode
     *            城市编码，cityEm为空时使用
     * @return 医院列表
     */
    public Result<HospitalList> GetHospitalList(FjCityEm cityEm, Integer page,
            Integer rows, Integer simple, String citycode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        String latitude, longitude;
        
        //当前位置经纬度
        AppParam appParam = (AppParam) c.getApplicationContext();
        BDLocation location = appParam.getDBdLocation();
        // Uses the same location fallback as GetHospExpand, repeated here, so a change to one
        // belongs in the other.
        if (location==null){
            ApkSharedPreferences apPreferences =new ApkSharedPreferences(c);
            latitude = apPreferences.getLatitude();
            longitude =apPreferences.getLongitude();
        }else{
            longitude = StringHp.nullToString(location.getLongitude());
            latitude = StringHp.nullToString(location.getLatitude());
        }
        
        
        if (longitude.equals(""))
            longitude = "0";
        if (latitude.equals(""))
            latitude = "0";
        // A city constant takes priority and is turned into its code by EnumBll; citycode is used
        // only when the constant is null.
        if (cityEm != null) {
            param.put("city_code", EnumBll.GetCityCode(cityEm));
        }else{
            param.put("city_code", citycode);
        }
       
        param.put("page", page);
        param.put("rows", rows);
        param.put("simple", simple);
        param.put("lng", longitude);
        param.put("lat", latitude);
        HttpSv httpHp = new HttpSv(c);
        String action = ACTION + "/gethosplist";
        HospitalList listEn=new HospitalList();
        
        return httpHp.HbsGet(listEn, action, param);
    }

    /***
     * 获取医院列表
     * 
     * @param cityEm
     *            所在城市
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param simple
     *            医院简表
     * @return 医院列表
     */
    public Result<HospitalList> GetHospitalList(FjCityEm cityEm, Integer page,
            Integer rows, Integer simple) {
        // Passes an empty city code, so a null cityEm here sends city_code as the empty string.
        return GetHospitalList(cityEm, page, rows, simple,"");
    }
    
    /***
     * 获取医院列表
     * 
     * @param citycode
     *            所在城市编码
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param simple
     *            医院简表
     * @return 医院列表
     */
    public Result<HospitalList> GetHospitalList(String citycode, Integer page,
            Integer rows, Integer simple) {
        // Passes a null constant so that citycode is the one used.
        return GetHospitalList(null, page, rows, simple,citycode);
    }

    /***
     * 获取医院信息
     * 
     * @param hospId
     *            医院id
     * @return 医院信息
     */
    public Result<HospEn> GetHospitalInfo(String hospId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("hosp_id", hospId);
        HttpSv httpHp = new HttpSv(c);
        String action = ACTION + "/gethospinfo";
        TypeToken<List<HospEn>> typeToken=new TypeToken<List<HospEn>>(){};
        Result<List<HospEn>> dResult= httpHp.HbsGet(typeToken, action, param);
        // Keeps the first hospital of the returned list. R and Msg come from the list call, so a
        // success with an empty list returns R true and no hospital.
        Result<HospEn> r=new Result<HospEn>();
        r.setMsg(dResult.getMsg());
        r.setR(dResult.getR());
        if(dResult.getR() && dResult.getT()!=null && dResult.getT().size()>0){
            r.setT(dResult.getT().get(0));
        }
        return r;
    }
}
