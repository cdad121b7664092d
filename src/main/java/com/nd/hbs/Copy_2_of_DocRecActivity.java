/*
 * Shows the doctors who still have slots for the hospital, specialty, date and schedule passed in
 * the intent, one page at a time. onCreate builds the views and a PageSv pager whose callbacks run
 * initPage to fetch a page, then initUi and initHeadView to show it. The first doctor received is
 * kept in g.doctorEn and shown in a list header with its own booking button; every later doctor
 * goes into p.data for the adapter. startLoading swaps a list doctor into the header, and
 * onRestart lowers slot counts when the static flags at the end are raised.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.JsonHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.DocRecListAdapter;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.ui.DocHr;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.Date;

import org.json.JSONException;

public class Copy_2_of_DocRecActivity extends BaseActivity {

	/**
	 * Holds the views and screen state that the methods below share; initG fills it, and
	 * g.doctorEn is the doctor shown in the header.
	 */
	public class G {
		AlertDialog dlg;
		public DoctorEn doctorEn;
		EditText etxt_ssid;

		TextView feat;

		View headView;

		TextView hosp;
		String hospId;
		ImageView image;
		TextView level;

		/**
		 * Schedule id read from TIME_ID; it stays 0 when the intent has no extras.
		 */
		public int sched_name = 0;
		View ly_content;
		TextView name;
		TextView resourceNum;
		TextView sec;

		String specialtyId;

		View ssidView;

		TopInclude topInclude;

		TextView txt_likenum;

		TextView txt_ssid;

		Date date;
		
		Button hr;
		
		LinearLayout ly_line;
		
		RelativeLayout rly_container;
		
		TextView txt_distance;

	}
	
	public G g;
	
	/**
	 * Must run before p.AsyncInit, because it creates p, registers the page callbacks and adds the
	 * list header before any adapter is set.
	 */
	void initG(){
		
		g = new G();
		
		new FootNew(this).init();
		Pretool.clearHr();

		LayoutInflater inflater = LayoutInflater.from(this);
			
		g.ssidView = inflater.inflate(R.layout.alter_ssid, null);

		g.etxt_ssid = (EditText) g.ssidView
				.findViewById(R.id_alter_ssid.etxt_ssid);
		
		
		// 第一个行
		g.headView = inflater.inflate(R.layout.doc_rec_head, null);

		g.ly_content = g.headView.findViewById(R.id_item_doc.ly_content);

		g.hosp = (TextView) g.headView.findViewById(R.id_item_doc.txt_dochosp);
		g.resourceNum = (TextView) g.headView.findViewById(R.id_item_doc.txt_sourcenum);
		g.level = (TextView) g.headView.findViewById(R.id_item_doc.txt_doclevel);
		g.name = (TextView) g.headView.findViewById(R.id_item_doc.txt_docname);
		g.image = (ImageView) g.headView.findViewById(R.id_item_doc.img_doc);
		g.feat = (TextView) g.headView.findViewById(R.id_item_doc.txt_desc);
		g.sec = (TextView) g.headView.findViewById(R.id_item_doc.txt_docsec);
		g.txt_ssid = (TextView) g.headView.findViewById(R.id_item_doc.txt_ssid);
		g.txt_likenum = (TextView) g.headView.findViewById(R.id_item_doc.txt_likenum);
		g.hr = (Button) g.headView.findViewById(R.id_item_doc.btn_hr);
		g.txt_distance = (TextView)g.headView.findViewById(R.id_item_doc.txt_distance);
		g.ly_line = (LinearLayout) g.headView.findViewById(R.id_item_doc.ly_line);
		
		
		// Found in the activity layout, not the header; it is the loading overlay that
		// startLoading shows and hides.
		g.rly_container = (RelativeLayout) findViewById(R.id_loading2.rly_container);
		
		g.topInclude = new TopInclude(this);

		final Bundle bundle = this.getIntent().getExtras();
		// Without extras the ids and date stay null, and they are passed to the doctor query as
		// they are.
		if (bundle != null) {
			g.specialtyId = bundle.getString(SPECAIL_ID);
			g.hospId = bundle.getString(HOSP_ID);
			g.sched_name = bundle.getInt(TIME_ID);
			g.date = (Date) bundle.getSerializable(DAY_ID);
		}

		// Opens the header doctor's detail screen with the date and schedule, then finishes this
		// screen so it leaves the back stack.
		g.topInclude.control.next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Copy_2_of_DocRecActivity.this, DocActivity.class);
				intent.putExtra("BOOK_DATE", g.date);
				intent.putExtra("TIME_ID", g.sched_name);
				// If JSON serialization fails, the stack trace is printed and the detail screen
				// still starts, only without DOCTOR_EN.
				try {
					intent.putExtra("DOCTOR_EN",
							JsonHp.Serialization(g.doctorEn));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				finish();
			}
		});
		
		p = new PageSv<DoctorEn, DocRecListAdapter>(this);
		// Every page asks for 11 rows. On the first the first doctor goes to the header, so the list
		// shows 10.
		p.setIsLoading(false)
		.setLoadEnd(false)
		.setPage(1)
		.setRows(11)
		.setTotal(0)
		.setIsFirstLoading(true)
		.setLView((ListView) findViewById(R.id_doc_rec.lv_list))
		.setFirstLoadingNothingTxt("号被抢光了，更换其他日期试试吧")
		.setLViewLoadError(false)
		.setIPageMethod(new PageSv.IPageMethod() {
			@Override
			public void IinitUi() {
				initUi();
			}
			
			@Override
			public Result<Integer> IinitPage() {
				return initPage();
			}
			
			// Runs once a page has loaded; it redraws the header, since initPage may have just set
			// g.doctorEn.
			@Override
			public void IinitOk() {
				initHeadView();
				p.adapter.notifyDataSetChanged();
			}
		});

		// A ListView header has to be added before setAdapter, which initUi calls later, during
		// loading.
		p.lView.addHeaderView(g.headView);

	}
	
	public PageSv<DoctorEn, DocRecListAdapter> p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_rec);
		 initG();
		 p.AsyncInit(false);
	} 
	
	/**
	 * Shows the overlay, scrolls to the top and, 400 ms later, puts the current header doctor at
	 * position index and shows doctorEn in the header. For example, a tap on row 3 swaps that
	 * doctor with the header one.
	 */
	public void startLoading(int index, DoctorEn doctorEn){
		
		g.rly_container.setVisibility(View.VISIBLE);
		
		ImageView img_loading = (ImageView) findViewById(R.id_loading2.img_loading);		
		img_loading.setImageResource(R.drawable.loading);
		
		AnimationDrawable ad = (AnimationDrawable) img_loading.getDrawable();
		ad.start();
		
		p.lView.setSelection(0);// 将listview设置为开头位置
		p.lView.setSelectionFromTop(0, 0);
		
		// The handler is bound to the thread that calls startLoading, so the list and header
		// updates in handleMessage run there.
		final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                    // 以下是刷新UI
            	
            		p.data.set(index, g.doctorEn);
            		
            		g.doctorEn = new DoctorEn();
            		g.doctorEn = doctorEn;
            		
            		initHeadView();
                    p.adapter.notifyDataSetChanged();
            		
    				p.lView.setSelection(0);
    				p.lView.setSelectionFromTop(0, 0);
    				
        			g.rly_container.setVisibility(View.GONE);
            }
		};
		// Waits on a separate thread so the overlay animation plays without blocking the caller;
		// an interrupted sleep only skips the rest of the wait.
		Runnable taskRunnable = new Runnable() {
            public void run() {
                    // 短暂延时后通知刷新
                    try {
                            Thread.sleep(400);
                    } catch (InterruptedException e) {
                            e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
            }
		};
		new Thread(taskRunnable).start();

	}

	/**
	 * Does nothing until a first doctor exists. It is called again whenever the header doctor or
	 * its slot count changes, so every field and the button listener are set again each time.
	 */
	public void initHeadView() {

		if (g.doctorEn != null) { // 现有数据

			// With no other doctors in the list, the line under the header is hidden.
			if (p.data.size() == 0) {
				g.ly_line.setVisibility(View.GONE);
			}
			g.resourceNum.setText("剩余号："
					+ StringHp.nullToString(g.doctorEn.getSource_Nums()));
			g.hosp.setText(StringHp.nullToString(g.doctorEn.getHosp_name()));
			g.sec.setText(StringHp.nullToString(g.doctorEn.getSpecialty_name()));
			g.level.setText(
					StringHp.nullToString(g.doctorEn.getGrade_name())
							+ DicSv.getDoctorGrade2(StringHp
									.nullToString(g.doctorEn.getGrade2())));
			g.name.setText(StringHp.nullToString(g.doctorEn.getDoctor_name()));
			g.txt_distance.setText(StringHp.nullToString(g.doctorEn.getDistance()));
			
			// An empty specialty text shows the placeholder, and the text is parsed as HTML before
			// display.
			String feat = StringHp.nullToString(g.doctorEn.getFeat());
			if (feat.equals("")) {
				feat = "暂无信息";
			}
			g.feat.setText("擅长：" + Html.fromHtml(feat));
			if (g.doctorEn.getSsidif().equals("1")) {
				g.txt_ssid.setVisibility(View.VISIBLE);
			} else {
				g.txt_ssid.setVisibility(View.GONE);
			}

			g.txt_likenum.setText(StringHp.nullToString(StringHp.String2Int(g.doctorEn
					.getCommentcount())));
			
			// A count of zero or less turns the button into a disabled-looking state, with an
			// empty listener that replaces any booking listener set before.
			int sourceNum = StringHp.String2Int(g.doctorEn.getSource_Nums());
			
			if (sourceNum <= 0) {
				g.hr.setBackgroundResource(R.drawable.btn_yuyue3);
				g.hr.setText("无号源");
				g.hr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}else {
				g.hr.setText("确认预约");
				g.hr.setBackgroundResource(R.drawable.selector_hr);
				
				// DocHr gets the doctor, this activity, a TimeEn holding only the date, and the
				// schedule id, and supplies the click listener that starts booking.
				DocHr docHr = new DocHr();
				TimeEn b = new TimeEn();
				b.setDate(g.date);
				docHr.setParam(g.doctorEn, Copy_2_of_DocRecActivity.this, b, g.sched_name);
				g.hr.setOnClickListener(docHr.getOncListener());
			}

			// The placeholder picture is chosen by sex, where "1" gives the male image, and is
			// used if the photo fails to load.
			int failimgsrc = R.drawable.woman_doctor;
			if (g.doctorEn.getSex().equals("1")) {
				failimgsrc = R.drawable.man_doctor;
			}
			ImageLoader.getInstance(this).addTask(g.doctorEn.getPhoto(), g.image,
					failimgsrc);
		}

	}

	/**
	 * Only when both the request and result codes equal REQUEST_CODE (1) is the confirmation
	 * screen opened again for the header doctor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// 预约的确认界面返回 才重新提交订单界面
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			Intent intent = new Intent();
			intent.setClass(this, HrCorfimActivity.class);
			try {
				intent.putExtra("docid", JsonHp.Serialization(g.doctorEn));
				intent.putExtra("BOOK_DATA", g.date);
				intent.putExtra("TIME_ID", g.sched_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
		}
	}

	/**
	 * Fetches page p.page of p.rows doctors, then reports NOTHING, OK or ERROE to PageSv, along
	 * with the service's code and message.
	 */
	public Result<Integer> initPage() {
		Result<Integer> initResult = new Result<Integer>();
		
		DoctorBll bll = new DoctorBll(Copy_2_of_DocRecActivity.this);
		Result<DoctorList> result = bll.Getdoctorlistfilter(
				g.hospId,
				g.specialtyId, p.page, p.rows, g.date,
				g.date, g.sched_name);

		if (result.getR()) {
			DoctorList r = result.getT();
			if (r != null) {
				p.setTotal(StringHp.String2Int(r.getTotal()));
			}
			if (r != null && r.getDoctor() != null) {
				for (int i = 0; i < r.getDoctor().size(); i++) {
					// Only the first doctor of the whole result, on page 1, fills the header; from
					// then on g.doctorEn is set, so every later doctor is appended to p.data.
					if (g.doctorEn == null) {
						g.doctorEn = r.getDoctor().get(i);
					} else {
						p.data.add(r.getDoctor().get(i));
					}
				}
			}

			// A page shorter than p.rows marks the end. With 25 doctors, pages return 11, 11 and
			// 3, so loading stops after page 3, with 1 doctor in the header and 24 in the list.
			if (r == null || r.getDoctor() == null
					|| r.getDoctor().size() < p.rows) {
				p.loadEnd = true;
			}

			// NOTHING is reported only when no doctor at all has been received so far.
			if (p.data.size()==0 && g.doctorEn==null) {
				
				initResult.setT(PageSv.NOTHING);
			}else{
				initResult.setT(PageSv.OK);
			}
			// The page number advances only after a successful fetch, so a failed page is asked
			// for again next time.
			p.page++;
		} else {
			initResult.setT(PageSv.ERROE);
			// The list's error state is set only for later pages, not for a failure on the first
			// load.
			if (!p.isFirstLoading) {
				p.setLViewLoadError(true);
			}
		}
		
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		
		return initResult;
	}

	/**
	 * Creates the adapter over p.data once; later calls do nothing because p.adapter is already
	 * set.
	 */
	public void initUi() {
		if (p.adapter == null) {
			p.adapter = new DocRecListAdapter(Copy_2_of_DocRecActivity.this, p.data);
			p.lView.setAdapter(p.adapter);
			
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					// The image loader is unlocked when scrolling stops and locked during a drag
					// or a fling.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						MLog.i("gps", "SCROLL_STATE_IDLE");
						ImageLoader.getInstance(Copy_2_of_DocRecActivity.this).unlock();
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						MLog.i("gps", "SCROLL_STATE_TOUCH_SCROLL");
						ImageLoader.getInstance(Copy_2_of_DocRecActivity.this).lock();
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						MLog.i("gps", "SCROLL_STATE_FLING");
						ImageLoader.getInstance(Copy_2_of_DocRecActivity.this).lock();
						break;

					default:
						break;
					}
				
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// It is also unlocked when the last row is visible or the first visible item
					// is at position 0 or less.
					if ((firstVisibleItem + visibleItemCount >= totalItemCount) || firstVisibleItem<=0) {
						ImageLoader.getInstance(Copy_2_of_DocRecActivity.this).unlock();
					}
			
				}
			});
		}
	}

	/**
	 * On return from another screen, if the flag is raised, the doctor with id RE_DOCTORID has one
	 * slot taken off, in the header and in the list.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (RE_SOURCES_NUM) {
			// The flag is cleared first, so each raise leads to one decrement only.
			RE_SOURCES_NUM = false;
			
			if (g.doctorEn != null && RE_DOCTORID.equals(g.doctorEn.getDoctor_id())) {
				// The count never goes below zero: "3" becomes "2", while "0" stays "0".
				if (StringHp.String2Int(g.doctorEn.getSource_Nums()) > 0) {
					g.doctorEn.setSource_Nums(""+(StringHp.String2Int(g.doctorEn.getSource_Nums())-1));
				}
				initHeadView();
			}
			for (int i = 0; i < p.data.size(); i++) {
				DoctorEn d = p.data.get(i);
				if (RE_DOCTORID.equals(d.getDoctor_id())) {
					if (StringHp.String2Int(d.getSource_Nums()) > 0) {
						d.setSource_Nums(""+(StringHp.String2Int(d.getSource_Nums())-1));
					}
					if (p.adapter != null) {
						p.adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	

	public static final int REQUEST_CODE = 1;
	public static final String SPECAIL_ID = "SPECAIL_ID";
	public static final String HOSP_ID = "HOSP_ID";
	public static final String TIME_ID = "TIME_ID";
	public static final String DAY_ID = "DAY_ID";
	
	/**
	 * This class only reads and resets these two fields, in onRestart.
	 */
	public static Boolean RE_SOURCES_NUM = false;
	public static String RE_DOCTORID = "";
	 
}
