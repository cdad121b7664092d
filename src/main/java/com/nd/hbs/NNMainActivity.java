/*
 * Drives the app's main booking screen: a city spinner, horizontally scrolling grids of hospitals,
 * departments and days, and a register button that opens DocRecActivity once a hospital,
 * department and day are chosen and ishrOk is set. onCreate binds views into the shared holder g,
 * builds the day strip, shows hospitals and departments cached in SQLite, then calls asyncInit.
 * The worker thread started by asyncInit refreshes server time, cities, hospitals and departments,
 * and posts each result to a Handler that updates the grids on the UI thread. The lists in g are
 * cleared and refilled rather than replaced, and each adapter is built once and then notified.
 * Choosing a city reruns the load from the hospital step, and pressing Back twice within two
 * seconds quits.
 */
package com.nd.hbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.nd.common.DateHp;
import com.nd.common.ImageLoader;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.ShortCut;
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

public class NNMainActivity extends BaseActivity{

	/**
	 * Skips the first spinner selection callback, which the spinner reports once its adapter is
	 * attached, so that initCity does not start a second hospital load on top of the one
	 * asyncInit(ASYNC_CITY) already runs.
	 */
	private boolean ISFIRSTLOADCITY = true;
	
	/**
	 * Codes carried in Message.arg1 between the asyncInit worker thread and its Handler;
	 * asyncInit's act parameter takes the same values.
	 */
	public  final int ASYNC_CITY = 1;
	public  final int ASYNC_HOSP = 2;
	public  final int ASYNC_SECTION = 3;
	public  final int ASYNC_PROGRESS = 4;
	public  final int ASYNC_TIME = 5;
	
	/**
	 * Set by the first Back press in exit_main and cleared by mHandler two seconds later; a second
	 * press while it is true quits.
	 */
	Boolean isExit = false;
	/**
	 * 延时重置退出标志
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Any message, whatever its content, clears the flag; exit_main posts an empty one
			// delayed by 2000 ms.
			isExit = false;
		}
	};
	
	/**
	 * Toggled between 1 and 2 by taps on img_time, which also swap the switch image.
	 */
	private Integer sched_name = 1;//日期切换 原始为1 放假休息为2  
	
	/**
	 * 其他参数
	 */
	private Boolean ISFIRSTOPEN =true;
	
	/**
	 * Holder for the screen's views, adapters and the lists they display, shared by every method
	 * here and by the worker thread in asyncInit. Once created, the hospital, department and day
	 * lists are cleared and refilled, and each refill is followed by notifyDataSetChanged on the
	 * matching adapter.
	 */
	public class G{
		public G(){}
		List<HospEn> hospEns;
		NHospGalleryAdapter hospGalleryAdapter;
		List<SpecialtyEn> specialtyEns;
		NSectionGalleryAdapter secGalleryAdapter;
		List<TimeEn> TimeEns;
		NTimeGalleryAdapter timeGalleryAdapter;
		String[] cityItem;
		
		String gCityCode;
		//默认时间段从0天开始
		Date start,end;//现在时间到7天后
		String gSectionId;//科室名
		HScrollView hsv_hosp,hsv_spec,hsv_time;
		public GridView gv_hosp,gv_spec,gv_time;
		TextView txt_section;
		Spinner spinner;
		LinearLayout ly_sp;
		Button hrbtn;
		/**
		 * Gate for the register button: its click handler starts DocRecActivity only while this is
		 * true, and initHrbtn sets it together with the button background.
		 */
		Boolean ishrOk =false;
		ImageButton imgbtn_hospmore,imgbtn_secmore;
		ImageView img_time;
		AppParam appParam;
		/**
		 * 数据为空时布局
		 */
		LinearLayout ly_searchZz,ly_specnothing;
		RelativeLayout rly_container;
	}
	public G g = new G();
	/**
	 * 初始化颜色
	 */
	public void initHrbtn(Boolean isOk){
		// True shows the active selector background and allows registration; false shows the
		// inactive image and blocks it.
		if(isOk){
			g.hrbtn.setBackgroundResource(R.drawable.selector_main_hrsbtn);
			g.ishrOk = true;
		}else{
			g.hrbtn.setBackgroundResource(R.drawable.main_yuyue_btn2);	
			g.ishrOk =false;
		}
	}
	/**
	 * 显示出时间段
	 */
	public void getTime(int index){
		//初始化挂号按钮
		initHrbtn(false);
		
		// Rebuilds g.TimeEns with one entry per bookable day starting at g.start, and resets the
		// register button. The day count is the selected hospital's book_days, raised to at least
		// 7; for example "14" gives 14 days, while "3" gives 7.
		int bookdays = 0;
		String bookdayString = "";
		if(g.hospGalleryAdapter!=null && g.hospGalleryAdapter.v !=null && g.hospGalleryAdapter.v.hospEn!=null)
			bookdayString = g.hospGalleryAdapter.v.hospEn.getBook_days();
		bookdays = StringHp.String2Int(bookdayString);
		if(bookdays<7)
			bookdays = 7;
		
		// With a department at index, each day's source count is taken by position from that
		// department's comma-separated source_date_nums; for example "3,0,5" over 7 days gives 3,
		// 0, 5 and then 0 for the last four days. This branch clears g.TimeEns without creating
		// it, so it relies on an earlier call having gone through the else branch, as onCreate's
		// getTime(0) does before any department is loaded.
		if(g.specialtyEns!=null&&g.specialtyEns.size()>index){
			//挂号可用数量
			String source_date_nums=g.specialtyEns.get(index).getSource_date_nums();
			String [] sourcearry = (String[])null;
			g.TimeEns.clear();
			SimpleDateFormat dayFormat=new SimpleDateFormat("dd");
			if(source_date_nums!=null)
				sourcearry=  source_date_nums.split("[,]");
			
			for(int j=0;j<bookdays;j++){
				// The 24L makes the day offset a long, so j days are added in milliseconds without
				// int overflow.
				Date ndate = new Date(g.start.getTime()+j*24L*60*60*1000);
				//组装数据
				TimeEn timeEn = new TimeEn();
				timeEn.setDate(ndate);
				timeEn.setDay(dayFormat.format(ndate));
				if(sourcearry!=null&&sourcearry.length>j){
					timeEn.setSource_count(StringHp.String2Int(sourcearry[j]));
				}else{
					timeEn.setSource_count(0);
				}
				// The first three days get fixed labels (today, tomorrow, the day after); later
				// days use DateHp.getWeekName.
				if(j==0)
				timeEn.setWeekName("今天");
				else if(j==1)
				timeEn.setWeekName("明天");
				else if(j==2)
				timeEn.setWeekName("后天");
				else
				timeEn.setWeekName(DateHp.getWeekName(ndate));
				g.TimeEns.add(timeEn);
			}	
		}
		else{
			// Without department data every day gets the same count: 999999999 on the very first
			// call, which also creates the list, and 0 on every later call.
			int count=0;
			if(g.TimeEns==null){
				count = 999999999;
				g.TimeEns = new ArrayList<TimeEn>();
			}
			g.TimeEns.clear();
			SimpleDateFormat dayFormat=new SimpleDateFormat("dd");
			for(int j=0;j<bookdays;j++){
				Date ndate = new Date(g.start.getTime()+j*24L*60*60*1000);
				//组装数据
				TimeEn timeEn = new TimeEn();
				timeEn.setDate(ndate);
				timeEn.setDay(dayFormat.format(ndate));
				timeEn.setSource_count(count);
				if(j==0)
				timeEn.setWeekName("今天");
				else if(j==1)
				timeEn.setWeekName("明天");
				else if(j==2)
				timeEn.setWeekName("后天");
				else
					timeEn.setWeekName(DateHp.getWeekName(ndate));
				g.TimeEns.add(timeEn);
			}
		}
		// The adapter is still null during the first call from onCreate, since initTime builds it
		// afterwards from g.TimeEns.
		if(g.timeGalleryAdapter!=null){
			 g.timeGalleryAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Binds the screen's views into g, reads the dates and attaches click handlers; it must run
	 * first in onCreate because every other method reads these fields.
	 */
	private void initG(){
		/**
		 * 初始化底部
		 */
		FootNew foot = new FootNew(this);
		foot.init();
		
		g.img_time= (ImageView) findViewById(R.id_main.img_time);
		g.hsv_hosp = (HScrollView) findViewById(R.id_main.hsv_hosp);
		g.gv_hosp = (GridView) findViewById(R.id_main.gv_hosp);
		
		g.hsv_spec= (HScrollView) findViewById(R.id_main.hsv_spec);
		g.gv_time= (GridView) findViewById(R.id_main.gv_time);
		g.hsv_time= (HScrollView) findViewById(R.id_main.hsv_time);
		g.gv_spec = (GridView) findViewById(R.id_main.gv_spec);
		
		g.ly_specnothing = (LinearLayout) findViewById(R.id_main.ly_specnothing);
		
		g.txt_section = (TextView) findViewById(R.id_main.txt_section);
		
		g.appParam = (AppParam) getApplicationContext();
		// g.appParam is the application object cast to AppParam; its server date seeds start here
		// and is reread after asyncInit refreshes server time.
		g.start = g.appParam.getServerDate(); 
		// Six days in milliseconds is 518,400,000, which still fits in an int.
		g.end =  new Date(g.start.getTime()+ 6*24*60*60*1000);
		
		g.imgbtn_hospmore = (ImageButton) findViewById(R.id_main.imgbtn_hospmore);
		g.imgbtn_hospmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NNMainActivity.this, CommentActivity.class);
				intent.putExtra("city_code", g.gCityCode);
				// The list screen is opened through the parent activity, so this activity must be
				// hosted inside a FrameActivity or the cast fails.
				FrameActivity fActivity =(FrameActivity) getParent();
				fActivity.next(intent);
			}
		});
		
		g.imgbtn_secmore = (ImageButton) findViewById(R.id_main.imgbtn_secmore);
		g.imgbtn_secmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NNMainActivity.this, SectionActivity.class);
				// Before a hospital is loaded and selected the screen opens without a hospital id.
				if (g.hospGalleryAdapter != null && g.hospGalleryAdapter.v.hospEn != null) {
					intent.putExtra("hospid", g.hospGalleryAdapter.v.hospEn.getId());
				}
				startActivity(intent);
			}
		});
		g.rly_container = (RelativeLayout)findViewById(R.id_loading.rly_container);
		
		g.img_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sched_name ==1){
					g.img_time.setImageResource(R.drawable.switch_btn_1);	
					sched_name = 2;
				}
				else{
					g.img_time.setImageResource(R.drawable.switch_btn_2);	
					sched_name = 1;
				}
			}
		});
		
		/**
		 * 挂号按钮点击事件
		 */
		g.hrbtn = (Button) findViewById(R.id_main.btn_hr);
		g.hrbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Checks run in the order hospital, department, day, and a toast names the first
				// missing choice; when all three exist but ishrOk is false, the tap does nothing.
				if(g.hospGalleryAdapter ==null ||g.hospGalleryAdapter.v ==null || g.hospGalleryAdapter.v.hospEn==null){
					UiHp.toastLong(NNMainActivity.this, "您需要选择医院");
				}else{
					if(g.secGalleryAdapter ==null ||g.secGalleryAdapter.v ==null
							|| g.secGalleryAdapter.v.specialtyEn==null){
						UiHp.toastLong(NNMainActivity.this, "您需要选择科室");
					}else{
						if(g.timeGalleryAdapter ==null ||g.timeGalleryAdapter.v ==null
								|| g.timeGalleryAdapter.v.TimeEn==null){
							UiHp.toastLong(NNMainActivity.this, "您需要选择时间");	
						}else{
							if(g.ishrOk){
							// DAY_ID carries the chosen day's Date, and TIME_ID is always 0 here.
							intent.putExtra("SPECAIL_ID", g.secGalleryAdapter.v.specialtyEn.getId());
							intent.putExtra("HOSP_ID", g.hospGalleryAdapter.v.hospEn.getId());
							intent.putExtra("DAY_ID", g.timeGalleryAdapter.v.TimeEn.getDate());
							intent.putExtra("TIME_ID", 0);
							intent.setClass(NNMainActivity.this, DocRecActivity.class);
							startActivity(intent);
							}
						}
					}
				}
			}
		});
		
		/**
		 * 排版对象
		 */
		g.spinner = (Spinner) findViewById(R.id_main.spn_fj);
		g.ly_sp = (LinearLayout) findViewById(R.id_main.ly_sp);
		g.ly_sp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps anywhere on the wrapping layout open the spinner's dropdown.
				g.spinner.performClick();
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		 // A new MainSearchNew is created and initialised on every resume.
		 MainSearchNew mainSearch = new MainSearchNew(this);
		 mainSearch.init();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmain);
		/**
		 * 界面和变量声明
		 */
		initG();
		
		/**
		 * 首次开机创建快捷方式
		 */
		if(!g.appParam.getMainhpEn().getIsLoadBefore()){
			/**
			 * 检查更新
			 */
			ApkVersionUpdateNewSv app = new ApkVersionUpdateNewSv(NNMainActivity.this);
			// This block runs only while isLoadBefore is false, and sets it at the end, so the
			// update check and the launcher shortcut are not repeated once it is set.
			app.checkUpdateWithSP(false);
			/**
			 * 创建快捷方式
			 */
			ShortCut shortcut = new ShortCut();
			shortcut.addShortcut(this);
			g.appParam.getMainhpEn().setIsLoadBefore(true);
		}
	    MLog.i("dd", g.appParam.getMainhpEn().getIsLoadBefore().toString());
		
		/**
		 * 机座天数初始化 小背景
		 */
		initHrbtn(false);
		/**
		 * 初始化天背景
		 */
		getTime(0);
		// getTime(0) must come first because it creates g.TimeEns, which initTime hands to the new
		// day adapter.
		initTime();
		
		/**
		 * 从缓存查询数据
		 */
		try{
			// Shows up to 150 cached hospitals and the departments of the first one before the
			// network load, so the grids have content while asyncInit runs; any exception from the
			// cache is printed and skipped.
			HospitalList hospitalList = new HospDAO(this).getAll(0, 150);
			if(hospitalList!=null &&hospitalList.getHosp()!=null
				&&hospitalList.getHosp().size()>0){
				if(g.hospEns ==null)
					g.hospEns = new ArrayList<HospEn>();
				else
					g.hospEns.clear();
				for(int i=0;i<hospitalList.getHosp().size();i++){
					g.hospEns.add(hospitalList.getHosp().get(i));
				}
				initHospN();
				
				SpecialtyDAO specialtyDAO = new SpecialtyDAO(this);
				// Cached departments are looked up by the first hospital's hosp_id, while
				// getSection requests them by getId.
				SpecialtyList specialtyList = specialtyDAO.
					getPageList(g.hospEns.get(0).getHosp_id()
							, 0, 150);
				if(specialtyList!=null&& specialtyList.getSpecialty()!=null&&
					specialtyList.getSpecialty().size()>0){
					if(g.specialtyEns==null)
						g.specialtyEns = new ArrayList<SpecialtyEn>();
					else
						g.specialtyEns.clear();
					for(int i=0;i<specialtyList.getSpecialty().size();i++){
						g.specialtyEns.add(specialtyList.getSpecialty().get(i));
					}
					initSection();
				}
			}
		}catch(Exception ex){ex.printStackTrace();}	
		
		
		
		/**
		 * 异步请求城市 常用医院 相关科室
		 */
		asyncInit(ASYNC_CITY);
	}
	/**
	 * 城市下拉列表
	 */
	private void initCity() {
		// Binds g.cityItem, which the asyncInit worker fills before it posts ASYNC_CITY, to the
		// spinner.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, g.cityItem);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		g.spinner.setAdapter(adapter);
		g.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(ISFIRSTLOADCITY){
					ISFIRSTLOADCITY = false;
				}else{
					// Marks the main-page data for reload before asyncInit(ASYNC_HOSP) runs; the
					// worker clears the mark again after it fetches hospitals.
					g.appParam.getMainhpEn().setIsNeedreloadLevelUp(true);//设置强制切换重新RELOAD数据
					String code = LocationSv.getCodebyName(parent.getItemAtPosition(position).toString(),NNMainActivity.this);	
					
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
	 * 医院列表
	 */
	private void initHospN() {
		// Builds the hospital adapter and grid on the first call; later calls only notify it after
		// g.hospEns is refilled.
		if(g.hospGalleryAdapter!=null){
			g.hospGalleryAdapter.notifyDataSetChanged();
		}else{
			/**
			 * 加载医院
			 */
			 g.hospGalleryAdapter = new NHospGalleryAdapter(this,g.hospEns);
			 g.hospGalleryAdapter.setHSV(g.hsv_hosp);
			 g.hospGalleryAdapter.initGridView(g.gv_hosp);
			 
			 
			 g.hsv_hosp.setAnimListener(new HScrollView.animListener() {
					@Override
					public void animStop() {
						/**
						 * 控制强度
						 */
						int oneItemWidth = g.hospGalleryAdapter.v.onItemWidth;
						int screenWidth = g.hospGalleryAdapter.v.screenWidth;
						int scollX = g.hsv_hosp.getScrollX();
						// Images load only for grid children in the visible range; for example
						// scrollX 500, item width 120 and screen width 480 give start index 4 and
						// end index 4 + 4 = 8, so children 4 to 8 are queued. Loading stays locked
						// while the scroll animates and is unlocked after queuing.
						int startindex = scollX/oneItemWidth;
						int endIndex = startindex + screenWidth/ oneItemWidth;
						
						for(int i=0;i<g.gv_hosp.getChildCount();i++){
							if(i>=startindex && i<=endIndex){
								ImageView img_i = (ImageView) g.gv_hosp.getChildAt(i).findViewById(R.id_main_hv.img_i);
								HospEn en = g.hospEns.get(i);
								// The loader's limit is set to twice the adapter's on-screen image
								// count.
								ImageLoader.getInstance(NNMainActivity.this).setMaxLinked(g.hospGalleryAdapter.v.onScreenImageCount*2)
									.addTask(en.getPhoto(), img_i);
							}
						}
						ImageLoader.getInstance(NNMainActivity.this).unlock();
					}
					@Override
					public void animStart() {
						ImageLoader.getInstance(NNMainActivity.this).lock();
					}
				});
		}
	}
	/**
	 * 排班数据为空
	 */
	private void initSection() {
		// Shows the grid or the empty-schedule layout depending on whether g.specialtyEns has
		// entries, clearing the section text when empty, then builds or notifies the department
		// adapter.
		if (g.specialtyEns != null && g.specialtyEns.size() != 0) {
			g.ly_specnothing.setVisibility(View.GONE);
			g.gv_spec.setVisibility(View.VISIBLE);
		} else {
			g.ly_specnothing.setVisibility(View.VISIBLE);
			g.gv_spec.setVisibility(View.GONE);
			g.txt_section.setText("");
		}

		if (g.secGalleryAdapter != null) {
			g.secGalleryAdapter.notifyDataSetChanged();
		} else {
			/**
			 * 加载科室
			 */
			g.secGalleryAdapter = new NSectionGalleryAdapter(this,
					g.specialtyEns);
			g.secGalleryAdapter.setHSV(g.hsv_spec);
			g.secGalleryAdapter.initGridView(g.gv_spec);
			g.hsv_spec.setAnimListener(new HScrollView.animListener() {
				@Override
				public void animStop() {
					// Same visible-range image loading as the hospital grid, using the department
					// adapter's measurements.
					int oneItemWidth = g.secGalleryAdapter.v.onItemWidth;
					int screenWidth = g.secGalleryAdapter.v.screenWidth;
					int scollX = g.hsv_spec.getScrollX();
					int startindex = scollX / oneItemWidth;
					int endIndex = startindex + screenWidth / oneItemWidth;

					for (int i = 0; i < g.gv_spec.getChildCount(); i++) {
						if (i >= startindex && i <= endIndex) {
							ImageView img_i = (ImageView) g.gv_spec
									.getChildAt(i).findViewById(
											R.id_main_hv.img_i);
							SpecialtyEn en = g.specialtyEns.get(i);
							ImageLoader.getInstance(NNMainActivity.this)
									.setMaxLinked(
											g.secGalleryAdapter.v.onScreenImageCount * 2)
									.addTask(en.getPhoto(), img_i);
						}
					}
					ImageLoader.getInstance(NNMainActivity.this).unlock();
				}

				@Override
				public void animStart() {
					ImageLoader.getInstance(NNMainActivity.this).lock();
				}
			});
		}
	}
	/**
	 * 初始化时间
	 */
	private void initTime() {
		// Resets the register button, then builds the day adapter over g.TimeEns once or notifies
		// it on later calls.
		initHrbtn(false);
		if(g.timeGalleryAdapter !=null){
			g.timeGalleryAdapter.notifyDataSetChanged();
		}else{	
			if(g.timeGalleryAdapter==null){
				 g.timeGalleryAdapter = new NTimeGalleryAdapter(this,g.TimeEns);
				 g.timeGalleryAdapter.setHSV(g.hsv_time).initGridView(g.gv_time);
			}
		}
	}
	/**
	 * 医院列表
	 */
	public  Result<Boolean> gethosp(){
		// Runs on the asyncInit worker thread. Requests up to 150 hospitals for g.gCityCode; on
		// failure it returns false with the service message and leaves g.hospEns as it was.
		Result<Boolean> result = new Result<Boolean>();
		result.setR(true);
		//挂号的所有医院列表查询
		List<HospEn> hpEnstList = null;
		HospitalBll hospitalBll = new HospitalBll(this);
		Result<HospitalList> hospResult = hospitalBll.GetHospitalList(
				g.gCityCode, 1, 150, 1);
		if (hospResult.getR() && hospResult.getT() != null
				&& hospResult.getT().getHosp() != null) {
			hpEnstList = hospResult.getT().getHosp();
		} else {// 如果调用异常
			result.setR(false);
			result.setMsg(hospResult.getMsg());
		}
		
		/**
		 * 缓存外面用的
		 */
		if(hpEnstList!=null){
			final List<HospEn> hosps = hpEnstList;
			// The hospital grid's adapter reads g.hospEns, so it is refilled on the UI thread.
			runOnUiThreadAndWait(new Runnable() {
				@Override
				public void run() {
					if(g.hospEns ==null)
						g.hospEns = new ArrayList<HospEn>();
					else
						g.hospEns.clear();
					for(int i=0;i<hosps.size();i++){
						g.hospEns.add(hosps.get(i));
					}
				}
			});
			// The SQLite cache read by onCreate is written only during the first asyncInit run,
			// keyed by city code, because the worker sets ISFIRSTOPEN to false when it finishes.
			if(ISFIRSTOPEN){
				HospDAO hospDAO = new HospDAO(NNMainActivity.this);
				hospDAO.addMain(g.hospEns, g.gCityCode);
			}
			
		}else{//如果数据为空
			return result;
		}
		return result;
	}
	/**
	 * 科室信息
	 */
	public  Result<Boolean> getSection(int type) {
		// Fails at once when no hospitals are loaded. The first hospital is used, except for
		// ASYNC_SECTION with an existing hospital adapter, where the adapter's selected hospital
		// is used; up to 100 departments are requested.
		Result<Boolean> result = new Result<Boolean>();
		result.setR(true);
		List<SpecialtyEn> ssEns = null;
		
		if(g.hospEns ==null || g.hospEns.size()==0){
			result.setR(false);
			return result;
		}
		String ghospId = g.hospEns.get(0).getId();
		if(type ==ASYNC_SECTION  && g.hospGalleryAdapter!=null){
			ghospId = g.hospGalleryAdapter.v.hospEn.getId();
		}
		SpecialtyList specialtyList = null;
		SpecialtyBll bll = new SpecialtyBll(this);
		Result<SpecialtyList> sectioResult = bll.GetByHospId(ghospId,
				DateTypeEm.SIMPLE.ordinal(), 1, 100,0, 0);
		if (sectioResult.getR()) {
			specialtyList = sectioResult.getT();
			ssEns = sectioResult.getT().getSpecialty();
		} else {
			// On failure g.specialtyEns keeps its old contents, and the handler then leaves the
			// grid as it is and toasts only a non-empty message.
			result.setMsg(sectioResult.getMsg());
			result.setR(false);
		}
		
		
		/**
		 * 缓存外面用的
		 */
		if(ssEns!=null){
			final List<SpecialtyEn> specialties = ssEns;
			// Refilled on the UI thread, as g.hospEns is.
			runOnUiThreadAndWait(new Runnable() {
				@Override
				public void run() {
					if(g.specialtyEns ==null)
						g.specialtyEns = new ArrayList<SpecialtyEn>();
					else
						g.specialtyEns.clear();
					for(int i=0;i<specialties.size();i++){
						g.specialtyEns.add(specialties.get(i));
					}
				}
			});
			// As with hospitals, the department cache is written only during the first asyncInit
			// run, keyed by the hospital id used for the request.
			if(ISFIRSTOPEN){
				SpecialtyDAO hospDAO = new SpecialtyDAO(NNMainActivity.this);
				hospDAO.addMain(g.specialtyEns, ghospId);
			}
		}else
			return result;
		return result;
	}
	/**
	 * 
	 * @param act
	 * 1城市+医院列表+科室列表
	 * 2医院+科室列表
	 * 3科室列表
	 */
	public void asyncInit(int act){
		// The overlay stays visible until the worker's final ASYNC_PROGRESS message is handled.
		g.rly_container.setVisibility(View.VISIBLE);
		
		final ImageView imageView = (ImageView) findViewById(R.id_loading.img_loading);
		imageView.setImageResource(R.drawable.loading);
		
		final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		// The animation starts from the first pre-draw callback, and the listener removes itself
		// so it starts once per call.
		imageView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener(){
		
					@Override
					public boolean onPreDraw() {
						imageView.getViewTreeObserver().removeOnPreDrawListener(this);
						animationDrawable.start();
						return true;
					}
			
		});
		// The Handler is created on the calling UI thread, so the worker's messages are handled
		// there in the order sent; ASYNC_PROGRESS is sent last and hides the overlay after the
		// grids are updated.
		Handler handler = new Handler(){
			
			public void handleMessage(Message msg){
				switch(msg.arg1){
				case ASYNC_CITY:
					initCity();
					break;
				case ASYNC_HOSP:
					Result<Boolean> hospLoadResult = (Result<Boolean>) msg.obj;
					if(hospLoadResult.getR()){
						initHospN();
					}
					else
						UiHp.toastError(NNMainActivity.this, hospLoadResult.getMsg());
					break;
				case ASYNC_SECTION:
					Result<Boolean> sectionLoadResult = (Result<Boolean>) msg.obj;
					if(sectionLoadResult.getR()){
						initSection();
					}else
					{
						if(sectionLoadResult.getMsg()!=null&&!sectionLoadResult.getMsg().equals(""))
						UiHp.toastError(NNMainActivity.this, sectionLoadResult.getMsg());
					}
					// The day strip is rebuilt from the first department whether or not the
					// department load succeeded.
					getTime(0);//默认显示数据为0下图表
					break;
				case ASYNC_PROGRESS:
					g.rly_container.setVisibility(View.GONE);
					break;
				}
			}
		};
		/**
		 * 异步加载城市+医院+科室列表
		 */
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ServerTimeBll bll = new ServerTimeBll(NNMainActivity.this);
				// Server time is refreshed before start and end are reread, so the day strip
				// rebuilt on ASYNC_SECTION starts from the current server date.
				bll.Get();
				g.start = g.appParam.getServerDate(); 
				g.end =  new Date(g.start.getTime()+ 6*24*60*60*1000);
				
				/**
				 * 获取城市名称和绑定
				 */
				if(g.cityItem==null ||g.cityItem.length<=0){
					Result<String[]> result = LocationSv.getGpsFjcityStrArry(NNMainActivity.this);
					g.cityItem = result.getT();
					
					g.gCityCode = LocationSv.getCodebyName(g.cityItem[0],NNMainActivity.this);
				}
				/**
				 * 初始化城市
				 */
				if (act ==ASYNC_CITY) {
					Message msg = handler.obtainMessage();
					msg.arg1 = ASYNC_CITY;
					handler.sendMessage(msg);		
				
				}
				/**
				 * 优先使用缓存里面的  没有缓存 从网络获取数据
				 */
				if ((act==ASYNC_CITY ||act==ASYNC_HOSP)&&g.appParam.getMainhpEn().isNeedReload(NNMainActivity.this)) {
					Result<Boolean> hospLoad = gethosp();
					Message msg = handler.obtainMessage();
					msg.arg1 = ASYNC_HOSP;
					msg.obj = hospLoad;
					handler.sendMessage(msg);
					
					/**
					 * 重置重新LOAD数据变量 
					 */
					AppParam appParam = (AppParam) getApplication();
					g.appParam.getMainhpEn().setLastloadDate(appParam.getServerDate());
					g.appParam.getMainhpEn().setIsNeedreloadLevelUp(false);
				} 
				/**
				 * 科室列表
				 */
				if(act==ASYNC_CITY||act==ASYNC_HOSP||act==ASYNC_SECTION)
				{
					// act is passed on so getSection uses the selected hospital only for
					// ASYNC_SECTION.
					Result<Boolean> sectionLoad = getSection(act);
					Message msg = handler.obtainMessage();
					msg.arg1 = ASYNC_SECTION;
					msg.obj = sectionLoad;
					handler.sendMessage(msg);
				}
				
				// From here on gethosp and getSection no longer write the SQLite cache.
				ISFIRSTOPEN = false;
				/**
				 * 加载成功 通知进度条改变
				 */
				Message msg = handler.obtainMessage();
				msg.arg1 = ASYNC_PROGRESS;
				handler.sendMessage(msg);
				
			}
		};
		new Thread(runnable).start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag =false;
    	// Back is handled entirely by exit_main; super.onKeyDown is not called for it.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
     		exit_main();
     		flag =false;
    	}else{
    		flag = super.onKeyDown(keyCode, event);
    	}
		return flag;
	}
	public void exit_main(){
		// On a second press within two seconds, goes to the home screen, finishes every activity
		// in sAllActivity, clears that list and ends the process with System.exit(0).
		if (isExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            for (Activity activity : sAllActivity) {
                activity.finish();
            }
            sAllActivity.clear();
            System.exit(0);
            return;
        } else {
            // On a first press, arms the flag, shows the hint toast and schedules mHandler to
            // disarm it after 2000 ms.
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出挂号助手", 2000).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
	}
}
