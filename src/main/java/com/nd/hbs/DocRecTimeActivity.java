/*
 * Shows the bookable time slots for one hospital, specialty, day and schedule, all read from the
 * launching intent's extras. onCreate sets the layout and initG fills the shared holder g.
 * loadData then runs initTimeData through AsyncRequest and binds the merged slot list to the
 * ListView. initTimeData folds the raw sources by time with reLoadEn, so each row carries a count
 * and the comma-terminated ids of the doctors free at that time. Picking a row leads through
 * jumpAactivty to the doctor screen, and a matching activity result opens the confirmation screen.
 */
package com.nd.hbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.hbr.custom.CommentListAdapter;
import com.nd.hbr.custom.DocRecTimeListAdapter;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.OrderCommentEn;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.en.TimeTotalSourceEn;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TabControl;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class DocRecTimeActivity extends BaseActivity {

	/**
	 * Extra keys; DocRecViewPagerActivityGroup puts the same four keys on the intent that starts
	 * this activity.
	 */
	public final static String SPECAIL_ID = "SPECAIL_ID";
	public final static String HOSP_ID = "HOSP_ID";
	public final static String DAY_ID = "DAY_ID";
	public final static String TIME_ID = "TIME_ID";
	public final static int REQUEST_CODE = 1;
	public static Boolean RE_SOURCES_NUM = false;
	public static String RE_DOCTORID = "";

	AsyncInitSv asyncInit;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Makes loadData send its request at most once per instance; nothing in this class clears it,
	 * so later reload calls from the pager return without fetching.
	 */
	private boolean doLoadIndexTime = false;

	private Context self;
	private LoadMask mask = null;

	public G g;

	/**
	 * Must run after setContentView, since every findViewById here depends on the doc_rec_time
	 * layout. The DAY_ID extra has to be present, because g.date is formatted into the header at
	 * once: the yyyy-MM-dd day, two spaces, then the long weekday name.
	 */
	void initG() {
		self = this;
		g = new G();
		Pretool.clearHr();
		LayoutInflater.from(DocRecTimeActivity.this);
		g.rly_container = (RelativeLayout) findViewById(R.id_loading2.rly_container1);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			g.specialtyId = bundle.getString(SPECAIL_ID);
			g.hospId = bundle.getString(HOSP_ID);
			g.sched_name = bundle.getInt(TIME_ID);
			g.date = (Date) bundle.getSerializable(DAY_ID);
		}
		g.tag = (TextView) findViewById(R.id_doc_rec.tag);
		g.tag.setText(sdf.format(g.date) + "  "
				+ DateHp.getWeekNameLong(g.date));
		g.lv_list_time = (ListView) findViewById(R.id_doc_rec.lv_list_time);
		mask = new LoadMask(this, "加载中...", R.drawable.loading,
				g.lv_list_time);
	}

	public void reload() {
		loadData();
	}

	public void loadData() {
		if(!doLoadIndexTime){
			doLoadIndexTime = true;
		// loadAfter rebuilds the adapter from g.datTotalEns whatever the result, so after a failed
		// first fetch the list shows the empty list g starts with.
		new AsyncRequest(self, new AsyncRequest.RequestCallBack() {

			@Override
			public void loadBefore() {
				mask.show();
			}

			@Override
			public Result<?> loadData(AsyncRequest.Params parms) {
				Result<Integer> r = initTimeData();
				return r;
			}

			@Override
			public void loadAfter(Result<?> result) {
				DocRecTimeListAdapter docRecTimeListAdapter = new DocRecTimeListAdapter(
						self, g.datTotalEns);
				g.lv_list_time.setAdapter(docRecTimeListAdapter);
				mask.hide();
			}
		}).request();}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_rec_time);
		initG();
	}

	/**
	 * Shows the overlay and runs its frame animation, scrolls the list held by p to its first row,
	 * then hides the overlay about 400 ms later.
	 */
	public void startLoading(final int position, DoctorEn dr) {
		g.rly_container.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) findViewById(R.id_loading2.img_loading1);
		imageView.setImageResource(R.drawable.loading);
		final AnimationDrawable ad = (AnimationDrawable) imageView
				.getDrawable();
		ad.start();
		// 滚动到顶部
		p.lView.setSelection(0);
		p.lView.setSelectionFromTop(0, 0);
		// Bound to the thread that calls startLoading, so handleMessage changes the overlay there;
		// the worker thread below only sleeps and posts a message and never touches views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				g.rly_container.setVisibility(View.GONE);
			}
		};
		Runnable r = new Runnable() {
			@Override
			public void run() {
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
		Thread th = new Thread(r);
		th.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 on REQUEST_CODE continues to confirmation. If serializing g.doctorEn
		// throws, the date and time extras are skipped too, and the confirmation screen still
		// starts.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			Intent intent = new Intent();
			intent.setClass(DocRecTimeActivity.this, HrCorfimActivity.class);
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

	public void initUi() {

	}

	/**
	 * Holder for the views and query state shared by initG, the load callbacks, initTimeData and
	 * jumpAactivty.
	 */
	public class G {
		TextView hosp;
		TextView name;
		TextView level;
		TextView sec;
		TextView resourceNum;
		ImageView image;
		LinearLayout ly_line;
		TextView txt_likenum;
		TextView txt_ssid;
		RatingBar rBar_comment;
		TextView txt_distance;
		String hospId;
		String specialtyId;
		public List<SourceEn> datEns;
		Integer docindex = 0;
		public int sched_name = 0;
		public TabControl tabControl;
		List<DoctorEn> doctorList = new ArrayList<DoctorEn>();
		public List<TimeTotalSourceEn> datTotalEns = new ArrayList<TimeTotalSourceEn>();
		public DoctorEn doctorEn;
		public LinearLayout ly_change;

		// 头部
		View headView;
		TextView tag;
		View ly_content;
		// 查看更多
		LinearLayout nothing;
		// 标题
		TopInclude topInclude;
		Date date;
		Button hr;
		public int sourceCount;
		// 时间列表
		ListView lv_list_time;
		// 容器
		RelativeLayout rly_container;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	class DocPage {
		int total;
		int page = 1;
		int pagesize = 10;
		Boolean isloading = false;
		Boolean isloadend = false;
	}

	DocPage docPage = new DocPage();
	public PageSv<OrderCommentEn, CommentListAdapter> p;
	

	/**
	 * Passes g.date as both the start and the end day, so one day is queried. On success it
	 * rebuilds g.datTotalEns from scratch, stores the raw list and its size, and sets T to 34. On
	 * failure it sets T to 32 and leaves g unchanged. The flag, code and message are copied from
	 * the service result in both cases.
	 */
	public Result<Integer> initTimeData() {
		Result<Integer> initResult = new Result<Integer>();

		SourceBll bll = new SourceBll(this);
		Result<List<SourceEn>> r = bll
				.GetSourceList(g.hospId, "", g.specialtyId,
						g.date, g.date, g.sched_name);
		if (r.getR()) {
			List<SourceEn> datEns = r.getT();
			g.datTotalEns = new ArrayList<TimeTotalSourceEn>();
			for (int x = 0; x < datEns.size(); x++) {
				SourceEn sen = datEns.get(x);
				reLoadEn(sen, g.datTotalEns);
			}
			g.sourceCount = datEns.size();
			g.datEns = datEns;
			initResult.setT(34);
			
		} else {
			initResult.setT(32);
		}
		initResult.setR(r.getR());
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());
		return initResult;
	}
	
	
	

	// 按时间合并号源：相同时间累加数量并追加医生编号
	private boolean reLoadEn(SourceEn time, List<TimeTotalSourceEn> en) {
		// Example: sources at time A by doctor 5, time A by doctor 7 and time B by doctor 5 become
		// two rows. The first is A with source 2 and doctors "5,7,", the second B with 1 and "5,".
		// Rows keep first-seen order, times are compared with equals, and the method returns true
		// in every case.
		boolean exsit = false;
		for (int x = 0; x < en.size(); x++) {
			TimeTotalSourceEn ttse = en.get(x);
			if (ttse.getTime().equals(time.getTime())) {
				ttse.setSource(ttse.getSource() + 1);
				ttse.setDoctors(ttse.getDoctors() + time.getDoctor_id() + ",");
				exsit = true;
				break;
			}
		}
		if (!exsit) {
			TimeTotalSourceEn tten = new TimeTotalSourceEn();
			tten.setTime(time.getTime());
			tten.setSource(1);
			tten.setDoctors(time.getDoctor_id() + ",");
			en.add(tten);
		}
		return true;
	}
	
	/**
	 * Sends the merged doctor string as "doctorid", plus "time" built from the yyyy-MM-dd day, a
	 * space and the row's time, plus the raw day as BOOK_DATE.
	 */
	public void jumpAactivty(TimeTotalSourceEn en)
	{
		Intent intent = new Intent(this,DocActivity.class);
		CharSequence doctors = en.getDoctors();
		intent.putExtra("doctorid", doctors);
		String dt = sdf.format(g.date)+" "+en.getTime();
		intent.putExtra("time",dt);
		intent.putExtra("BOOK_DATE", g.date);
		startActivity(intent);
	}


}
