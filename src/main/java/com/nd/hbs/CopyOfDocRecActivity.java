/*
 * Shows up to three doctors from a doctor-list query and sends the user to booking confirmation
 * when one is chosen. The query uses the hospital, specialty, date and time slot passed in the
 * launching intent. onCreate sets the layout, initG binds views, reads the extras and wires an
 * AsyncInitSv whose data step is initData and whose success step is initHeadView; AsyncInit then
 * runs them. Tapping a doctor while logged out opens login for a result, and onActivityResult
 * completes the hop with the doctor stored in doctorEnResult. onRestart lowers the cached
 * remaining count of the doctor named by the static refresh fields.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.FileSv;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.ui.TopInclude;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class CopyOfDocRecActivity extends BaseActivity {
    /**
     * Intent extra keys read in initG: specialty and hospital as strings, TIME_ID as an int and
     * DAY_ID as a serializable Date.
     */
    public static final String SPECAIL_ID = "SPECAIL_ID";
    public static final String HOSP_ID = "HOSP_ID";
    public static final String DAY_ID = "DAY_ID";
    public static final String TIME_ID = "TIME_ID";

    /**
     * 是否刷新医生可用号数量
     */
    public static Boolean RE_SOURCES_NUM = false;
    /**
     * Doctor id whose remaining count onRestart lowers when RE_SOURCES_NUM is true; matched with
     * equals against each listed doctor's id.
     */
    public static String RE_DOCTORID = "";

    /**
     * Holds both the bound widgets and the query parameters and results; initData, initHeadView,
     * the click handlers and onActivityResult all read and write it.
     */
    private DocRecViews views;

    /**
     * Request code for the login screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE = 1;

    AsyncInitSv asyncInitSv;

    /**
     * Must run after setContentView in onCreate, because every findViewById here looks in that
     * layout; it also builds asyncInitSv, which onCreate starts right after.
     */
    void initG() {
        views = new DocRecViews();

        views.ly_content = findViewById(R.id_item_doc.ly_content);

        views.hosp = (TextView) findViewById(R.id_item_doc.txt_dochosp);
        views.resourceNum = (TextView) findViewById(R.id_item_doc.txt_sourcenum);
        views.level = (TextView) findViewById(R.id_item_doc.txt_doclevel);
        views.name = (TextView) findViewById(R.id_item_doc.txt_docname);
        views.image = (ImageView) findViewById(R.id_item_doc.img_doc);
        views.feat = (TextView) findViewById(R.id_item_doc.txt_desc);
        views.sec = (TextView) findViewById(R.id_item_doc.txt_docsec);
        views.hr = (Button) findViewById(R.id_item_doc.btn_hr);
        views.txt_distance = (TextView) findViewById(R.id_item_doc.txt_distance);

        views.hosp1 = (TextView) findViewById(R.id_doc_rec.txt_dochosp1);
        views.level1 = (TextView) findViewById(R.id_doc_rec.txt_doclevel1);
        views.name1 = (TextView) findViewById(R.id_doc_rec.txt_docname1);
        views.image1 = (ImageView) findViewById(R.id_doc_rec.img_doc1);
        views.sec1 = (TextView) findViewById(R.id_doc_rec.txt_docsec1);
        views.hosp2 = (TextView) findViewById(R.id_doc_rec.txt_dochosp2);
        views.level2 = (TextView) findViewById(R.id_doc_rec.txt_doclevel2);
        views.name2 = (TextView) findViewById(R.id_doc_rec.txt_docname2);
        views.image2 = (ImageView) findViewById(R.id_doc_rec.img_doc2);
        views.sec2 = (TextView) findViewById(R.id_doc_rec.txt_docsec2);
        views.ly_both = findViewById(R.id_doc_rec.ly_both);
        views.ly_line = findViewById(R.id_item_doc.ly_line);
        views.ly_second = findViewById(R.id_doc_rec.ly_second);
        views.ly_third = findViewById(R.id_doc_rec.ly_third);

        views.topInclude = new TopInclude(this);

        // Without extras the id fields and date stay null and sched_name stays 0, and those values
        // go to GetDoctorList as they are.
        Bundle bd = this.getIntent().getExtras();
        if (bd != null) {
            views.specialtyId = bd.getString(SPECAIL_ID);
            views.hospId = bd.getString(HOSP_ID);
            views.sched_name = bd.getInt(TIME_ID);
            views.date = (Date) bd.getSerializable(DAY_ID);
        }

        // The top bar's next control opens DocActivity with the same date and time slot and
        // finishes this screen, so going back does not return here.
        views.topInclude.control.next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CopyOfDocRecActivity.this, DocActivity.class);
                intent.putExtra("BOOK_DATE", views.date);
                intent.putExtra("TIME_ID", views.sched_name);
                CopyOfDocRecActivity.this.startActivity(intent);
                CopyOfDocRecActivity.this.finish();

            }
        });

		// The status initData returns selects the callback: OK leads to initHeadView, NOTHING to a
		// top bar with only the doctor-list title, and ERROE to the error callback, which does
		// nothing here.
		asyncInitSv = new AsyncInitSv(this);
        asyncInitSv.setIPageMethod(new AsyncInitSv.IinitMethod() {

			@Override
			public Result<Integer> IinitData() {
				return initData(); 
			}

			@Override
			public void IinitOkUi() {
				initHeadView(); 
			}

			@Override
			public void IinitNothingUi() {
				views.topInclude.initTop(R.string.doc_doclist, "");
			}

			@Override
			public void IinitErrorUi(Result<Integer> result) {
			}
		}).setContentView(views.ly_content); 
    }

    /**
     * Same login-or-confirm branching as the per-doctor handlers, sending whatever doctorEnResult
     * holds; unlike them it adds no TIME_ID extra.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isLogin = UserAccountBll
                    .Islogin(CopyOfDocRecActivity.this);
            if (!isLogin) {
                Intent intent = new Intent();
                intent.setClass(CopyOfDocRecActivity.this, LoginActivity.class);
                CopyOfDocRecActivity.this.startActivityForResult(intent,
                        REQUEST_CODE);

            } else {
                Intent intent = new Intent();
                intent.setClass(CopyOfDocRecActivity.this, HrCorfimActivity.class);

                try {
                    // If serialization throws, the trace is printed and the intent is still
                    // started, carrying neither the docid nor the date extra.
                    intent.putExtra("docid", JsonHp.Serialization(views.doctorEnResult));
                    intent.putExtra("BOOK_DATA", views.date);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CopyOfDocRecActivity.this.startActivity(intent);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.doc_rec_head);

        initG();
        asyncInitSv.AsyncInit(); 

    }

    /**
     * Fills the first slot in full (remaining count, distance, specialty note, booking button,
     * photo) and slots two and three with a short summary. Each slot is filled only when the list
     * has that many entries, and the rows not needed are hidden.
     */
    private void initHeadView() {

        if (views.doctorList != null && views.doctorList.getDoctor() != null) {
            List<DoctorEn> list = views.doctorList.getDoctor();

            if (list.size() >= 1) {
                // Declared final so the listener below captures this slot's doctor rather than
                // whatever doctorEnResult holds at click time.
                final DoctorEn item = list.get(0);
                
                // Later blocks overwrite this, so after initHeadView doctorEnResult holds the last
                // doctor filled in (the third of three, say); that is why each click handler
                // resets it to its own item first.
                views.doctorEnResult = item;

                views.resourceNum.setText("剩余号："
                        + StringHp.nullToString(item.getSource_Nums()));
                views.hosp.setText(StringHp.nullToString(item.getHosp_name()));
                views.sec.setText(StringHp.nullToString(item
                        .getSpecialty_name()));
                // Level text is the grade name followed by DicSv's label for grade2, with nulls
                // turned into strings by nullToString before the lookup.
                views.level.setText(StringHp
                        .nullToString(item.getGrade_name())
                        + DicSv.getDoctorGrade2(StringHp.nullToString(item
                        .getGrade2())));
                views.name.setText(StringHp.nullToString(item.getDoctor_name()));
                views.txt_distance.setText(StringHp.nullToString(item
                        .getDistance()));
                views.feat.setText("擅长：" + StringHp.nullToString(item.getFeat()));

                views.hr.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stored before the login check so onActivityResult can forward this same
                        // doctor once login returns.
                        views.doctorEnResult = item;

                        boolean isLogin = UserAccountBll
                                .Islogin(CopyOfDocRecActivity.this);
                        if (!isLogin) {
                            Intent intent = new Intent();
                            intent.setClass(CopyOfDocRecActivity.this,
                                    LoginActivity.class);
                            CopyOfDocRecActivity.this.startActivityForResult(
                                    intent, REQUEST_CODE);

                        } else {

                            Intent intent = new Intent();
                            intent.setClass(CopyOfDocRecActivity.this,
                                    HrCorfimActivity.class);

                            try {

                                // If serialization throws, none of the three extras are added but
                                // the confirmation screen is still started.
                                intent.putExtra("docid", JsonHp.Serialization(item));
                                intent.putExtra("BOOK_DATA", views.date);
                                intent.putExtra("TIME_ID", views.sched_name);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CopyOfDocRecActivity.this.startActivity(intent);

                        }
                    }
                });

                FileSv.loadImage(views.image, item.getPhoto(), "");
            }

            // The second and third doctors get summary rows that are tappable as a whole, with no
            // remaining count or distance shown.
            if (list.size() >= 2) {
                final DoctorEn item = list.get(1);
                views.doctorEnResult = item;

                views.hosp1.setText(StringHp.nullToString(item.getHosp_name()));
                views.sec1.setText(StringHp.nullToString(item
                        .getSpecialty_name()));
                views.level1.setText(StringHp
                        .nullToString(item.getGrade_name())
                        + DicSv.getDoctorGrade2(StringHp.nullToString(item
                        .getGrade2())));
                views.name1
                        .setText(StringHp.nullToString(item.getDoctor_name()));

                views.ly_second.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        views.doctorEnResult = item;
                        boolean isLogin = UserAccountBll
                                .Islogin(CopyOfDocRecActivity.this);
                        if (!isLogin) {
                            Intent intent = new Intent();
                            intent.setClass(CopyOfDocRecActivity.this,
                                    LoginActivity.class);
                            CopyOfDocRecActivity.this.startActivityForResult(
                                    intent, REQUEST_CODE);

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(CopyOfDocRecActivity.this,
                                    HrCorfimActivity.class);
                            try {
                                intent.putExtra("docid", JsonHp.Serialization(item));
                                intent.putExtra("BOOK_DATA", views.date);
                                intent.putExtra("TIME_ID", views.sched_name);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CopyOfDocRecActivity.this.startActivity(intent);

                        }
                    }
                });

                FileSv.loadImage(views.image1, item.getPhoto(), "");
            } else {
                // With exactly one doctor, both the summary row ly_both and the divider ly_line
                // are removed from layout.
                views.ly_both.setVisibility(View.GONE);
                views.ly_line.setVisibility(View.GONE);
            }
            if (list.size() >= 3) {
                final DoctorEn item = list.get(2);
                views.doctorEnResult = item;
                views.hosp2.setText(StringHp.nullToString(item.getHosp_name()));
                views.sec2.setText(StringHp.nullToString(item
                        .getSpecialty_name()));
                views.level2.setText(StringHp
                        .nullToString(item.getGrade_name())
                        + DicSv.getDoctorGrade2(StringHp.nullToString(item
                        .getGrade2())));
                views.name2
                        .setText(StringHp.nullToString(item.getDoctor_name()));

                views.ly_third.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        views.doctorEnResult = item;
                        boolean isLogin = UserAccountBll
                                .Islogin(CopyOfDocRecActivity.this);
                        if (!isLogin) {
                            Intent intent = new Intent();
                            intent.setClass(CopyOfDocRecActivity.this,
                                    LoginActivity.class);
                            CopyOfDocRecActivity.this.startActivityForResult(
                                    intent, REQUEST_CODE);

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(CopyOfDocRecActivity.this,
                                    HrCorfimActivity.class);

                            try {
                                intent.putExtra("docid", JsonHp.Serialization(item));
                                intent.putExtra("BOOK_DATA", views.date);
                                intent.putExtra("TIME_ID", views.sched_name);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CopyOfDocRecActivity.this.startActivity(intent);

                        }
                    }
                });

                FileSv.loadImage(views.image2, item.getPhoto(), "");
            } else {
                // With exactly two doctors the third slot becomes INVISIBLE rather than GONE, so
                // it keeps its space and the second slot's position does not shift.
                views.ly_third.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Plain holder: widgets are set once in initG, doctorList and doctorEn by initData, and
     * doctorEnResult by initHeadView and the click handlers.
     */
    private class DocRecViews {

        DoctorList doctorList;
        DoctorEn doctorEnResult;
        /**
         * The first doctor after initData, and the doctor just updated after onRestart finds a
         * match.
         */
        DoctorEn doctorEn;
        TopInclude topInclude;
        String specialtyId;
        String hospId;

        /**
         * Time slot id from the TIME_ID extra; stays 0 when the intent has no extras.
         */
        int sched_name = 0;
        Date date;

        TextView hosp;
        TextView resourceNum;
        TextView level;
        TextView name;
        ImageView image;
        TextView feat;
        TextView sec;
        Button hr;

        TextView hosp1;
        TextView level1;
        TextView name1;
        ImageView image1;
        TextView sec1;
        TextView hosp2;
        TextView level2;
        TextView name2;
        ImageView image2;
        TextView sec2;
        TextView txt_distance;

        View ly_both;
        View ly_line;

        View ly_content;

        View ly_second;
        View ly_third;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求吗来区别
        switch (requestCode) {
            case REQUEST_CODE:
                // Only a return from login carrying LoginActivity.RESULT_CODE continues to
                // confirmation; any other result code leaves the user on this screen.
                if (resultCode == LoginActivity.RESULT_CODE) {
                    Intent intent = new Intent();
                    intent.setClass(this, HrCorfimActivity.class);
                    try {
                        intent.putExtra("docid", JsonHp.Serialization(views.doctorEnResult));
                        intent.putExtra("BOOK_DATA", views.date);
                        intent.putExtra("TIME_ID", views.sched_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);

                }
                break;
        }
    }

    /**
     * Runs as AsyncInitSv's data step and turns the query outcome into its status: a failed query
     * gives ERROE, a null or empty list gives NOTHING, and anything else gives OK. The code and
     * message are copied from the query result in every case.
     */
    public Result<Integer> initData() {
        Result<Integer> result_return = new Result<Integer>();

        DoctorBll doctorBll = new DoctorBll(this);

        // The single booking date fills both date arguments, and the scheduled time id is passed
        // as the last argument.
        Result<DoctorList> result = doctorBll.GetDoctorList(views.hospId,
                views.specialtyId, 1, 15, views.date, views.date,
                views.sched_name);

        if (result.getR()) {
            views.doctorList = result.getT();

            if (views.doctorList == null
                    || views.doctorList.getDoctor() == null
                    || views.doctorList.getDoctor().size() == 0) {
                result_return.setT(AsyncInitSv.NOTHING);
            } else {
                result_return.setT(AsyncInitSv.OK);

                if (views.doctorList.getDoctor().size() > 0) {
                    views.doctorEn = views.doctorList.getDoctor().get(0);
                }
            }

        } else {
            result_return.setT(AsyncInitSv.ERROE);
        }

        result_return.setcode(result.getcode());
        result_return.setMsg(result.getMsg());

        return result_return;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before the loop so the decrement happens once per request.
        if (RE_SOURCES_NUM) {
            RE_SOURCES_NUM = false;
            // Finds every doctor whose id equals RE_DOCTORID and lowers its count by one without
            // going below zero. For example, "3" becomes "2" and "0" stays "0".
            for (int i = 0; i < views.doctorList.getDoctor().size(); i++) {
                DoctorEn de = views.doctorList.getDoctor().get(i);
                if (RE_DOCTORID.equals(de.getDoctor_id())) {
                    if (StringHp.String2Int(de.getSource_Nums()) > 0) {
                        views.doctorList
                                .getDoctor()
                                .get(i)
                                .setSource_Nums(
                                        String.valueOf(StringHp
                                                .String2Int(de
                                                        .getSource_Nums()) - 1));
                    }
                    views.doctorEn = views.doctorList.getDoctor().get(i);
                    // Only slot 0 shows a remaining count on screen, so the label is refreshed
                    // just when the match is the first doctor.
                    if (i == 0) {
                        views.resourceNum.setText("剩余号："
                                + StringHp.nullToString(views.doctorEn
                                .getSource_Nums()));
                    }
                }

            }
        }
    }

}
