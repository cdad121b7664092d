/*
 * Builds a booking calendar for one doctor. The constructor creates one TimeEn per bookable day,
 * starting today or tomorrow from the server date, with relative or weekday labels and counts from
 * the comma-separated source_date_nums. initAdapter attaches it to a 7-column GridView sized to
 * the row count. Days with a positive count get a 预约 button whose listener comes from DocHr. The
 * static AsyncGetDateNum fetches counts in the background through SimAsyncSv, stores the first
 * SourceEn in the shared map under the caller's position, then rebuilds the grid with a new
 * adapter. The context must be an Activity whose application is AppParam.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.DensityHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.R;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.ui.DocHr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DocSourceAdapter extends BaseAdapter {
	private LayoutInflater listContainer;           

	private List<TimeEn> timeEns;
	private Integer bookdays;
	private Integer sched_name;
	private DoctorEn en;
	private Context context;
	private Activity activity;

	
	// *************************************************************  
    // 功能函数 
    // *************************************************************
	// 构造函数
	public DocSourceAdapter(Context context,DoctorEn en,Integer sched_name) {
		this.context = context;		
		this.en = en;
		this.sched_name=sched_name;
		activity = (Activity) context;
		
		AppParam app = (AppParam) context.getApplicationContext();
		Date now = app.getServerDate();
		
		// Two-digit day of month, e.g. "05".
		SimpleDateFormat sf2 = new SimpleDateFormat("dd");

		timeEns = new ArrayList<TimeEn>();
		// nums[n] holds the count for day n; days past the end of the array get 0 below.
		String[] nums = en.getSource_date_nums().split("[,]");
		bookdays = StringHp.String2Int(en.getBook_days());
		int type = en.getBookstarttype(); // 预约天数类型 1 今天，否则明天
		// At least seven days so the grid shows one full row: book_days 3 yields 7 cells, 10
		// yields 10.
		if(bookdays < 7)
			bookdays = 7;
		for (int n = 0; n < bookdays; n++) {
			Date ndate;
			// Day n is the base date plus n whole days in milliseconds; 24L forces long math,
			// since n*86,400,000 passes the int maximum once n reaches 25.
			if (type == 1) {
				ndate = new Date(DateHp.addDate(now, 0).getTime()+ n * 24L* 60* 60* 1000);
			} else {
				ndate = new Date(DateHp.addDate(now, 1).getTime()	+ n * 24L* 60* 60* 1000);
			}
			TimeEn t = new TimeEn();
			t.setDate(ndate);
			t.setDay(sf2.format(ndate));
			// Relative labels: with type 1 offsets 0, 1, 2 read 今天, 明天, 后天; otherwise 0 and 1 read
			// 明天, 后天 and weekday names start at offset 2.
			if (n == 0) {
				if (type == 1) {
					t.setWeekName("今天");
				} else {
					t.setWeekName("明天");
				}
			} else if (n == 1) {
				if (type == 1) {
					t.setWeekName("明天");
				} else {
					t.setWeekName("后天");
				}
			} else if (n == 2) {
				if (type == 1) {
					t.setWeekName("后天");
				} else {
					t.setWeekName(DateHp.getWeekName(ndate));
				}
			} else {
				t.setWeekName(DateHp.getWeekName(ndate));
			}
			if(nums.length > n)
				t.setSource_count(StringHp.String2Int(nums[n]));
			else
				t.setSource_count(0);
			timeEns.add(t);
		}
	}

	public void initAdapter(GridView gv){
		((LinearLayout)gv.getParent()).getWidth();
		gv.setAdapter(this);
		gv.setVisibility(View.VISIBLE);
		gv.setNumColumns(7);
		// Row height is 75dip converted to pixels plus 10; rows are the ceiling of bookdays/7, so
		// 10 days give 2 rows and a grid height of twice that value.
		int height = DensityHp.dipToPx(context, 75)+10;
		int rowcount = bookdays/7 + (bookdays%7 > 0?1:0);
		gv.getLayoutParams().height = height*rowcount;
	}

	@Override
	public int getCount() {
		return timeEns.size();
	}

	@Override
	public TimeEn getItem(int position) {
		return timeEns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;	
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_view中的视图
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_doc_source,null);
			listItemView.txt_day = (TextView)convertView.findViewById(R.id_item_doc_source.txt_day);
			listItemView.txt_week = (TextView)convertView.findViewById(R.id_item_doc_source.txt_week);
			listItemView.btn_hr = (Button)convertView.findViewById(R.id_item_doc_source.btn_hr);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		TimeEn timeEn = timeEns.get(position);
		listItemView.txt_week.setText(timeEn.getWeekName());
		listItemView.txt_day.setText(timeEn.getDay());
		// Days without numbers get an empty, greyed button with a do-nothing listener, which also
		// replaces any DocHr listener left on a recycled cell.
		if(timeEn.getSource_count() <= 0){
			listItemView.btn_hr.setBackgroundResource(R.drawable.choose_bg2);
			listItemView.btn_hr.setText("");
			listItemView.btn_hr.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				}});
		}
		else{
			listItemView.btn_hr.setBackgroundResource(R.drawable.choose_bg1);
			listItemView.btn_hr.setText("预约");
			// A new DocHr is bound to this doctor, activity, day and sched_name on each bind.
			DocHr dhr = new DocHr();
			dhr.setParam(en,activity,timeEn,sched_name);
			listItemView.btn_hr.setOnClickListener(dhr.getOncListener());
		}

		return convertView;
	}

	public final class ListItemView{       //自定义控件集合                
        TextView txt_day;  
        TextView txt_week;
        Button btn_hr;
    }
	
	// *************************************************************  
    // 异步请求平台方法
    // *************************************************************
    public static SimAsyncSv AsyncGetDateNum(final Context context,final Integer position,
			final GridView gv,final HashMap<Integer, SourceEn> souHashMap,
			final DoctorEn choosEn){
		// SimAsyncSv takes an Activity, so context must be one.
		SimAsyncSv sAsv = new SimAsyncSv((Activity)context);
		
    	sAsv.setIMethod( 
    			new SimAsyncSv.ISimMethod() {
    				public void IinitOkUi(){
						// If the fetch stored nothing for this position, the grid is left as it
						// was.
						if (souHashMap.get(position) == null)
							return;
						choosEn.setSource_date_nums(souHashMap.get(position).getSource_date_nums());// 显示预约号
						// The rebuilt adapter always uses sched_name 0.
						DocSourceAdapter adapter=new DocSourceAdapter(context,choosEn,0);
						adapter.initAdapter(gv);
					}
					// Recomputes the same clamped day count and start type as the constructor, so
					// the requested range matches the cells built.
					public Result<Integer> IinitData(){
						Result<Integer> initResult = new Result<Integer>();
						
						SourceBll bll = new SourceBll(context);
						Integer bookdays = StringHp.String2Int(choosEn.getBook_days());
						int type = choosEn.getBookstarttype(); // 预约天数类型 1 今天，否则明天
						if(bookdays < 7)
							bookdays = 7;
						Result<List<SourceEn>> r = bll.GetDoctorDateNums(choosEn.getDoctor_id(),bookdays,type);
						// OK only when the call succeeded; an empty result still reports OK but
						// leaves the map untouched, which IinitOkUi then detects. Code and message
						// are copied either way.
						if(r.getR()){
							initResult.setT(SimAsyncSv.OK);
							if (r.getT() != null && r.getT().size() > 0) {
								souHashMap.put(position, r.getT().get(0));
							}
						}
						else
							initResult.setT(SimAsyncSv.ERROE);
						initResult.setcode(r.getcode());
			            initResult.setMsg(r.getMsg());
						return initResult;
					}
					public void IinitErrorUi(Result<Integer> initResult){
						UiHp.toastError(context, initResult.getMsg());
					}});
		// Only setIMethod is called on sAsv here; running it is left to the caller.
		return sAsv;
    }
}
