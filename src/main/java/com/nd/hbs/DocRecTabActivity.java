/*
 * Shows the doctors who have bookable sources for one hospital, specialty, date and schedule,
 * taken from the launching intent's extras. initG builds the views and a PageSv pager whose
 * callbacks run initUi, initPage and then initHeadView. initPage puts the first doctor it loads
 * into a header view (g.doctorEn) and later doctors into the paged list (p.data). The booking
 * button and the next button both work on that header doctor. The second tab loads sources by time
 * the first time it is opened. onRestart uses two static fields to lower a doctor's
 * remaining-source count.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.Context;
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
import com.nd.hbr.custom.DocRecTimeListAdapter;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.ui.DocHr;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TabControl;
import com.nd.hbs.ui.TabView;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class DocRecTabActivity extends BaseActivity {
	/**
	 * Used in onActivityResult, which acts only when this code arrives together with resultCode 1.
	 */
	public static final int REQUEST_CODE = 1;
 
	/**
	 * Static, so the value stays across instances; onRestart reads RE_DOCTORID only while this
	 * flag is true, then clears the flag.
	 */
	public static Boolean RE_SOURCES_NUM = false;
	public static String RE_DOCTORID = "";
	private Context SELF;
	/**
	 * Extra keys read in initG: SPECAIL_ID and HOSP_ID as strings, TIME_ID as an int and DAY_ID as
	 * a serialized Date.
	 */
	public static final String SPECAIL_ID = "SPECAIL_ID";
	public static final String HOSP_ID = "HOSP_ID";
	public static final String DAY_ID = "DAY_ID";
	public static final String TIME_ID = "TIME_ID";
	public G g;
	/**
	 * Formats g.date for the time tab's tag label.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Makes the time tab load its data only on the first switch to it; initG resets it to false.
	 */
	private boolean do_load_index_time = false;

	/**
	 * Holds the views and query parameters shared by the list, header and tab callbacks.
	 */
	public class G {
		public DoctorEn doctorEn;
		Button hr;

		TopInclude topInclude;
		TextView resourceNum, sec, hosp, level, feat, name, txt_distance,
				txt_likenum, txt_ssid;
		public int sourceCount;
		EditText etxt_ssid;
		ImageView image;
		AlertDialog dlg;
		String hospId, specialtyId;

		public TabControl tabControl;
		View ssidView, headView;
		public List<SourceEn> datEns;
		Date date;
		/**
		 * Schedule id from TIME_ID; it is passed to every source and doctor query and to each
		 * booking intent.
		 */
		public int sched_name = 0;
		public Date nowDate;
		View ly_content;
		LinearLayout ly_line;
		RelativeLayout rly_container;
		ListView lv_list_time;
	}

	/**
	 * Pager that owns the doctor list's data, adapter, page number, row count and end flag.
	 */
	public PageSv<DoctorEn, DocRecListAdapter> p;

	/**
	 * Needs setContentView first, because it looks up views in the activity layout; the header
	 * view is inflated here before it is attached to p.lView at the end.
	 */
	void initG() {
		this.do_load_index_time = false;
		g = new G();
		SELF = this;
		new FootNew(this).init();

		Pretool.clearHr();

		LayoutInflater inflater = LayoutInflater.from(this);
 
		g.ssidView = inflater
				.inflate(R.layout.alter_ssid, null);
		g.etxt_ssid = (EditText) g.ssidView
				.findViewById(R.id_alter_ssid.etxt_ssid);
		g.headView = inflater.inflate(R.layout.doc_rec_head, null);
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
		g.txt_distance = (TextView) g.headView.findViewById(R.id_item_doc.txt_distance);
		g.ly_line = (LinearLayout) g.headView.findViewById(R.id_item_doc.ly_line);

		g.rly_container = (RelativeLayout) findViewById(R.id_loading2.rly_container);

		g.topInclude = new TopInclude(this);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, the ids stay null, sched_name stays 0 and date stays null.
		if (bundle != null) {
			g.specialtyId = bundle.getString(SPECAIL_ID);
			g.hospId = bundle.getString(HOSP_ID);
			g.sched_name = bundle.getInt(TIME_ID);
			g.date = (Date) bundle.getSerializable(DAY_ID);
		}
		g.tabControl = (TabControl) findViewById(R.id_doc_rec.tab);
		g.tabControl
				.setOnChangeTabListener(new TabControl.OnChangeTabListener() {

					@Override
					public void changeTab(TabView old, TabView tv,
							Context context) {
						// Runs only for the tab with id 1, and only until do_load_index_time is
						// set below.
						if (tv.getTab().getId() == 1
								&& !do_load_index_time) {
							TextView tag = (TextView) findViewById(R.id_doc_rec.tag);
							tag.setText(sdf.format(g.date));
							g.lv_list_time = (ListView) findViewById(R.id_doc_rec.lv_list_time);
							initTimeData();
							DocRecTimeListAdapter timeAdapter = null;
							g.lv_list_time.setAdapter(timeAdapter);
							do_load_index_time = true;
						}
					}
				});

		// Passes the date, schedule and JSON-serialized header doctor to DocActivity, then closes
		// this screen; if serialization throws, DOCTOR_EN is left out.
		g.topInclude.control.next
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(DocRecTabActivity.this,
								DocActivity.class);
						intent.putExtra("BOOK_DATE", g.date);
						intent.putExtra("TIME_ID", g.sched_name);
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
		// Starts at page 1 with 11 rows per page; initPage compares each page's size with this row
		// count to decide when loading ends.
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(11)
				.setTotal(0).setIsFirstLoading(true)
				.setLView((ListView) this.findViewById(R.id_doc_rec.lv_list))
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

					@Override
					public void IinitOk() {
						initHeadView();
						p.adapter.notifyDataSetChanged();
					}
				});
		// Added after setLView so that the header sits above the doctor rows.
		p.lView.addHeaderView(g.headView);
	}

	/**
	 * 获取按时间分类号源
	 */
	public Result<Integer> initTimeData() {
		// Returns 34 when sources were found, 33 when none were found and 32 when the request
		// failed, plus the request's code and message.
		Result<Integer> initResult = new Result<Integer>();
		SourceBll ib = new SourceBll(this);
		Result<List<SourceEn>> r = ib.GetSourceList(g.hospId, "",
				g.specialtyId, g.date,
				g.date, g.sched_name);
		if (r.getR()) {
			List<SourceEn> datEns = r.getT();
			if (datEns != null) {
				// When the result list is null, sourceCount and datEns keep their earlier values,
				// so the check below can still see data from a previous call.
				g.sourceCount = datEns.size();
				g.datEns = datEns;
			}
			if (g.datEns != null
					&& g.datEns.size() != 0) {
				initResult.setT(34);
			} else {
				initResult.setT(33);
			}
		} else {
			initResult.setT(32);
		}
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());
		return initResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_rec_tab);
		initG();
		// Starts the first page load after initG has set up the pager.
		p.AsyncInit(false);
	}

	/**
	 * 开始加载数据
	 */
	public void startLoading(final int index, final DoctorEn doctorEn) {
		// Shows the loading overlay and scrolls to the top before the header is swapped.
		g.rly_container.setVisibility(View.VISIBLE);
		ImageView loading = (ImageView) findViewById(R.id_loading2.img_loading);

		loading.setImageResource(R.drawable.loading);
		AnimationDrawable ad = (AnimationDrawable) loading.getDrawable();
		ad.start();

		p.lView.setSelection(0);
		p.lView.setSelectionFromTop(0, 0);

		// 下面开始模拟数据加载过程
		final Handler handler = new Handler() {
			// Runs on the thread that created the Handler. It writes the current header doctor
			// into list slot index and puts the passed doctor in the header, so the two swap
			// places.
			@Override
			public void handleMessage(Message msg) {
				// 异步加载完数据，更新界面显示
				p.data.set(index, g.doctorEn);
				g.doctorEn = new DoctorEn();
				g.doctorEn = doctorEn;
				initHeadView();
				p.adapter.notifyDataSetChanged();
				p.lView.setSelection(0);
				p.lView.setSelectionFromTop(0, 0);
				g.rly_container.setVisibility(View.GONE);
			};
		};

		// 子线程专门用于模拟网络之类加载数据
		Runnable taskRunnable = new Runnable() {
			@Override
			public void run() { // run方法里面不能直接控制界面元素的显示
				try {
					// Waits 400 ms on a worker thread, then posts a message so the view changes
					// happen in handleMessage instead of run.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1; // 可以根据这个标志，在handleMessage里面做判断
				handler.sendMessage(msg); // 这句话后，会触发handler的handleMessage方法
			}
		};
		Thread thread = new Thread(taskRunnable);
		thread.start(); // 线程开始运行
	}

	/**
	 * 初始化页面头部
	 */
	public void initHeadView() {

		// Does nothing until a page load or a swap has set a header doctor.
		if (g.doctorEn != null) {

			// Hides the header's separator line when no doctors remain for the list below it.
			if (p.data.size() == 0) {
				g.ly_line.setVisibility(View.GONE);
			}

			g.resourceNum.setText("剩余号："
					+ StringHp.nullToString(g.doctorEn
							.getSource_Nums()));
			g.hosp.setText(StringHp
					.nullToString(g.doctorEn.getHosp_name()));

			g.sec.setText(StringHp
					.nullToString(g.doctorEn.getSpecialty_name()));

			// Joins the grade name with the DicSv text for grade2, with null fields turned into
			// strings first.
			g.level
					.setText(StringHp
							.nullToString(g.doctorEn
									.getGrade_name())
							+ DicSv.getDoctorGrade2(StringHp
									.nullToString(g.doctorEn
											.getGrade2())));

			g.name.setText(StringHp
					.nullToString(g.doctorEn.getDoctor_name()));

			g.txt_distance.setText(StringHp
					.nullToString(g.doctorEn.getDistance()));

			String feat = StringHp
					.nullToString(g.doctorEn.getFeat());

			// An empty specialty text shows a placeholder; non-empty text is parsed as HTML.
			if (feat.equals("")) {
				feat = "暂无信息";
			}

			g.feat.setText("擅长："
					+ Html.fromHtml(feat));

			// Shows txt_ssid only when the flag is exactly "1".
			if (g.doctorEn.getSsidif().equals("1")) {
				g.txt_ssid.setVisibility(View.VISIBLE);
			} else {
				g.txt_ssid.setVisibility(View.GONE);
			}

			// Parses the comment count to an int and shows that number as text.
			g.txt_likenum.setText(StringHp
					.nullToString(StringHp.String2Int(g.doctorEn
							.getCommentcount())));

			int sourceNum = StringHp.String2Int(g.doctorEn
					.getSource_Nums());

			// With no remaining sources, the button gets a listener that does nothing, which
			// replaces any booking listener set earlier.
			if (sourceNum <= 0) {
				g.hr.setBackgroundResource(R.drawable.btn_yuyue3);
				g.hr.setText("无号源");
				g.hr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			} else {
				g.hr.setText("确认预约");
				g.hr.setBackgroundResource(R.drawable.selector_hr);
				// Wraps g.date in a TimeEn so that DocHr builds the click listener from the
				// doctor, this activity, the date and the schedule.
				DocHr docHr = new DocHr();
				TimeEn t = new TimeEn();
				t.setDate(g.date);
				docHr.setParam(g.doctorEn, this, t,
						g.sched_name);
				g.hr.setOnClickListener(docHr.getOncListener());
			}

			// 头像
			int failimgsrc = R.drawable.woman_doctor;
			// The placeholder image follows sex "1" for the man image; otherwise the woman image.
			// It is handed to the image loader along with the photo.
			if (g.doctorEn.getSex().equals("1")) {
				failimgsrc = R.drawable.man_doctor;
			}

			ImageLoader.getInstance(this).addTask(
					g.doctorEn.getPhoto(), g.image,
					failimgsrc);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Opens HrCorfimActivity with the header doctor as JSON under "docid", plus the date and
		// schedule; if serialization throws, the date and schedule extras are left out too.
		if (requestCode == REQUEST_CODE && resultCode == 1) {

			Intent intent = new Intent();
			intent.setClass(this, HrCorfimActivity.class);
			try {
				intent.putExtra("docid",
						JsonHp.Serialization(g.doctorEn));
				intent.putExtra("BOOK_DATA", g.date);
				intent.putExtra("TIME_ID", g.sched_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
		}
	}

	/**
	 * 加载一页医生列表
	 */
	public Result<Integer> initPage() {
		// Fetches page p.page with p.rows rows. Example: with 11 rows, a first page of 11 doctors
		// puts one in the header and 10 in p.data, loadEnd stays false and page becomes 2. A page
		// of 5 doctors sets loadEnd.
		Result<Integer> initResult = new Result<Integer>();
		DoctorBll ib = new DoctorBll(this);
		Result<DoctorList> r = ib.Getdoctorlistfilter(g.hospId,
				g.specialtyId, p.page, p.rows,
				g.date, g.date,
				g.sched_name);
		if (r.getR()) {
			DoctorList ed = r.getT();
			if (ed != null) {
				p.setTotal(StringHp.String2Int(ed.getTotal()));
			}

			// 第一个医生显示在头部，其余加入列表
			if (ed != null && ed.getDoctor() != null) {
				for (int i = 0; i < ed.getDoctor().size(); i++) {
					// Only the first doctor ever loaded goes into the header, because g.doctorEn
					// stays non-null after that.
					if (g.doctorEn == null) {
						g.doctorEn = ed.getDoctor().get(i);
					} else {
						p.data.add(ed.getDoctor().get(i));
					}
				}
			}

			// A short page, a missing list or a null body all mark the end of paging.
			if (ed == null
					|| ed.getDoctor() == null
					|| ed.getDoctor().size() < p.rows) {
				p.loadEnd = true;
			}

			// NOTHING only when neither the header nor the list holds a doctor, so one doctor
			// alone in the header still counts as OK.
			if (p.data.size() == 0 && g.doctorEn == null) {
				initResult.setT(PageSv.NOTHING);
			} else {
				initResult.setT(PageSv.OK);
			}
			p.page++;
		} else {
			initResult.setT(PageSv.ERROE);
			// Failure marks a list load error only after the first load; during the first load,
			// the error result alone reports it.
			if (!p.isFirstLoading) {
				p.setLViewLoadError(true);
			}
		}
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());
		return initResult;
	}

	/**
	 * 初始化医生列表ui
	 */
	public void initUi() {
		// Creates the adapter and scroll listener once; later page loads reuse them over the same
		// p.data.
		if (p.adapter == null) {
			p.adapter = new DocRecListAdapter(this, p.data);
			p.lView.setAdapter(p.adapter);
			// 单独列表上锁，解锁
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Pauses image loading during touch scrolling and flings, and resumes it when
					// scrolling stops.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						MLog.i("gps", "SCROLL_STATE_IDLE");
						ImageLoader.getInstance(DocRecTabActivity.this)
								.unlock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						MLog.i("gps", "SCROLL_STATE_TOUCH_SCROLL");
						ImageLoader.getInstance(DocRecTabActivity.this).lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						MLog.i("gps", "SCROLL_STATE_FLING");
						ImageLoader.getInstance(DocRecTabActivity.this).lock();
						break;
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Resumes image loading while the first row is visible or the rows reach the
					// end; between those points it leaves the lock as it is.
					if (firstVisibleItem + visibleItemCount < totalItemCount
							&& firstVisibleItem > 0) {
					} else {
						ImageLoader.getInstance(DocRecTabActivity.this)
								.unlock();
					}
				}
			});
		}
	}

	public void jumpAactivty(View view) {
		// Opens DocActivity with an empty "doctorid" extra.
		Intent intent = new Intent(this, DocActivity.class);
		intent.putExtra("doctorid", "");
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Consumes the flag once, then lowers the remaining-source count by one for each list
		// doctor whose id matches RE_DOCTORID.
		if (RE_SOURCES_NUM) {
			RE_SOURCES_NUM = false;
			for (int i = 0; i < p.data.size(); i++) {
				DoctorEn doc = p.data.get(i);
				if (RE_DOCTORID.equals(doc.getDoctor_id())) {
					// A count that parses to zero or less is left as it is, so it never goes below
					// zero.
					if (StringHp.String2Int(doc
							.getSource_Nums()) > 0) {
						p.data.get(i).setSource_Nums(
								String.valueOf(StringHp
										.String2Int(doc
												.getSource_Nums()) - 1));
					}
					if (i == 0) {
						g.resourceNum.setText("剩余号："
								+ StringHp.nullToString(g.doctorEn
										.getSource_Nums()));
					}
				}
			}
		}
	}

}
