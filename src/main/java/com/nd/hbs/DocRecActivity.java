/*
 * Shows one doctor at a time for the hospital, department, date and shift passed in the starting
 * intent. A header card shows that doctor, and a paged list of the doctor's comments sits below
 * it. loadData builds a PageSv whose callbacks run initUi to attach the adapter, initPage to fetch
 * doctors on demand plus a page of comments, and initHeadView after each load. The shared G object
 * holds the views, the fetched doctors and the index of the one shown. Each press of the change
 * button calls reload, and initPage then moves to the next doctor, wrapping to the first when no
 * more doctor pages remain. initTimeData and reLoadEn group the day's sources by time, and
 * jumpAactivty opens the doctor list for one such group.
 */
package com.nd.hbs;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.JsonHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.CommentListAdapter;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.bll.OrderCommentBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.en.OrderCommentEn;
import com.nd.hbs.en.OrderCommentList;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.en.TimeTotalSourceEn;
import com.nd.hbs.ui.DocHr;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TabControl;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class DocRecActivity extends BaseActivity {

	/**
	 * Request code expected back in onActivityResult together with LoginActivity.RESULT_CODE
	 * before the booking confirmation opens.
	 */
	final public static int REQUEST_CODE = 1;
	/**
	 * Extra keys read in initG: the department and hospital ids as strings, the shift as an int
	 * under TIME_ID and the date as a serialized Date under DAY_ID.
	 */
	public final static String SPECAIL_ID = "SPECAIL_ID";//科室id
	public final static String HOSP_ID = "HOSP_ID";
	public final static String TIME_ID = "TIME_ID";
	public final static String DAY_ID = "DAY_ID";
	/**
	 * Static, so other screens can set it; onRestart reads it, and when it is true and RE_DOCTORID
	 * matches the doctor shown, that doctor's source count is lowered by one.
	 */
	public static Boolean RE_SOURCES_NUM = false;
	public static String RE_DOCTORID="";
	public G g;
	AsyncInitSv asyncInitSv;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private boolean doLoadIndexTime = false;
	private LoadMask mask = null;
	DocPage docPage = new DocPage();
	private Context self;
	public PageSv<OrderCommentEn,CommentListAdapter> p;
	
	/**
	 * Paging state for the doctor list fetched by initData; page advances only after a successful
	 * fetch, and isloadend is set once a page comes back empty.
	 */
	class DocPage{
		int total;
		int page = 1;
		int pagesize = 10;
		Boolean isloading = false;
		Boolean isloadend = false;
	}
    public class G {
    	 ListView lv_list_time;
        public List<SourceEn> datEns;
		public List<TimeTotalSourceEn> datTotalEns;
	    Date date;
    	TopInclude topInclude;//头部导航按钮
        public int sourceCount;//总数量
        public TabControl tabControl;
        TextView hosp;//医院名称
        TextView resourceNum;//源数
        TextView level;//职称
        TextView name;//名字
        ImageView image;//头像
        TextView feat;//特长
        TextView sec;//科室名字
        String specialtyId;//科室id
        String hospId;
        Button hrButton;//预约按钮
        TextView txt_ssid;//ssid
        TextView txt_likenum;//点赞数
        LinearLayout ly_line;//分隔线
        public LinearLayout ly_change;//切换按钮
        View ly_content;//内容区
        RelativeLayout rly_container;// 加载遮罩
        LinearLayout nothing;
        /**
         * Index into doctorList of the doctor shown; initPage advances it on each reload and wraps
         * it to 0.
         */
        Integer docindex = 0;
        RatingBar rBar_comment;//星级评论
        TextView txt_distance;//距离
        public DoctorEn doctorEn;//当前选择的医生
        public int sched_name=0;//班次名称
        List<DoctorEn>doctorList= new ArrayList<DoctorEn>();
        /**
         * Set by loadData so that the PageSv and its header are built only once.
         */
        public boolean hasLoad = false;//是否已加载
        View headView;
    }

    /**
     * Must run after setContentView, since the loading mask and the time list are looked up in the
     * activity layout, while the card views come from the separately inflated doc_rec_head header.
     */
    void initG() {
    	self = this;
        g = new G();
        Pretool.clearHr();
        LayoutInflater inflater=LayoutInflater.from(this);
        g.headView = inflater.inflate(R.layout.doc_rec_head, null);
        g.ly_content = g.headView.findViewById(R.id_item_doc.ly_content);
        g.hosp = (TextView)g.headView.findViewById(R.id_item_doc.txt_dochosp);
        g.resourceNum = (TextView)g.headView.findViewById(R.id_item_doc.txt_sourcenum);
        g.level = (TextView)g.headView.findViewById(R.id_item_doc.txt_doclevel);
        g.name = (TextView)g.headView.findViewById(R.id_item_doc.txt_docname);
        g.image = (ImageView)g.headView.findViewById(R.id_item_doc.img_doc);
        g.feat = (TextView)g.headView.findViewById(R.id_item_doc.txt_desc);
        g.sec = (TextView)g.headView.findViewById(R.id_item_doc.txt_docsec);
        g.txt_ssid = (TextView)g.headView.findViewById(R.id_item_doc.txt_ssid);
        g.txt_likenum = (TextView)g.headView.findViewById(R.id_item_doc.txt_likenum);
        g.hrButton = (Button)g.headView.findViewById(R.id_item_doc.btn_hr);
        g.txt_distance = (TextView)g.headView.findViewById(R.id_item_doc.txt_distance);
        g.ly_line = (LinearLayout)g.headView.findViewById(R.id_item_doc.ly_line);
        g.nothing=(LinearLayout) g.headView.findViewById(R.id_item_doc.ly_nothing);
        g.ly_change = (LinearLayout)g.headView.findViewById(R.id_item_doc.ly_change);
        g.rBar_comment = (RatingBar) g.headView.findViewById(R.id_item_doc.rating_efficacy);
        g.rly_container = (RelativeLayout)findViewById(R.id_loading2.rly_container);
        g.ly_change.setVisibility(View.VISIBLE);
        g.ly_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		// Without extras the ids and date stay null and the shift stays 0, and they are passed as
		// such to the later queries.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			g.specialtyId = bundle.getString(SPECAIL_ID);
			g.hospId = bundle.getString(HOSP_ID);
			g.sched_name =bundle.getInt(TIME_ID);
			g.date =(Date) bundle.getSerializable(DAY_ID);
		}
		asyncInitSv = new AsyncInitSv(this);
        g.lv_list_time = (ListView)findViewById(R.id_doc_rec.lv_list_time);
    }

    /**
     * Later calls do nothing once hasLoad is set; reload is what starts over for another doctor.
     */
    public void loadData(){
		if(!g.hasLoad) {
			p = new PageSv<OrderCommentEn,CommentListAdapter>(this);
			p.setIsLoading(false)
					.setLoadEnd(false)
					.setPage(1)
					.setRows(15)
					.setTotal(0)
					.setIsFirstLoading(true)
					.setLView((ListView)findViewById(R.id_doc_rec.lv_list))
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
							// g.nothing is the empty-comments notice inside the header, shown when
							// the current doctor has no comments.
							if(p.data.size()==0){
								g.nothing.setVisibility(View.VISIBLE);
							}else{
								g.nothing.setVisibility(View.GONE);
							}
							p.adapter.notifyDataSetChanged();
						}
					})
					.setContentView(g.ly_content);
			// The header is added before AsyncInit, whose initUi callback sets the adapter; on
			// older Android versions headers must be added before setAdapter.
			p.lView.addHeaderView(g.headView);
			p.AsyncInit(false);
			g.hasLoad = true;
			// Marked as loading so that reload drops presses of the change button during this
			// first load.
			p.isLoading = true;
		}
	}

	/**
	 * With page reset to 1 and a doctor already chosen, initPage advances to the next doctor;
	 * presses while p.isLoading is true are dropped.
	 */
	public void reload(){
		if(!p.isLoading) {
			p.setIsLoading(false)
					.setLoadEnd(false)
					.setPage(1)
					.setRows(15)
					.setTotal(0)
					.setIsFirstLoading(true);
			// The list is hidden and emptied so the previous doctor's comments are not shown with
			// the next one.
			p.lView.setVisibility(View.GONE);
			p.data.clear();
			// Adds the load-more footer back only when the list has no footer.
			if (p.lView.getFooterViewsCount() <= 0)
				p.lView.addFooterView(p.loadMoreUi.g.loadView);
			p.AsyncInit(false);
		}
	}

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_rec);
        initG();//初始化布局和全局变量
    }

    /**
     * Appends one page of doctors to g.doctorList. The outcome maps to NOTHING only when the whole
     * list is still empty, OK otherwise, and ERROE when the request fails. An empty page sets
     * isloadend, yet the result stays OK if earlier pages gave doctors, which lets initPage wrap
     * to the first doctor.
     */
    public Result<Integer> initData(){
    	Result<Integer> initResult = new Result<Integer>();
    	DoctorBll bll=new DoctorBll(this);
    	Result<DoctorList> result=bll.Getdoctorlistfilter(g.hospId, g.specialtyId, docPage.page, docPage.pagesize,g.date,g.date,g.sched_name);
    	if(result.getR()){
    		if(result.getT()!=null&&result.getT().getDoctor()!=null){
    			if(result.getT().getDoctor().size()==0){
    				docPage.isloadend= true;
    			}
    			for(int i=0;i<result.getT().getDoctor().size();i++){
	    			g.doctorList.add(result.getT().getDoctor().get(i));
	    		}
    		}
    		if(g.doctorList.size()==0){
    			 initResult.setT(PageSv.NOTHING);
    		}else{
    			 initResult.setT(PageSv.OK);
    			 // The first doctor is taken only when none is shown, so fetching further pages
    			 // does not change the current choice.
    			 if(g.doctorList.size()>0&&g.doctorEn==null){
    				 g.doctorEn =g.doctorList.get(0);
    			 }
    		}
    		docPage.page++;
    	}else{
    		initResult.setT(PageSv.ERROE);
    	}
    	initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
    	 return initResult;
    }
    /**
     * 启动加载
     * @param index
     */
    public void startLoading(int index,final DoctorEn doctorEn){
    	g.rly_container.setVisibility(View.VISIBLE);
		final ImageView iv_loading = (ImageView)findViewById(R.id_loading2.img_loading);
		iv_loading.setImageResource(R.drawable.loading);
		final AnimationDrawable ad = (AnimationDrawable)iv_loading.getDrawable();
		ad.start();
        p.lView.setSelection(0);//置顶
        p.lView.setSelectionFromTop(0, 0);  
		//延时400毫秒
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				g.doctorEn = new DoctorEn();
				g.doctorEn =doctorEn;
				initHeadView();
				p.lView.smoothScrollToPosition(0);//置顶
                p.lView.setSelectionFromTop(0, 0);  
				g.rly_container.setVisibility(View.GONE);
			}
		};
		Runnable taskRunnable = new Runnable(){
		    public void run(){    
		    	try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}  
		    	Message message = handler.obtainMessage();  
		        message.what = 1;  
		        handler.sendMessage(message);  

			    }
			};
			new Thread(taskRunnable).start();
    }
    /**
     * 刷新头部
     */
    public void  initHeadView(){
        if(g.doctorEn!=null){
	        g.resourceNum.setText(StringHp.nullToString(g.doctorEn.getSource_Nums()));//源数
	    	g.hosp.setText(StringHp.nullToString(g.doctorEn.getHosp_name()));//医院名称
			g.sec.setText(StringHp.nullToString(g.doctorEn.getSpecialty_name()));//科室名称
			g.level.setText(StringHp.nullToString(g.doctorEn.getGrade_name())+DicSv.getDoctorGrade2(StringHp.nullToString(g.doctorEn.getGrade2())));
			g.name.setText(StringHp.nullToString(g.doctorEn.getDoctor_name()));
			
			g.txt_distance.setText(StringHp.nullToString(g.doctorEn.getDistance()));
			// The bar uses a 0 to 100 scale, and DoctorBll.scoreToProgress converts the doctor's
			// score into it.
			g.rBar_comment.setMax(100);//星级评论
			g.rBar_comment.setProgress(DoctorBll.scoreToProgress(g.doctorEn.getScore()));
			String feat =StringHp.nullToString(g.doctorEn.getFeat());
			if(feat.equals("")){
				feat = "暂无信息";
			}
			g.feat.setText("擅长："+Html.fromHtml(feat));//特长
			// Only the string 1 shows the tag; any other value hides it.
			if (g.doctorEn.getSsidif().equals("1")) {
				g.txt_ssid.setVisibility(View.VISIBLE);
		    } else {
				g.txt_ssid.setVisibility(View.GONE);
			}
			g.txt_likenum.setText(StringHp.nullToString(StringHp.String2Int(g.doctorEn.getCommentcount())));
			int sourceNum = StringHp.String2Int(g.doctorEn.getSource_Nums());
			// A count of 0 or below, or text that StringHp.String2Int turns into such a value,
			// gives the no-source button.
			if (sourceNum <= 0) {
				g.hrButton.setBackgroundResource(R.drawable.btn_yuyue3);// 预约按钮样式
				g.hrButton.setText("无号源");
				// A listener that does nothing replaces any DocHr listener a previous doctor set,
				// since the same button is reused for each doctor.
				g.hrButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} else {
				g.hrButton.setText("确认预约");
				g.hrButton.setBackgroundResource(R.drawable.selector_hr);

				// DocHr gets the doctor, a TimeEn holding only the date, and the shift, and
				// supplies the click listener.
				DocHr docHr = new DocHr();
				TimeEn timeEn = new TimeEn();
				timeEn.setDate(g.date);
				docHr.setParam(g.doctorEn, this, timeEn,g.sched_name);// 赋值
				g.hrButton.setOnClickListener(docHr.getOncListener());
			}
            // Fallback image if the photo fails: the man image when sex is 1, the woman image
            // otherwise.
            int failimgsrc=R.drawable.woman_doctor;
            if (g.doctorEn.getSex().equals("1")) {
                failimgsrc=R.drawable.man_doctor;
            }
	        ImageLoader.getInstance(this).addTask(g.doctorEn.getPhoto(), g.image, failimgsrc);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
		// Runs after the login screen returns. The confirm screen gets the current doctor as JSON
		// under docid, along with the date and shift. If serializing fails, the error is printed
		// and the screen still starts, without the doctor extra or the later ones.
		if (requestCode ==  REQUEST_CODE && resultCode == LoginActivity.RESULT_CODE) {
			Intent intent = new Intent();
			intent.setClass(this, HrCorfimActivity.class);
			try {
				intent.putExtra("docid", JsonHp.Serialization(g.doctorEn));
				intent.putExtra("BOOK_DATA",g.date);
				intent.putExtra("TIME_ID", g.sched_name);
			}catch (JSONException e){
				e.printStackTrace();
			}
			startActivity(intent);
		}
	}
    /**
     * 评论
     * @return
     */
    public Result<Integer> initPage(){
    	Result<Integer> initResult = new Result<Integer>();
    	if(g.doctorEn==null){
	    	initResult = initData();
	    	if(initResult.getT()!=PageSv.OK){
	    		return initResult;
	    	}
    	}else if(p.page==1){
	    	// A reload through the change button (page 1) moves on to the next doctor; a further
	    	// comment page stays with the doctor shown.
	    	g.docindex++;
    	  	if(g.docindex>=g.doctorList.size()){
    		   if(!docPage.isloadend){
    			  initResult = initData();
    			  if(initResult.getT()!=PageSv.OK){
    		    		return initResult;
    		      }
    			  if(docPage.isloadend){
    				  g.docindex =0;
    			  }
    		    }else{
    			  g.docindex=0;
    		    }
    	   	}
    	  	g.doctorEn =g.doctorList.get(g.docindex);
    	}
    	OrderCommentBll bll=new OrderCommentBll(this);
    	Result<OrderCommentList> result=bll.GetListByDoctorId(g.doctorEn.getDoctor_id(), p.page, p.rows);
    	
    	if(result.getR()){
    		OrderCommentList r = result.getT();
    		if(r!=null){
    			 // The total is read only when a body came back; otherwise the earlier total
    			 // stays.
    			 p.setTotal(StringHp.String2Int(r.getTotal()));
    		}
    		if(r!=null&&r.getOrdercomment()!=null){
	    		for(int i=0;i<r.getOrdercomment().size();i++){
	    			p.data.add(r.getOrdercomment().get(i));
	    		}
    		}
    		// For example, page 2 with 15 rows and a total of 28 gives 30 >= 28, so no further
    		// page is asked for.
    		if(p.page*p.rows>=p.total){
	    		 p.loadEnd = true;
    		}
    		initResult.setT(PageSv.OK);
    		p.page++;
    	}else{
    		initResult.setT(PageSv.ERROE);
    		// Only a later page marks the list with a load error; a failed first page is reported
    		// to PageSv through the ERROE code alone.
    		if(!p.isFirstLoading){
				p.setLViewLoadError(true);
    		}
    	}
    	initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
    	return initResult;
    }
    /**
     * Builds the adapter and scroll listener once; later pages reuse them as p.data grows.
     */
    public void initUi(){
    	if(p.adapter==null){
    		p.adapter = new CommentListAdapter(this, p.data);
    		p.lView.setAdapter(p.adapter);
    		// Image loading is locked while the user drags or flings and unlocked when scrolling
    		// stops.
    		p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 是当屏幕停止滚动时
							MLog.i("gps","SCROLL_STATE_IDLE");
							ImageLoader.getInstance(DocRecActivity.this).unlock();//已释放
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动时
							MLog.i("gps","SCROLL_STATE_TOUCH_SCROLL");
							ImageLoader.getInstance(DocRecActivity.this).lock();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
							MLog.i("gps","SCROLL_STATE_FLING");
							ImageLoader.getInstance(DocRecActivity.this).lock();
							break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Also unlocks when the first row is at the top or the last row is visible;
					// for example, firstVisibleItem 0 always unlocks.
					if ((firstVisibleItem + visibleItemCount)<totalItemCount && firstVisibleItem>0) {
						//列表中间滚动时不解锁
					} else {
						ImageLoader.getInstance(DocRecActivity.this).unlock();
					}
				}
			});
    	}
    }

    @Override
	protected void onRestart() {
    	super.onRestart();
		// After a booking of the doctor shown, his remaining count drops by one; the flag is
		// cleared so that one booking is applied once.
		if (RE_SOURCES_NUM) {
			RE_SOURCES_NUM = false;
			// The count is lowered only while it is above 0, so it never goes below zero.
			if (g.doctorEn != null && RE_DOCTORID.equals(g.doctorEn.getDoctor_id())
					&& StringHp.String2Int(g.doctorEn.getSource_Nums()) > 0) {
				g.doctorEn.setSource_Nums(String.valueOf(StringHp.String2Int(g.doctorEn.getSource_Nums()) - 1));
				initHeadView();
			}
		}
    }
    /*
     * 获取时间List
     */
    public Result<Integer> initTimeData(){
    	Result<Integer> initResult = new Result<Integer>();
    	SourceBll bll = new SourceBll(this);
    	Result<List<SourceEn>> r = bll.GetSourceList(g.hospId, "", g.specialtyId,g.date,g.date,g.sched_name);
		if (r.getR()) {
			List<SourceEn> datEns = r.getT();
			g.datTotalEns = new ArrayList<TimeTotalSourceEn>();
			for (int x = 0; x < datEns.size(); x++) {
				SourceEn sen = datEns.get(x);
				reLoadEn(sen, g.datTotalEns);
			}
			g.sourceCount = datEns.size();//源总数
			g.datEns = datEns;
			initResult.setT(34);
		}else{
			initResult.setT(32);
		}
		initResult.setR(r.getR());
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());
    	return initResult;
    }
    /**
     * 按时间汇总号源
     * @param time
     * @param en
     * @return
     */
    private boolean reLoadEn(SourceEn time,List<TimeTotalSourceEn> en){
        boolean exsit=false;
        TimeTotalSourceEn Tten = null;
        for(int x=0;x<en.size();x++){
            Tten = en.get(x);
            if(Tten.getTime().equals(time.getTime())){
                Tten.setSource(Tten.getSource()+1);//源总数++
                Tten.setDoctors(Tten.getDoctors()+""+time.getDoctor_id()+",");
                exsit=true;
                break;
            }
        }
        if(!exsit){
        	TimeTotalSourceEn tten;
            tten=new TimeTotalSourceEn();
            tten.setTime(time.getTime());
            tten.setSource(1);
            tten.setDoctors(time.getDoctor_id()+",");
            en.add(tten);
        }
        return true;
    }
    /**
     * 跳转到医生列表有号的医生
     * @param en
     */
    public void jumpAactivty(TimeTotalSourceEn en){
    	Intent intent = new Intent(this,DocActivity.class);
		CharSequence doctors = en.getDoctors();
		intent.putExtra("doctorid",doctors);
		String dt =sdf.format(g.date)+" "+en.getTime();
		intent.putExtra("time", dt);
		intent.putExtra("BOOK_DATE",g.date);
		startActivity(intent);
    }
}
