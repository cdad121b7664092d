/*
 * Drives the home screen, where the user picks a city, a hospital, a specialty and a day before
 * opening the doctor list. onCreate binds the views in initG, builds a default day strip and shows
 * hospitals and specialties read from the local database. It then calls asyncInit, whose worker
 * thread refreshes the server time and, as needed, city names, hospitals and specialties, posting
 * each step to a Handler in that order. The Handler turns each result into a grid update through
 * initCity, initHospN, initSection and getTime, and hides the loading overlay last. The worker and
 * the UI share the lists in the G holder; gethosp and getSection refill them in place, so the
 * adapters built over those lists pick up new rows on notifyDataSetChanged.
 */
package com.nd.hbs;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.ImageLoader;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.custom.NHospGalleryAdapter;
import com.nd.hbr.custom.NSectionGalleryAdapter;
import com.nd.hbr.custom.NTimeGalleryAdapter;
import com.nd.hbr.service.ApkVersionUpdateNewSv;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.LocationSv;
import com.nd.hbs.bll.HospitalBll;
import com.nd.hbs.bll.ServerTimeBll;
import com.nd.hbs.bll.SpecialtyBll;
import com.nd.hbs.em.DateTypeEm;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.HospitalList;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.sqlite.dao.HospDAO;
import com.nd.hbs.sqlite.dao.SpecialtyDAO;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.HScrollView;
import com.nd.hbs.ui.MainSearchNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NMainActivity extends BaseActivity {

	/**
	 * Holds every view, date bound, data list and adapter the screen shares between the UI thread
	 * and the asyncInit worker; start and end span seven days from the server date, and the lists
	 * are cleared and refilled rather than reassigned, so the list objects handed to the adapters
	 * stay the ones being updated.
	 */
	public class G {
		public GridView gv_hosp;
		public GridView gv_spec;
		public GridView gv_time;
		Date start;
		Date end;
		String gCityCode;
		AppParam appParam;
		// 控件
		//---------------------
		RelativeLayout rly_container;// 等待容器
		
		HScrollView hsv_hosp;
		HScrollView hsv_spec;
		HScrollView hsv_time;

		ImageButton imgbtn_hospmore;
		ImageButton imgbtn_secmore;

		LinearLayout ly_sp;
		Spinner spinner;
		Button hrbtn;
		LinearLayout ly_searchZz;
		// 控件
		//---------------------
		LinearLayout ly_specnothing;
		TextView txt_section;
		ImageView img_time;
		// 数据
		//---------------------
		List<HospEn> hospEns;
		List<SpecialtyEn> specialtyEns;
		List<TimeEn> TimeEns;
		String gSectionId;
		String[] cityItem;
		/**
		 * Gates the booking button: its click handler starts the doctor list only while this is
		 * true, and the field is set only through initHrbtn.
		 */
		Boolean ishrOk=false;
		// 适配器
		//-------------------
		NHospGalleryAdapter hospGalleryAdapter;
		NSectionGalleryAdapter secGalleryAdapter;
		NTimeGalleryAdapter timeGalleryAdapter;
	}

	/**
	 * Codes carried in Message.arg1 from the asyncInit worker to its Handler, and also asyncInit's
	 * type; a larger type runs fewer load steps, ASYNC_CITY starting at the spinner, ASYNC_HOSP at
	 * hospitals and ASYNC_SECTION at specialties.
	 */
	public final int ASYNC_CITY = 1;
	public final int ASYNC_HOSP = 2;
	public final int ASYNC_SECTION = 3;
	public final int ASYNC_PROGRESS = 4;
	public final int ASYNC_TIME=5;
	/**
	 * True until the first asyncInit worker finishes; while true, gethosp and getSection also save
	 * what they fetched through HospDAO and SpecialtyDAO, the same DAOs onCreate reads its lists
	 * from.
	 */
	private Boolean ISFIRSTOPEN=true;
	public G g = new G();
	
	/**
	 * Swaps the booking button between its active selector and the greyed image and records the
	 * state in g.ishrOk; getTime and initTime call it with false, so every rebuilt day strip
	 * starts with booking disabled.
	 */
	public void initHrbtn(Boolean isOk){
		if(isOk){
			g.hrbtn.setBackgroundResource(R.drawable.selector_main_hrsbtn);
			g.ishrOk = true;
		}else{
			g.hrbtn.setBackgroundResource(R.drawable.main_yuyue_btn2);
			g.ishrOk = false;
		}
	}
	
	/**
	 * Rebuilds g.TimeEns as one entry per bookable day for the specialty at index and refreshes
	 * the day grid. The day count and start type come from the first hospital, overridden by the
	 * hospital selected in the gallery. Each day gets its dd day-of-month, a label, and a source
	 * count.
	 */
	public void getTime(int index){
		initHrbtn(false);
		String bookdayString ="";
		int type = 0;
		if(g.hospEns != null && g.hospEns.size() > 0){
			bookdayString = g.hospEns.get(0).getBook_days();
			type = g.hospEns.get(0).getBookstarttype();
		}
		if(g.hospGalleryAdapter != null && g.hospGalleryAdapter.v != null && g.hospGalleryAdapter.v.hospEn != null ){
			bookdayString = g.hospGalleryAdapter.v.hospEn.getBook_days();
			type = g.hospGalleryAdapter.v.hospEn.getBookstarttype();
		}
		int bookdays = StringHp.String2Int(bookdayString);
		// Example: book_days "5" gives 5, raised to 7, so the strip always shows at least a week.
		if(bookdays < 7) bookdays = 7;			
		// Specialty branch; clear() here relies on g.TimeEns having been created, as the first
		// getTime call from onCreate does through the other branch.
		if(g.specialtyEns != null && g.specialtyEns.size() > index){
			String source_date_nums = g.specialtyEns.get(index).getSource_date_nums();
			String[] sourcearry = null;
			g.TimeEns.clear();
			SimpleDateFormat sf2 = new SimpleDateFormat("dd");			
			if (source_date_nums != null) {
				// Example: "3,0,2" gives counts 3, 0 and 2 for the first three days and 0 for
				// every later day, since the array is shorter than the strip.
				sourcearry = source_date_nums.split("[,]");
			}
			// 根据开始时间和bookdays算出天数
			for (int j = 0; j < bookdays; j++) {
				long dt;
				// Type 0 starts from DateHp.addDate(g.start, 1), labelled tomorrow; any other type
				// starts from addDate(g.start, 0). Each further day adds 86,400,000 ms, the 24L
				// keeping the product in long arithmetic.
				if(type==0){
					dt = DateHp.addDate(g.start, 1).getTime() + j * 24L * 60 * 60*1000;
				}else{
					dt = DateHp.addDate(g.start, 0).getTime() + j * 24L * 60 * 60*1000;
				}
				Date ndate = new Date(dt);
				TimeEn timeEn = new TimeEn();
				timeEn.setDate(ndate);
				timeEn.setDay(sf2.format(ndate));
				
				if (sourcearry != null && sourcearry.length > j ) {
					timeEn.setSource_count(StringHp.String2Int(sourcearry[j]));
				} else {
					timeEn.setSource_count(0); // 无号
				}
				// The first three entries get relative names: type 1 labels them today, tomorrow
				// and day after tomorrow; any other type labels the first two tomorrow and day
				// after tomorrow and the third by weekday. Example, type 0 with g.start on a
				// Monday: Tuesday is tomorrow, Wednesday day after tomorrow, Thursday onward use
				// DateHp.getWeekName.
				if(j == 0) {
					if(type==1){
						timeEn.setWeekName("今天");
						}else{
							timeEn.setWeekName("明天");
						}
				}else if (j == 1){
					if(type==1){
						timeEn.setWeekName("明天");
						}else{
							timeEn.setWeekName("后天");
						}
				}else if(j == 2){
					if(type==1){
						timeEn.setWeekName("后天");
					}else{
						timeEn.setWeekName(DateHp.getWeekName(ndate));
					}					
				}else{
					timeEn.setWeekName(DateHp.getWeekName(ndate));
				}
				g.TimeEns.add(timeEn);
			}
		}else{			 
			// No-specialty branch: every day gets the same count, 0 normally, but 999999999 on the
			// call that first creates g.TimeEns, which is the getTime(0) in onCreate before any
			// specialty is loaded.
			int count = 0;
			if(g.TimeEns == null){
				count = 999999999;
				g.TimeEns = new ArrayList<TimeEn>();
			}
			g.TimeEns.clear();
			SimpleDateFormat sf2 = new SimpleDateFormat("dd");
			
			// 根据开始时间和bookdays算出天数
			for (int j = 0; j < bookdays; j++) {
				long dt;
				if(type==0){
					dt = DateHp.addDate(g.start, 1).getTime() + j * 24L * 60 * 60*1000;
				}else{
					dt = DateHp.addDate(g.start, 0).getTime() + j * 24L * 60 * 60*1000;
				}
				Date ndate = new Date(dt);
				TimeEn timeEn = new TimeEn();
				timeEn.setDate(ndate);
				timeEn.setDay(sf2.format(ndate));
				timeEn.setSource_count(count);
				if(j == 0) {
					if(type==1){
						timeEn.setWeekName("今天");
						}else{
							timeEn.setWeekName("明天");
						}
				}else if (j == 1){
					if(type==1){
						timeEn.setWeekName("明天");
						}else{
							timeEn.setWeekName("后天");
						}
				}else if(j == 2){
					if(type==1){
						timeEn.setWeekName("后天");
					}else{
						timeEn.setWeekName(DateHp.getWeekName(ndate));
					}					
				}else{
					timeEn.setWeekName(DateHp.getWeekName(ndate));
				}
				g.TimeEns.add(timeEn);
			}
		}
		// Notifies only once initTime has created the adapter; onCreate calls getTime before
		// initTime, so the first strip is read when the adapter is constructed.
		if(g.timeGalleryAdapter != null){
			g.timeGalleryAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds the shared views into g, sets g.start from the server date and g.end 604,800,000 ms
	 * (seven days) later, and wires the click handlers; it must run before anything that reads g's
	 * views or dates, hence right after setContentView in onCreate.
	 */
	private void initG() {
		// foot
		new FootNew(this).init();
		
		g.img_time = (ImageView) findViewById(R.id_main.img_time);
		g.hsv_hosp = (HScrollView) findViewById(R.id_main.hsv_hosp);
		g.gv_hosp = (GridView) findViewById(R.id_main.gv_hosp);
		g.hsv_spec = (HScrollView) findViewById(R.id_main.hsv_spec);
		g.gv_time = (GridView) findViewById(R.id_main.gv_time);
		g.hsv_time = (HScrollView) findViewById(R.id_main.hsv_time);
		g.gv_spec = (GridView) findViewById(R.id_main.gv_spec);
		g.ly_specnothing = (LinearLayout) findViewById(R.id_main.ly_specnothing);
		g.txt_section = (TextView) findViewById(R.id_main.txt_section);
		// 初始化数据 ---------------------
		g.appParam = (AppParam) getApplicationContext();
		g.start = g.appParam.getServerDate();// 开始时间 从服务器获取当前时间
		g.end = new Date(g.start.getTime() + 604800000L);	
		
		g.imgbtn_hospmore = (ImageButton) findViewById(R.id_main.imgbtn_hospmore);
		// Opens the full hospital list for g.gCityCode, which stays null until the asyncInit
		// worker resolves the first city.
		g.imgbtn_hospmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NMainActivity.this, HospActivity.class);
				intent.putExtra("city_code", g.gCityCode);
				startActivity(intent);
			}
		});

		g.imgbtn_secmore = (ImageButton) findViewById(R.id_main.imgbtn_secmore);
		g.imgbtn_secmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NMainActivity.this, SectionActivity.class);

				// Passes hospid only when the hospital gallery has a selection; otherwise
				// SectionActivity starts without it.
				if (g.hospGalleryAdapter != null
						&& g.hospGalleryAdapter.v != null
						&& g.hospGalleryAdapter.v.hospEn != null) {
					intent.putExtra("hospid",g.hospGalleryAdapter.v.hospEn.getId());
				}

				startActivity(intent);
			}
		});
		
		g.rly_container =(RelativeLayout)findViewById(R.id_loading.rly_container);

		// end init
		// ------------------------------------

		// 切换按钮图片
		g.img_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips sched_name between 1 and 2 together with its switch image; the value is
				// sent as TIME_ID when booking.
				if (sched_name==1) {
					g.img_time.setImageResource(R.drawable.switch_btn_1);
					sched_name=2;
				}else{
					g.img_time.setImageResource(R.drawable.switch_btn_2);
					sched_name=1;
				}
			}

			
		});

		g.hrbtn = (Button) findViewById(R.id_main.btn_hr);

		g.hrbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Checks the selections in the order hospital, specialty, day and toasts the first
				// one missing. With all three chosen, nothing happens unless g.ishrOk is true;
				// then both ids, the day's Date and sched_name go to DocRecViewPagerActivityGroup.
				if (g.hospGalleryAdapter != null
						&& g.hospGalleryAdapter.v != null
						&& g.hospGalleryAdapter.v.hospEn != null) {

					if (g.secGalleryAdapter != null
							&& g.secGalleryAdapter.v != null
							&& g.secGalleryAdapter.v.specialtyEn != null) {
						
						if(g.timeGalleryAdapter!=null&&g.timeGalleryAdapter.v!=null&& g.timeGalleryAdapter.v.TimeEn!=null){							
							if(g.ishrOk){
								intent.putExtra("SPECAIL_ID",	g.secGalleryAdapter.v.specialtyEn.getId());
								intent.putExtra("HOSP_ID", g.hospGalleryAdapter.v.hospEn.getId());									
								intent.putExtra("DAY_ID", g.timeGalleryAdapter.v.TimeEn.getDate());
								intent.putExtra("TIME_ID", sched_name);
								MLog.i("view","SPECAIL_ID:"+g.secGalleryAdapter.v.specialtyEn.getId());
								MLog.i("view","HOSP_ID:"+g.hospGalleryAdapter.v.hospEn.getId());									
								MLog.i("view","DAY_ID:"+g.timeGalleryAdapter.v.TimeEn.getDate());
								MLog.i("view","TIME_ID:"+sched_name);
								intent.setClass(NMainActivity.this,DocRecViewPagerActivityGroup.class);
								startActivity(intent);
							}
						}else{
							UiHp.toastLong(NMainActivity.this, "您需要选择时间");							
						}								
					} else {
						UiHp.toastLong(NMainActivity.this, "您需要选择科室");
					}
				} else {
					UiHp.toastLong(NMainActivity.this, "您需要选择医院");
				}
			}
		});
		
		g.spinner = (Spinner) findViewById(R.id_main.spn_fj);
		g.ly_sp = (LinearLayout) findViewById(R.id_main.ly_sp);
		// Makes the whole row around the spinner open its dropdown.
		g.ly_sp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.spinner.performClick();
			}
		});
	}
	
	/**
	 * 初始化 医院列表
	 */
	private void initHospN(){
		// Builds the hospital adapter once over g.hospEns and afterwards only notifies it, since
		// onCreate and gethosp refill that same list.
		if(g.hospGalleryAdapter!=null){
			g.hospGalleryAdapter.notifyDataSetChanged();
		}else{
			g.hospGalleryAdapter = new NHospGalleryAdapter(NMainActivity.this, g.hospEns);
			g.hospGalleryAdapter.setHSV(g.hsv_hosp);
			g.hospGalleryAdapter.initGridView(g.gv_hosp);
			// Image loading pauses while the strip scrolls: animStart locks the shared
			// ImageLoader, and animStop queues photos only for children in view, then unlocks.
			g.hsv_hosp.setAnimListener(new HScrollView.animListener() {
				@Override
				public void animStop() {
					int oneItemWidth = g.hospGalleryAdapter.v.onItemWidth;
					int screenWidth = g.hospGalleryAdapter.v.screenWidth;
					int scollX = g.hsv_hosp.getScrollX();
					// Visible range from the scroll offset. Example: item width 120, screen 480,
					// scrollX 300 gives startindex 2 and endIndex 6, so children 2 to 6 load, the
					// inclusive end covering a partly shown item.
					int startindex = scollX / oneItemWidth;
					int endIndex = startindex + (screenWidth / oneItemWidth);

					// 只加载当前可见项的图片
					for (int i = 0; i < g.gv_hosp.getChildCount(); i++) {
						if (i < startindex || i > endIndex)
							continue;
						View view = g.gv_hosp.getChildAt(i);
						ImageView img_i = (ImageView) view.findViewById(R.id_main_hv.img_i);
						HospEn en = g.hospEns.get(i);
						ImageLoader.getInstance(NMainActivity.this)
								.setMaxLinked(g.hospGalleryAdapter.v.onScreenImageCount * 2)
								.addTask(en.getPhoto(), img_i);
					}
					ImageLoader.getInstance(NMainActivity.this).unlock();
				}
				@Override
				public void animStart() {
					ImageLoader.getInstance(NMainActivity.this).lock();
				}
			});
		}
	}
	
	/**
	 * 初始化科室列表
	 */
	private void initSection() {
		// Shows the empty placeholder instead of the grid and clears the section caption when
		// there are no specialties; the adapter is then built once over g.specialtyEns or just
		// notified, as for hospitals.
		if(g.specialtyEns != null && g.specialtyEns.size() != 0){
			g.ly_specnothing.setVisibility(View.GONE);
			g.gv_spec.setVisibility(View.VISIBLE);			
		}else{
			g.ly_specnothing.setVisibility(View.VISIBLE);
			g.gv_spec.setVisibility(View.GONE);
			g.txt_section.setText("");
		}
		if (g.secGalleryAdapter != null) {			
			g.secGalleryAdapter.notifyDataSetChanged();
		} else {
			g.secGalleryAdapter = new NSectionGalleryAdapter(NMainActivity.this,g.specialtyEns);
			g.secGalleryAdapter.setHSV(g.hsv_spec);
			g.secGalleryAdapter.initGridView(g.gv_spec);
			g.hsv_spec.setAnimListener(new HScrollView.animListener() {
				@Override
				public void animStop() {
					// Same visible-range calculation and lock and unlock around scrolling as the
					// hospital strip.
					int oneItemWidth = g.secGalleryAdapter.v.onItemWidth;
					int screenWidth = g.secGalleryAdapter.v.screenWidth;
					int scollX = g.hsv_spec.getScrollX();
					int startindex = scollX / oneItemWidth;
					int endIndex = startindex + (screenWidth / oneItemWidth);
					for (int i = 0; i < g.gv_spec.getChildCount(); i++) {
						if (i < startindex || i > endIndex)
							continue;
						ImageView img_i = (ImageView) g.gv_spec.getChildAt(i).findViewById(R.id_main_hv.img_i);
						SpecialtyEn en = g.specialtyEns.get(i);
						ImageLoader.getInstance(NMainActivity.this)
								.setMaxLinked(g.secGalleryAdapter.v.onScreenImageCount * 2).addTask(en.getPhoto(), img_i);
					}
					ImageLoader.getInstance(NMainActivity.this).unlock();
				}

				@Override
				public void animStart() {
					ImageLoader.getInstance(NMainActivity.this).lock();
				}
			});
		}
	}

	/**
	 * 初始化时间列表
	 */
	private void initTime() {
		// Resets the booking button, then wraps g.TimeEns in the day adapter on the first call and
		// only notifies it on later ones.
		initHrbtn(false);
		if (g.timeGalleryAdapter != null) {
			g.timeGalleryAdapter.notifyDataSetChanged();
		} else if(g.timeGalleryAdapter == null){
			g.timeGalleryAdapter = new NTimeGalleryAdapter(NMainActivity.this, g.TimeEns);
			g.timeGalleryAdapter.setHSV(g.hsv_time).initGridView(g.gv_time);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//首页搜索
		MainSearchNew mainSearch = new MainSearchNew(this);
		mainSearch.init();		 
	}
	
	/**
	 * Time-of-day choice sent as TIME_ID; starts at 1.
	 */
	private Integer sched_name =1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmain);
		
		// Loads the system images into the application object only when it holds none yet.
		AppParam appParam = (AppParam) getApplicationContext();
		if (appParam.getSysImages() == null|| appParam.getSysImages().size() == 0) {
			appParam.LoadSysImage();
		}
		// 初始化控件
		initG();

		// 判断判断是否为第一次开启软件
		//-----------------------------------------------
		if (!g.appParam.getMainhpEn().getIsLoadBefore()) {
			new ApkVersionUpdateNewSv(this).checkUpdateWithSP(false);
			g.appParam.getMainhpEn().setIsLoadBefore(true);
		}

		MLog.i("dd", g.appParam.getMainhpEn().getIsLoadBefore().toString());
		
		// Builds a default day strip before any data: g.hospEns and g.specialtyEns are still null
		// here, so getTime takes its no-specialty branch and creates g.TimeEns, which initTime
		// then wraps in the day adapter.
		initHrbtn(false);		
		//初始化时间列表
		getTime(0);
		initTime();
		
		//初始化医院,科室
		try {
			// Shows local data at once: up to 150 hospitals and, if any, up to 150 specialties of
			// the first one. Any exception is only printed, and the network refresh below runs
			// regardless.
			HospitalList hospitalList = new HospDAO(this).getAll(0, 150);
			if(hospitalList != null && hospitalList.getHosp() != null && hospitalList.getHosp().size() > 0){
				if (g.hospEns == null) {
					g.hospEns = new ArrayList<HospEn>();
				} else {
					g.hospEns.clear();
				}
				for (int i = 0; i < hospitalList.getHosp().size(); i++) {
					g.hospEns.add(hospitalList.getHosp().get(i));
				}
				initHospN();				
				//如果有医院需要，查找科室
				SpecialtyDAO specialtyDAO = new SpecialtyDAO(this);
				SpecialtyList specialtyList = specialtyDAO.getPageList(g.hospEns.get(0).getHosp_id(), 0, 150);				
				if (specialtyList != null && specialtyList.getSpecialty() != null && specialtyList.getSpecialty().size() > 0) {
					if(g.specialtyEns==null){
						g.specialtyEns = new ArrayList<SpecialtyEn>();
					}else{
						g.specialtyEns.clear();
					}
					for (int i = 0; i < specialtyList.getSpecialty().size(); i++) {
						g.specialtyEns.add(specialtyList.getSpecialty().get(i));
					}
					initSection();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starts the full refresh: city list, then hospitals, then specialties of the first
		// hospital.
		asyncInit(ASYNC_CITY);
	}

	/**
	 * Fills the city spinner from g.cityItem, which the worker sets before posting ASYNC_CITY. The
	 * first onItemSelected call is the spinner reporting its initial selection after setAdapter,
	 * so it is skipped; later selections store the new city code before rerunning asyncInit from
	 * the hospital step.
	 */
	private void initCity() {
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(NMainActivity.this, R.layout.spinner_item,g.cityItem);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		g.spinner.setAdapter(cityAdapter);
		g.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (ISFIRSTLOADCITY) {
					ISFIRSTLOADCITY = false;
				} else {
					// Sets the level-up reload flag; asyncInit's hospital step clears it again
					// after loading.
					g.appParam.getMainhpEn().setIsNeedreloadLevelUp(true);// 将home设置为需要加载
					String code = LocationSv.getCodebyName(parent.getItemAtPosition(position).toString(), NMainActivity.this);
					g.gCityCode = code;
					asyncInit(ASYNC_HOSP);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Runs on the asyncInit worker. Fetches up to 150 hospitals for g.gCityCode; on failure,
	 * including a success flag with no list, it returns false with the service message and leaves
	 * g.hospEns as it was. On the first run it also stores the list for the city.
	 */
	public Result<Boolean> gethosp() {
		Result<Boolean> r = new Result<Boolean>();
		r.setR(true);
		List<HospEn> hpEnstList = null;
		HospitalBll hospitalBll = new HospitalBll(this);
		Result<HospitalList> hospResult = hospitalBll.GetHospitalList(g.gCityCode, 1, 150, 1);
		if (hospResult.getR() && hospResult.getT() != null && hospResult.getT().getHosp() != null) {
			hpEnstList = hospResult.getT().getHosp();
		} else {
			r.setR(false);
			r.setMsg(hospResult.getMsg());
		}

		if (hpEnstList != null) {
			final List<HospEn> hosps = hpEnstList;
			// The hospital grid's adapter reads g.hospEns, so it is refilled on the UI thread.
			runOnUiThreadAndWait(new Runnable() {
				@Override
				public void run() {
					if (g.hospEns == null) {
						g.hospEns = new ArrayList<HospEn>();
					} else {
						g.hospEns.clear();
					}
					for (int i = 0; i < hosps.size(); i++) {
						g.hospEns.add(hosps.get(i));
					}
				}
			});
			// The DAO write reads g.hospEns, so it comes after the refill.
			if(ISFIRSTOPEN){
				HospDAO hospDAO=new HospDAO(this);
				hospDAO.addMain(g.hospEns, g.gCityCode);
			}
		}
		return r;
	}

	/**
	 * Runs on the worker. Returns false with no message when no hospitals are loaded, so the
	 * Handler shows no toast but still rebuilds the day strip. It queries the first hospital, or
	 * the gallery's selected one when type is ASYNC_SECTION and the adapter exists; on the first
	 * run results are also stored for that hospital.
	 */
	public Result<Boolean> getSection(int type) {
		Result<Boolean> r = new Result<Boolean>();
		r.setR(true);
		if(g.hospEns == null || g.hospEns.size() == 0){
			r.setR(false);
			return r;
		}
		
		
		HospEn hospen = g.hospEns.get(0);
		if (type==ASYNC_SECTION) {
			if(g.hospGalleryAdapter == null ){
			}else{
				hospen = g.hospGalleryAdapter.v.hospEn;
			}
		}
		
		SpecialtyList specialtyList = null;
		List<SpecialtyEn> ssEns = null;
		if (specialtyList == null) {
			ssEns = null;
		} else {
			ssEns = specialtyList.getSpecialty();
		}

		SpecialtyBll bll = new SpecialtyBll(this);
		//这里取出天数
		int bookdays = StringHp.String2Int(hospen.getBook_days());
		int typex = hospen.getBookstarttype();
		
		// Page 1, up to 100 specialties, with the hospital's own book_days and bookstarttype so
		// the returned source counts line up with the days getTime builds.
		Result<SpecialtyList> sectioResult = bll.GetByHospId(hospen.getHosp_id(),	DateTypeEm.SIMPLE.ordinal(), 1, 100,bookdays,typex);
		if (sectioResult.getR()) {
			specialtyList = sectioResult.getT();
			ssEns = sectioResult.getT().getSpecialty();
		} else {
			r.setMsg(sectioResult.getMsg());
			r.setR(false);
		}
		if (ssEns != null) {
			final List<SpecialtyEn> specialties = ssEns;
			// Refilled on the UI thread, as g.hospEns is.
			runOnUiThreadAndWait(new Runnable() {
				@Override
				public void run() {
					if (g.specialtyEns == null) {
						g.specialtyEns = new ArrayList<SpecialtyEn>();
					} else {
						g.specialtyEns.clear();
					}
					for (int i = 0; i < specialties.size(); i++) {
						g.specialtyEns.add(specialties.get(i));
					}
				}
			});
			if(ISFIRSTOPEN){
				SpecialtyDAO hospDAO=new SpecialtyDAO(this);
				hospDAO.addMain(g.specialtyEns,hospen.getHosp_id());
			}
		}
		return r;
	}
	
	private boolean ISFIRSTLOADCITY=true;
	/**
	 * Shows the loading overlay and runs the load chain on a new thread. The Handler is created
	 * here on the calling UI thread, so its cases run there; the worker posts city, hospital,
	 * section and progress messages in that order to it, so grids update in that order and the
	 * overlay hides last.
	 */
	public void asyncInit(int type) {		
		//----------------------------------------------------------
		//----------------------------------------------------------
		// 等待动画
		//----------------------------------------------------------
		//----------------------------------------------------------
		g.rly_container.setVisibility(View.VISIBLE);
		final ImageView imageView = (ImageView) findViewById(R.id_loading.img_loading);
		imageView.setImageResource(R.drawable.loading);
		Drawable drawable = imageView.getDrawable();
		final AnimationDrawable ad = (AnimationDrawable) drawable;
		// Starts the animation at the first pre-draw, when the image is about to show; the
		// listener removes itself so this happens once.
		imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				ad.start();
				return true;
			}
		});
		//----------------------------------------------------------
		//----------------------------------------------------------
		// 实现异步 初始化
		//----------------------------------------------------------
		//----------------------------------------------------------
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case ASYNC_CITY: {
					initCity();
					break;
				}
				case ASYNC_HOSP: {
					Result<Boolean> r = (Result<Boolean>) msg.obj;
					if (r.getR()) {
						initHospN();
					} else {
						UiHp.toastError(NMainActivity.this, r.getMsg());
					}
					break;
				}
				case ASYNC_SECTION: {
					Result<Boolean> sectionResult = (Result<Boolean>) msg.obj;
					if (sectionResult.getR()) {
						initSection();
					} else {
						// Failures without a message, such as getSection's no-hospital case, are
						// not toasted; the day strip is rebuilt from specialty 0 either way.
						if(sectionResult.getMsg()==null || sectionResult.getMsg().equals("")){
						}else{
							UiHp.toastError(NMainActivity.this, sectionResult.getMsg());
						}
					}
					getTime(0);
					break;
				}
				case ASYNC_PROGRESS: {
					g.rly_container.setVisibility(View.GONE);
					break;
				}
				}
			}
		};

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 获取服务器时间
				ServerTimeBll bll = new ServerTimeBll(NMainActivity.this);
				bll.Get();
				g.start = g.appParam.getServerDate();
				g.end = new Date(g.start.getTime() + 604800000L);								
				// City names are fetched only once; later runs keep g.cityItem and the g.gCityCode
				// the spinner listener set before calling asyncInit.
				if (g.cityItem == null || g.cityItem.length <= 0) {
					Result<String[]> result = LocationSv.getGpsFjcityStrArry(NMainActivity.this);
					g.cityItem = result.getT();
					g.gCityCode = LocationSv.getCodebyName(g.cityItem[0], NMainActivity.this);
				}
				// 1 初始化城市
				if (type == ASYNC_CITY) {
					Message msg = handler.obtainMessage();
					msg.arg1 = ASYNC_CITY;
					handler.sendMessage(msg);
				}
				// 2 初始化医院
				// 必须初始化（type为1是首次加载 type为2是change spn选项）
				// 可缓存（type为3是section加载时医院缓如果缓存了就不加载，type为1或2为必须重新加载）
				if (type == ASYNC_CITY || type == ASYNC_HOSP) {
					// Hospitals reload only when the home data says so; afterwards the load date
					// is recorded and the level-up flag cleared.
					if (g.appParam.getMainhpEn().isNeedReload(NMainActivity.this)) {
						Result<Boolean> r = gethosp();
						Message msg = handler.obtainMessage();
						msg.arg1 = ASYNC_HOSP;
						msg.obj = r;
						handler.sendMessage(msg);
						
						AppParam appParam = (AppParam) getApplication();
						g.appParam.getMainhpEn().setLastloadDate(appParam.getServerDate());
						g.appParam.getMainhpEn().setIsNeedreloadLevelUp(false);
					}			
				}
				// 3 初始化科室
				if (type == ASYNC_CITY || type == ASYNC_HOSP || type == ASYNC_SECTION) {		
					Result<Boolean> r = getSection(type);
					Message msg = handler.obtainMessage();
					msg.arg1 = ASYNC_SECTION;
					msg.obj = r;
					handler.sendMessage(msg);					
				}
				// 4 初始化显示
				ISFIRSTOPEN=false;
				// ISFIRSTOPEN is cleared just above, so only the first run writes to the local
				// database; this last message hides the overlay.
				Message msg = handler.obtainMessage();
				msg.arg1=ASYNC_PROGRESS;
				handler.sendMessage(msg);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
}
