/*
 * Builds doctor queries for the server and turns score strings into display numbers. Each query
 * method fills a HashMap of request parameters, appends a sub-action to the doctor prefix and
 * sends it through a fresh HttpSv created from the stored Context. The shorter GetDoctorList and
 * Getdoctorlistfilter overloads fill in nulls and defaults and delegate to the full versions. The
 * overload that works from a day count reads the server date from the application object, so the
 * Context's application must be an AppParam. The two static score helpers need no instance.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.common.DateHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.em.DoctorGradeEm;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DoctorBll {
    private String ACTION = "doctor";
    private Context c;

    public DoctorBll(Context c) {
        this.c = c;
    }

    /**
     * Turns a score string into a percentage of 50. Scores above 50 are first reduced by 50, so 80
     * becomes 30 and gives 60, while 40 stays 40 and gives 80. A score of exactly 50 is not
     * reduced and gives 100.
     */
    public static int scoreToProgress(String scores) {
        int progress = 0;
        Integer score = StringHp.String2Int(scores);
        int total = 50;
        if (score > 50) {
            score = score - 50;
        }
        // The float division keeps the fraction until the cast truncates it, so 25 gives 0.5 * 100
        // = 50; with integer division every score under 50 would give 0.
        progress = (int) (((float) score / (float) total) * 100);
        return progress;
    }

    /**
     * Counts stars after the same reduction of scores above 50, and integer division by 10 drops
     * the remainder: 80 becomes 30 and gives 3 stars, 45 gives 4, and 9 gives 0.
     */
    public static int scoreToStarCount(String scores) {
        int progress = 0;
        Integer score = StringHp.String2Int(scores);
        if (score > 50) {
            score = score - 50;
        }
        progress = score / 10;
        return progress;
    }

    /***
     * 获取医生信息
     *
     * @param hospId
     *            医院编号
     * @param doctorId
     *            医生编号
     * @return 医生信息
     */
    public Result<DoctorEn> GetDoctorInfo(String hospId, String doctorId) {
        // The server answers with a list even for a single doctor, and the first element becomes
        // the result.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("hosp_id", hospId);
        param.put("doctor_id", doctorId);
        String action = ACTION + "/getdoctorinfo";
        HttpSv httpHp = new HttpSv(c);
        TypeToken<List<DoctorEn>> typeToken = new TypeToken<List<DoctorEn>>() {};
        Result<List<DoctorEn>> dResult = httpHp.HbsGet(typeToken, action, param);
        // R and Msg are copied from the list call. A successful call with an empty or missing list
        // therefore returns R true with no doctor set, and a failed call leaves T unset.
        Result<DoctorEn> r = new Result<>();
        r.setMsg(dResult.getMsg());
        r.setR(dResult.getR());
        if (dResult.getR() && dResult.getT()!=null && dResult.getT().size() > 0) {
            r.setT(dResult.getT().get(0));
        }
        return r;
    }

    /***
     * 获取医生列表
     *
     * @param hospid
     *            医院编号
     * @param specialtyId
     *            专科编号
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param startdata
     *            开始时间
     * @param enddata
     *            结束时间
     * @param sched_name
     *            排班名称参数
     * @return 医生列表
     */
    public Result<DoctorList> GetDoctorList(String hospid, String specialtyId,
                                            Integer page, Integer rows, Date startdata,
                                            Date enddata, Integer sched_name) {
        // Delegates with no section, name or grade filter and with simple fixed at 1.
        return GetDoctorList(hospid, null, specialtyId, null, startdata,
                enddata, null, page, rows, 1, sched_name);
    }

    /***
     * 获取医生列表
     *
     * @param hospid
     *            医院编号
     * @param specialtyId
     *            专科编号
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param bookdays
     *            查询天数
     * @param type
     *            1：从服务器当天开始，其他：从次日开始
     * @return 医生列表
     */
    public Result<DoctorList> GetDoctorList(String hospid, String specialtyId,
                                            Integer page, Integer rows, int bookdays, int type) {
        Date startDate;
        // 获取时间段
        AppParam appParam = (AppParam) c.getApplicationContext();
        if (1 == type) {
            startDate = DateHp.addDate(appParam.getServerDate(), 0);
        } else {
            startDate = DateHp.addDate(appParam.getServerDate(), 1);
        }

        // Both ends of the range are sent, so bookdays days are covered: with type 1, a server
        // date D and bookdays 7 give D to D+6.
        Date enddata = DateHp.addDate(startDate, bookdays - 1);

        // Delegates with simple 1 and sched_name 0, while the seven-argument overload passes the
        // caller's sched_name.
        return GetDoctorList(hospid, null, specialtyId, null,
                startDate, enddata, null, page, rows, 1, 0);
    }

    /***
     * 获取医生列表
     *
     * @param hospId
     *            医院编号
     * @param sectionId
     *            科室编号
     * @param specialtyId
     *            专科编号
     * @param docName
     *            医生名称
     * @param startdata
     *            开始时间
     * @param enddata
     *            结束时间
     * @param docgrade
     *            医生级别
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param simple
     *            医生简表
     * @param sched_name
     *            排班名称参数
     * @return 医生列表
     */
    public Result<DoctorList> GetDoctorList(String hospId, String sectionId,
                                            String specialtyId, String docName, Date startdata, Date enddata,
                                            DoctorGradeEm docgrade, Integer page, Integer rows, Integer simple,
                                            Integer sched_name) {
        // Null strings are sent as empty strings, the grade as its enum ordinal and dates as
        // yyyy-MM-dd text. Page, rows, simple and sched_name are put in as given, null included.
        HashMap<String, Object> param = new HashMap<String, Object>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        param.put("hosp_id", hospId == null ? "" : hospId);
        param.put("section_id", sectionId == null ? "" : sectionId);
        param.put("specialty_id", specialtyId == null ? "" : specialtyId);
        param.put("name", docName == null ? "" : docName);
        param.put("page", page);
        param.put("rows", rows);
        param.put("grade", docgrade == null ? "" : docgrade.ordinal());
        param.put("start_date", startdata == null ? "" : dateFormat.format(startdata));
        param.put("end_date", enddata == null ? "" : dateFormat.format(enddata));
        param.put("simple", simple);
        param.put("sched_name", sched_name);
        String action = ACTION + "/getdoctorlist";
        HttpSv httpHp = new HttpSv(c);
        DoctorList listEn = new DoctorList();
        // A new DoctorList is handed to HbsGet as the type the result is built as.
        return httpHp.HbsGet(listEn, action, param);
    }

    /***
     * 过滤排班医生列表
     *
     * @param hospId
     *            医院编号
     * @param sectionId
     *            科室编号
     * @param specialtyId
     *            专科编号
     * @param docName
     *            医生名称
     * @param startdata
     *            开始时间
     * @param enddata
     *            结束时间
     * @param docgrade
     *            医生级别
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param simple
     *            医生简表
     * @param sched_name
     *            排班名称参数
     * @return 医生列表
     */
    public Result<DoctorList> Getdoctorlistfilter(String hospId, String sectionId, String specialtyId,
                                                  String docName, Date startdata, Date enddata, DoctorGradeEm docgrade,
                                                  Integer page, Integer rows, Integer simple, Integer sched_name) {
        // Builds exactly the same parameters as the full GetDoctorList and differs only in the
        // getdoctorlistfilter action, so a change to one parameter set must be repeated in the
        // other.
        HashMap<String, Object> param = new HashMap<String, Object>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        param.put("hosp_id", hospId == null ? "" : hospId);
        param.put("section_id", sectionId == null ? "" : sectionId);
        param.put("specialty_id", specialtyId == null ? "" : specialtyId);
        param.put("name", docName == null ? "" : docName);
        param.put("page", page);
        param.put("rows", rows);
        param.put("grade", docgrade == null ? "" : docgrade.ordinal());
        param.put("start_date", startdata == null ? "" : dateFormat.format(startdata));
        param.put("end_date", enddata == null ? "" : dateFormat.format(enddata));
        param.put("simple", simple);
        param.put("sched_name", sched_name);
        String action = ACTION + "/getdoctorlistfilter";
        HttpSv httpHp = new HttpSv(c);
        DoctorList listEn = new DoctorList();
        return httpHp.HbsGet(listEn, action, param);
    }


    /***
     * 过滤排班医生列表
     *
     * @param hospid
     *            医院编号
     * @param specialtyId
     *            专科编号
     * @param page
     *            页码
     * @param rows
     *            每页行数
     * @param startdata
     *            开始时间
     * @param enddata
     *            结束时间
     * @param sched_name
     *            排班名称参数
     * @return 医生列表
     */
    public Result<DoctorList> Getdoctorlistfilter(String hospid, String specialtyId,
                                                  Integer page, Integer rows, Date startdata,
                                                  Date enddata, Integer sched_name) {
        // Uses the same defaults as the seven-argument GetDoctorList: no section, name or grade,
        // and simple 1.
        return Getdoctorlistfilter(hospid, null, specialtyId, null, startdata,
                enddata, null, page, rows, 1, sched_name);
    }


    /***
     * 获取医生列表
     *
     * @param doctors
     *            医生ids
     * @param lng
     *            经度
     * @param lat
     *            纬度
     * @return 医生列表
     */
    public Result<DoctorList> GetDoctorList(String doctors, double lng,
                                            double lat) {
        // doctor_ids is passed through unchanged as one string, and the coordinates are sent as
        // doubles along with the ids.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("doctor_ids", doctors);
        param.put("lng", lng);
        param.put("lat", lat);
        String action = ACTION + "/getdoctorlistbyids";
        HttpSv httpHp = new HttpSv(c);
        DoctorList listEn = new DoctorList();
        return httpHp.HbsGet(listEn, action, param);
    }


}
