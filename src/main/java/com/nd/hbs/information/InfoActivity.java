/*
 * Shows a news feed as swipeable pages in a ViewFlipper, one channel at a time, with a channel
 * picker panel that slides open above it. onCreate loads the channel list from the local cache or
 * the network; dataByTopic then requests articles in windows of 36, packagePageEn cuts each window
 * into pages of six, and each page is posted to the main-thread handler, which builds it through
 * inflaterContent and one of the four initPage methods. Flipper touches go through doAction and
 * the GestureDetector: horizontal flings turn pages and fetch the next window on reaching the last
 * page, vertical flings open or close the picker, and a short tap on an article slot opens
 * ArticleActivity. The picker grows and shrinks one pixel per message, stepped from a worker
 * thread through handler2. The paging fields (cntPage, currentPage, firstLoad, nodata) are shared
 * by all these paths, and reset() must run before a channel switch so the new channel starts again
 * at page 1.
 */
package com.nd.hbs.information;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.nd.common.DensityHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.ViewImageLoader;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.GsonSv;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.VScrollView;
import com.nd.hbs.wxapi.ArticleActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

/**
 * Acts as its own GestureDetector listener; only onFling does any work, and every other callback
 * either returns false or does nothing.
 */
public class InfoActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    /**
     * Article slots per page. It also sets the window size: dataByTopic asks for MAX_ITEMS ×
     * MAX_ITEMS = 36 items at a time, which packagePageEn turns into 6 full pages. onFling fetches
     * more only once cntPage has reached this value.
     */
    public static final int MAX_ITEMS = 6;
    
    /**
     * calculateTextSize cuts titles to MAX_TEXT × 2 = 20 characters, so a slot never shows more
     * than 20 characters of a title.
     */
    public static final int MAX_TEXT = 10;

    public static final float RATIO = 0.5f;
    
    /**
     * Share of a quarter of the flipper height that is added to the single large slot on a page; a
     * third of that share is taken from each other slot. With a quarter of 200 px, the large slot
     * gains 200 × 0.527027 = 105 px and each small slot loses 35 px.
     */
    private static final float RATE = 0.527027f;

    private static final int MAX_INDICATE = 6;

    /**
     * Message codes for handler. The value of NOTICE_RELOAD_INDICATE (4) is also sent to handler2
     * by expand, where 4 means "make the panel visible".
     */
    public static final int NOTICE_UPDATE_DATA = 0x01;

    public static final int NOTICE_UPDATE_INDICATE = 0x02;

    public static final int NOTICE_NOTHING = 0x03;

    public static final int NOTICE_RELOAD_INDICATE = 0x04;
    
    public static final int NOTICE_RELOAD_INDICATE_NO = 0x06;


    /**
     * Has the same value as BIG_TEXTSIZE_TEXT, so handler's switch treats a message with either
     * code as MOVE_WINDOW.
     */
    public static final int MOVE_WINDOW = 0x07;

    /**
     * Puts the mask into its ERROR state. onFling then rejects horizontal flings, so pages cannot
     * be turned while the error is shown.
     */
    public static final int LOAD_DATA_ERROR = 0x09;

    public static final int LOAD_ARTICLE_IMAGE = 10;

    public static final int BIG_TEXTSIZE_TEXT = 0x07;

    /**
     * Sent once per page, with a PageEnView payload. Because handler processes messages in order,
     * pages are added to the flipper in the order they were packed.
     */
    public static final int INFIATE_CONTENT = 0x05;

    public static final int CHANNEL_MOVE = 0x0B;

    private static final int REMAIN_INDICATE = 2;
    
    /**
     * Holds one child view per loaded page, in load order, so child currentPage − 1 is the page on
     * screen. reset() removes all of them.
     */
    private ViewFlipper contentLayout;
    /**
     * Shows "current/total" page numbers, for example "1/6" after the first window.
     */
    TextView iPages;
    private TextView tvTitle;
    private TextView ivRss;
    private ImageView addRss;

    private LoadMask mask;
    private GestureDetector detector;

    private LinearLayout.LayoutParams lparams;

    /**
     * Channel list from the first channel request. currentTopic starts as its first entry.
     */
    private List<TopicEn> lTopicEns = new ArrayList<TopicEn>();

    /**
     * Pages from the most recent article window only; earlier windows already live as views in
     * contentLayout.
     */
    private List<PageEn> lPageEns = new ArrayList<PageEn>();

    /**
     * 总页数
     */
    private int cntPage = 0;
    /**
     * 分页后剩的单独那页的内容数
     */
    private int cntLastPage = 0;
    /**
     * 当前页
     */
    private int currentPage = 1;

    private LinearLayout indicate;

    /**
     * Static, so every instance of this activity shares it. It guards only the calls that start
     * expand or collapsing, not the animation threads those calls launch.
     */
    private static Object lock = new Object();

    private TopicEn currentTopic = new TopicEn();

    private boolean firstLoad = true;
    /**
     * 是否已经没有数据
     */
    private boolean nodata = false;
    /**
     * Bit flags: 1 is set when a touch lands on an article slot, and 2 is set by the flipper's own
     * listener. onStart and onFling clear it. doAction passes events to the GestureDetector only
     * when bit 2 is set.
     */
    private int scope = 0;
    
    private boolean isNew = true;

    /**
     * The article slot that received the most recent touch. doAction opens its article on a short
     * tap and clears it on every ACTION_UP that doAction handles.
     */
    private View currentView;
    
    /**
     * Set by onFling so the ACTION_UP that ends a fling is not also taken as a tap on a slot.
     */
    private boolean isFling =false;
    
    private GridView gv_topic;
    private View topicPageView;
    private RelativeLayout content_wrap;
    /**
     * Reflects the requested panel state. expand and collapsing set it when an animation starts,
     * not when it ends.
     */
    private boolean showTopicPageView = false;
    /**
     * First-run guide overlay. It is shown only while the "YD" preference is still 0.
     */
    private RelativeLayout yd;
    
    private View information;

    /**
     * position_pre is the indicator offset moved by the flyIndicate methods. position_last is the
     * window start that moveIndicate and the MOVE_WINDOW senders read. reset() sets both back to
     * 0.
     */
    private int position_pre = 0;
    private int position_last = 0;
    /**
     * Stays 0 until loadAndExpand sets it, so a collapsing call before the first expand runs no
     * shrink steps and only hides the panel.
     */
    private int HEIGHT_TOPIC = 0;
    /**
     * Becomes true once the channel request succeeds. Until then the title button only shows a
     * toast.
     */
    private boolean loadTopic = false;

    /**
     * The indicator dot currently drawn as selected. indicateView resets it to normal before
     * selecting the next one.
     */
    private ImageView currentIndicate;
    private VScrollView sv_indicate;

    /**
     * Comma-separated channel ids, sent as the channelid query value when the current channel's id
     * is -1.
     */
    private StringBuffer channelids = new StringBuffer();
    final String mimeType = "text/html";
    final String encoding = "utf-8";
    private Random random = new Random();
    /**
     * Time of the last accepted title click, for the 500 ms debounce. reset() sets it to 0.
     */
    private long last = 0;
    private boolean hasLoadTopic = false;
    /**
     * Builds the screen with sizes taken from the display, then starts the channel request.
     * Article loading starts only in that request's loadAfter, and the title button does nothing
     * useful until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.infomation);
        new FootNew(this).init();
        lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        detector = new GestureDetector(this);
        
        content_wrap = (RelativeLayout) findViewById(R.id_info.content_wrap);
        contentLayout = (ViewFlipper) findViewById(R.id_info.content);
        contentLayout.setLongClickable(true);
        // Returning true makes the flipper keep receiving the rest of each gesture. Bit 2 is set
        // before doAction, so every one of these events also reaches the GestureDetector.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scope |= 2;
                doAction(event);
                return true;
            }
        });

        iPages = (TextView) findViewById(R.id_info.pages);
        gv_topic = (GridView) findViewById(R.id_info.gv_topic);
        gv_topic.setSelector(new ColorDrawable(0));
        topicPageView = findViewById(R.id_info.sv_topic);
        topicPageView.setVisibility(View.GONE); 
        indicate = (LinearLayout) this.findViewById(R.id_info.indicate);
        sv_indicate = (VScrollView) this.findViewById(R.id_info.sv_indicate);
        
        tvTitle = (TextView) findViewById(R.id_info.title);
        // The title cell is a tenth of the screen height and a third of its width, for example 80
        // × 160 px on an 800 × 480 screen. Its text size is derived from a fifth of that width,
        // here 32.
        int th = DensityHp.screenPixelsRect(this).height()/10;
        int tw = DensityHp.screenPixelsRect(this).width()/3;
        tvTitle.getLayoutParams().height =  th;
        tvTitle.getLayoutParams().width = tw;
        tvTitle.setTextSize(DensityHp.textSize(this, tw/5));
        
        yd = (RelativeLayout) findViewById(R.id_info.yd);
        final SharedPreferences apkSharedPreferences = ApkSharedPreferences.getSharedPreferences(this);
        // A missing value reads as 0, so the guide appears until the first tap on it stores 1.
        int iyd = apkSharedPreferences.getInt("YD",0);
        if (iyd == 0){
        	yd.setVisibility(View.VISIBLE);
        	// Offsets the overlay's content by the title cell's height and width.
        	yd.setPadding(tw, th, 0, 0);
        	yd.setClickable(true);
        	yd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yd.setVisibility(View.GONE);
					apkSharedPreferences.edit().putInt("YD", 1).commit();
				}
			});
        }
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    			if (!loadTopic) {
    				Toast.makeText(InfoActivity.this,"稍等，频道加载中...", Toast.LENGTH_SHORT).show();
    			} else {
    				//防止按钮短时间内多次点击
                	
    				long now = System.currentTimeMillis();
    			    
                	// Ignores a second click within 500 ms, which would otherwise start an expand
                	// and a collapse thread on top of each other.
                	if(now-last < 500)
                		return;
                	
                	last = now;
                	
            		// Opening goes through loadAndExpand so the picker is rebuilt from the cache
            		// without the current channel. Closing only animates the panel away.
            		if (!showTopicPageView) {
            			loadAndExpand();
            		} else {
    					synchronized (lock) {
    						collapsing(topicPageView,content_wrap,1,HEIGHT_TOPIC);
    					}
            		}
            	}
            }
        });  
        ivRss = (TextView) findViewById(R.id_info.rss);
        // The subscription button is a thirteenth of the screen height and a quarter of its width;
        // its text size comes from a quarter of that width minus 5, for example 480 / 4 / 4 − 5 =
        // 25.
        th = DensityHp.screenPixelsRect(this).height()/13;
        tw = DensityHp.screenPixelsRect(this).width()/4;
        ivRss.getLayoutParams().height =  th;
        ivRss.getLayoutParams().width = tw;
        ivRss.setTextSize(DensityHp.textSize(this, tw/4-5));
        ivRss.setTextColor(Color.parseColor("#ABABAB"));
        ivRss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the panel at once, without the collapse animation, and clears the
                        // flag so the next title click opens it again.
                        topicPageView.setVisibility(View.GONE);
                        showTopicPageView = false;
                        Intent intent = new Intent();
                        intent.setClass(InfoActivity.this, RssBookActivity.class);
                        startActivity(intent);
                    }
                });
        mask = new LoadMask(this, "努力加载中...", R.drawable.loading, (View) contentLayout);
        // Channel request. loadData runs in AsyncRequest and its Result is handed to loadAfter.
        new AsyncRequest(this, new AsyncRequest.RequestCallBack() {
            @Override
            public void loadBefore() {
                mask.show();
            }

            @Override
            public Result<?> loadData(AsyncRequest.Params params) {
            	Result<List<TopicEn>> result = new Result<List<TopicEn>>();
            	CacheContext ccCacheContext = new CacheContext(InfoActivity.this);
            	// The cached list is used whenever it is non-empty, so the network is queried only
            	// when CacheContext returns nothing for "CHANNEL_KEY".
            	String channel_json = ccCacheContext.get("CHANNEL_KEY");
            	TypeToken<List<TopicEn>> typeCls = new TypeToken<List<TopicEn>>(){};
    			// If the cached JSON fails to parse, the Result created at the top of the method
    			// is returned unchanged.
    			if (channel_json!=null && !"".equals(channel_json)) {
    				try {
						result = GsonSv.hbsJson(channel_json,typeCls);
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	} 
            	else
            	{
	                // Network path, taken only when there is no cached list.
	                HttpSv httpHp = new HttpSv(InfoActivity.this);
	                httpHp.setScheme(R.config.webhis_url);
	                result = httpHp.HbsGet(typeCls, "ims/Channel/getlist", null);
	    			if (result.getR()) {
	    				if(result!=null){
	    					if(result.getT()!=null){
	    						List<TopicEn> tempList = result.getT();
				    			Iterator<TopicEn> iterator = tempList.iterator();
				    			// Removes channels whose ismust is 0 from the returned list
				    			// itself, before caching, so both the cache and the picker hold
				    			// only the remaining channels.
				    			while (iterator.hasNext()) {
				    				TopicEn teEn = iterator.next();
				    				if(teEn.getIsmust()==0){
				    					iterator.remove();
				    				}
				    			}
	    					}
	    				}
		    			String json;
						try {
							// The cache is written only after a successful request, so a failed
							// request leaves the next start on the network path again.
							json = GsonSv.serializationJson(result);
							ccCacheContext.put("CHANNEL_KEY", json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    			}
            	}
                return result;
            }

            @Override
            public void loadAfter(Result<?> result) {
                // On failure only the mask is hidden: loadTopic stays false, so the title button
                // keeps showing the toast and no articles are requested.
                if (result.getR()) {
                	mask.hide();
                    lTopicEns = (List<TopicEn>) result.getT();

                    // 把所有的频道channelid取出来
                    channelids.setLength(0);
                    // Collects positive ids with a trailing comma. For ids 3, 5 and −1 this gives
                    // "3,5,"; zero and negative ids are left out.
                    for (TopicEn tEn : lTopicEns){
                        if (tEn.getChannelid() > 0) {
                        	channelids.append(tEn.getChannelid() + ",");
                        }
                    }
                    // Requires at least one channel in the list; the first one becomes the channel
                    // shown at startup.
                    currentTopic = lTopicEns.get(0);

                    tvTitle.setText(currentTopic.getChannelname());
                    tvTitle.setBackgroundColor(Color.parseColor(currentTopic.getColor()));
                    tvTitle.setTag(currentTopic);
                    // nodata is false at this point on a fresh start, so the first channel's
                    // articles are always requested.
                    if (!nodata) {
                        dataByTopic(currentTopic);
                    }

                    TopicAdapter taAdapter = new TopicAdapter(InfoActivity.this, lTopicEns);
                    taAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // The clicked cell's tag is cast to TopicEn. An id of −2 opens the
                            // subscription screen and keeps the current channel and pages.
                            TopicEn en = (TopicEn) arg1.getTag();
                            
                            if(en.getChannelid() == -2){//订阅
                            	Intent intent=new Intent();
                                intent.setClass(InfoActivity.this, RssBookActivity.class);
                                startActivity(intent); 
                            }else{
                            	// reset() must come before dataByTopic. Otherwise the new
                            	// channel's pages would be appended after the old ones, and
                            	// startindex would continue from the old cntPage.
                            	reset();
                            	currentTopic = en;
                            	tvTitle.setText(currentTopic.getChannelname());
                            	tvTitle.setBackgroundColor(Color.parseColor(currentTopic.getColor()));
                            	tvTitle.setTag(currentTopic);
                            	if (!nodata) {
                            		dataByTopic(currentTopic);
                            	}
                            }
                            
                            // Runs on both branches. With a delay of 0 the shrink messages are
                            // queued without pauses between them.
                            collapsing(topicPageView,content_wrap,0,HEIGHT_TOPIC);
                        }
                    });

                    // GridView自适应
                    gv_topic.setAdapter(taAdapter);
                    // One row with one column per channel, using square cells: a sixth ... screen
                    // height / 7 + 10, for example 800 / 7 + 10 = 124 px, so 5 channels need a
                    // grid 620 px wide.
                    gv_topic.setNumColumns(taAdapter.getCount());
                    int gvh = DensityHp.screenPixelsRect(InfoActivity.this).height()/7;
                    gvh += 10;
                    gv_topic.getLayoutParams().width = taAdapter.getCount() * gvh;
                    gv_topic.getLayoutParams().height = gvh;
                    gv_topic.setColumnWidth(gvh);
                    // Set last, so the title button is enabled only after the grid has an adapter.
                    loadTopic = true;
                } else {
                	mask.hide();
                }
            }
        }).request();

    }

	/**
	 * Rebuilds the picker from the cached channel list minus the current channel, rebuilds
	 * channelids, and opens the panel. Everything runs in a handler.post, on the main thread,
	 * after messages already queued there.
	 */
	private void loadAndExpand() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				hasLoadTopic = true;
				TopicAdapter taAdapter = ((TopicAdapter) gv_topic.getAdapter());
				CacheContext ccCacheContext =new CacheContext(InfoActivity.this);
				String channel_json = ccCacheContext.get("CHANNEL_KEY");
				TypeToken<List<TopicEn>> typeCls = new TypeToken<List<TopicEn>>(){};
				try {
					Result<List<TopicEn>> result = GsonSv.hbsJson(channel_json,typeCls);
						
						// ccid stays 0 if the current channel is not in the cached list. Only the
						// first matching entry is removed.
						int cid = currentTopic.getChannelid();
						int ccid = 0;
						List<TopicEn> tempEns = result.getT();
						// If the parsed list is null nothing is updated and the panel stays
						// closed, although the flags above have already been set.
						if(tempEns!=null){
							Iterator<TopicEn> iterator = tempEns.iterator();
			                while (iterator.hasNext()) {
			                	TopicEn tEn = iterator.next();
			                	if (tEn.getChannelid() == cid) {
			                		ccid = tEn.getChannelid();
			                		iterator.remove();
			                		break;
			                	}
			                }
			                
			                taAdapter.updateList(tempEns);
			                
			                //重新初始化channelids
			                channelids.setLength(0);
			                // Lists the remaining positive ids, then appends the current channel's
			                // id with no trailing comma. Cached 3, 5, 7 with current 5 gives
			                // "3,7,5". A current id of −1 gives "3,5,7,-1", and a current channel
			                // not in the cache gives "3,5,7,0".
			                for(TopicEn tEn : result.getT()){
			                    if (tEn.getChannelid() > 0) {
			                    	channelids.append(tEn.getChannelid() + ",");
			                    }
			                }
			                channelids.append(ccid);
			                
			                int gvh = DensityHp.screenPixelsRect(
			                		InfoActivity.this).height()/7;
			                gvh += 10;
			                // Panel height is the cell size plus 5, for example 124 + 5 = 129 px.
			                // expand uses it as its step count.
			                HEIGHT_TOPIC = gvh + 5;
			                gv_topic.setNumColumns(taAdapter.getCount());
			                gv_topic.getLayoutParams().width = taAdapter.getCount() * gvh;
			                gv_topic.getLayoutParams().height = gvh;
			                gv_topic.setColumnWidth(gvh);
			    			synchronized (lock) {
			    				expand(topicPageView,content_wrap,1,HEIGHT_TOPIC);
			    			}
						}
		    	} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
    /**
     * Clears the paging and indicator state and removes every page view so the next dataByTopic
     * starts a new channel at page 1 with startindex 1.
     */
    private void reset() {
        cntPage = 0;
        currentPage = 1;
        firstLoad = true;
        contentLayout.getChildCount();
        contentLayout.removeAllViews();

        showTopicPageView = false;
        position_pre = 0;
        position_last = 0;
        nodata=false;
        last = 0;
    }

    /**
     * Requests the next article window for a channel and turns the response into pages. loadAfter
     * advances cntPage, decides nodata and queues one inflation message per page.
     */
    private void dataByTopic(final TopicEn topic) {
        new AsyncRequest(this, new AsyncRequest.RequestCallBack() {
            @Override
            public void loadBefore() {
                mask.show();
            }

            @Override
            public Result<?> loadData(AsyncRequest.Params params) {
                TypeToken<List<ContentEn>> typeToken = new TypeToken<List<ContentEn>>() {
                };
                // Rather than building a Result itself, this method fills params with the action,
                // type token, scheme and query map, and returns null.
                params.setAction("ims/ArticleList/getlist");
                params.setTypeCls(typeToken);
                params.setScheme(R.config.webhis_url);

                HashMap<String, String> map = new HashMap<String, String>();
                
                // Channel −1 asks for every channel at once by sending the whole channelids
                // string.
                if(topic.getChannelid() == -1){
            		map.put("channelid", channelids.toString());
            	}else{
            		map.put("channelid", String.valueOf(topic.getChannelid()));
            	}
                
                int start = 1;
                if(cntPage>0){
                  // More is asked for only after full batches, so the next item is
                  // cntPage × MAX_ITEMS + 1: 37 after 6 pages, and the window runs to 72.
                  start = cntPage*MAX_ITEMS + 1;
                }
                
                // Both branches send the same 36-item window; on the first load this is startindex
                // 1 to endindex 36.
                if (firstLoad) {
                	map.put("startindex", String.valueOf(start));
                	map.put("endindex", String.valueOf(start+MAX_ITEMS*MAX_ITEMS-1));
                } else {
                    map.put("startindex", String.valueOf(start));
                    map.put("endindex", String.valueOf(start+MAX_ITEMS*MAX_ITEMS-1));
                }
                params.setMap(map);
                return null;
            }

            @Override
            public void loadAfter(Result<?> result) {
                if (result.getR()) {
                    List<ContentEn> lContentEns = (List<ContentEn>) result.getT();
                    // 分页
                    lPageEns = packagePageEn(lContentEns);
                    int pages = lPageEns.size();
                    // Fewer than 6 pages means the server ran out, so no further requests are
                    // made. The count also caps the total: with cntPage at 210, another 6 pages
                    // give 210 + 6 + 1 = 217 ≥ 216, which sets nodata.
                    if(pages<MAX_ITEMS || cntPage+pages+1>=216){//没数据
                    	nodata = true;
                    }else{
                    	nodata = false;
                    }

                    if(pages != 0){
                    	for (int index = 0; index < pages; index++) {
                    		// The first branch gives the same result as incrementing from 0.
                    		// Either way cntPage ends as the total number of pages queued so far.
                    		if (index == 0 && cntPage == 0) {
                    			cntPage = 1;
                    		} else {
                    			cntPage++;
                    		}
                    		// Each page is inflated later on the handler, after the flipper has
                    		// been laid out, because the initPage methods size slots from the
                    		// flipper's current height and width.
                    		Message msg = new Message();
                    		msg.what = INFIATE_CONTENT;
                    		PageEnView pev = new PageEnView();
                    		pev.cen = lPageEns.get(index);
                    		pev.ten = topic;
                    		msg.obj = pev;
                    		handler.sendMessage(msg);
                    	}
                    	if (firstLoad) {
                    		firstLoad = false;
                    	}
                        // currentPage is not changed here, so after the second window the label
                        // reads, for example, "6/12".
                        iPages.setText(String.format("%d/%d", currentPage, cntPage));
                    }else{
                    	//pages == 0 
                    	if(firstLoad){//第一次加载数据没有数据
                    		firstLoad = false;
                    		Message msg = new Message();
                    		msg.what = LOAD_DATA_ERROR;
                    		handler.sendMessage(msg);
                    		return;
                    	} 
                    }
                    
                    // Uses the same parameters as a forward fling. handler's MOVE_WINDOW case only
                    // unpacks them.
                    int start = position_last;
                    int end = currentPage;
                    int indicatorCount = indicate.getChildCount();
                    MoveWindowParam param = new MoveWindowParam(start,end,indicatorCount,MAX_ITEMS,1);
                    Message message = new Message();
                    message.what = MOVE_WINDOW;
                    message.obj = param;
                    handler.sendMessage(message);

                    mask.hide();
                } else {
                    // A failed request shows the error state no matter which window was being
                    // loaded.
                    Message msg = new Message();
                    msg.what = LOAD_DATA_ERROR;
                    handler.sendMessage(msg);
                }
            }
        }, true).request();
    }

    /**
     * 进行分页包装
     */
    protected List<PageEn> packagePageEn(List<ContentEn> lContentEn) {
        // Fills pages in order and closes a page when position % 6 == 5 or at the last item. For
        // example, 14 items give pages of 6, 6 and 2, and an empty list gives no pages.
        List<PageEn> lPageEns = new ArrayList<PageEn>();
        if(lContentEn.size()!=0){
            PageEn pe = new PageEn();
            for (int position = 0; position < lContentEn.size(); position++) {
                pe.setContentEn(lContentEn.get(position));
                if (MAX_ITEMS - 1 == position % MAX_ITEMS) {
                    lPageEns.add(pe);
                    pe = new PageEn();
                } else {
                    if(MAX_ITEMS - 1 != position % MAX_ITEMS && position == lContentEn.size()-1){
                        lPageEns.add(pe);
                        pe = new PageEn();
                    }
                }
            }
            // Reset on every call, so it describes only the current window.
            cntLastPage = 0;
            if(lPageEns.size()==0){
                cntLastPage = pe.getContent().size();
                if(cntLastPage!=0){
                    lPageEns.add(pe);
                }
                return lPageEns;
            }
        }
        return lPageEns;
    }

    /**
     * Clears touch flags left from before the pause, and raises the flipper above its siblings in
     * content_wrap.
     */
    @Override
    public void onStart() {
        super.onStart();
        scope = 0;
        contentLayout.bringToFront();
    }

    // 展开
	public void expand(View topicPageView,RelativeLayout content_wrap,int delay,int MAX_HEIGHT) {
		// Starts the panel at 0 px and marks it shown. A worker thread then posts MAX_HEIGHT
		// messages that each add 1 px, sleeping delay ms between them; 129 steps at 1 ms take at
		// least 129 ms.
		RelativeLayout relativeLayout = (RelativeLayout) topicPageView;
	    relativeLayout.getLayoutParams().height = 0;
	    showTopicPageView = true;
	    
	    final Silp silp = new Silp();
	    silp.first = relativeLayout;
	    silp.second =content_wrap;
	    Message msg = new Message();
	    msg.obj = silp;
	    // handler2 reads code 4 as "make visible", so the panel becomes visible before any growth
	    // step is processed.
	    msg.what = NOTICE_RELOAD_INDICATE;
	    handler2.sendMessage(msg);
	    
	    final int MAXHEIGHT = MAX_HEIGHT;
	    // Only the waiting happens on this thread. Each height change is made by handler2 on the
	    // main thread, in the order the messages were sent.
	    new Thread(new Runnable() {
			@Override
			public void run() {
				for (int x = 0; x < MAXHEIGHT; x++) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = x;
					msg.obj = silp;
					handler2.sendMessage(msg);
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 收起
	public void collapsing(View topicPageView,RelativeLayout content_wrap,int delay,int MAX_HEIGHT) {
		// Clears the flag at once and shrinks the panel by MAX_HEIGHT single pixels, counted from
		// MAX_HEIGHT rather than from the panel's current height, before hiding it.
		RelativeLayout relativeLayout = (RelativeLayout) topicPageView;
		showTopicPageView = false;
		
		final Silp silp = new Silp();
	    silp.first = relativeLayout;
	    silp.second =content_wrap;
	    
	    final int MAXHEIGHT = MAX_HEIGHT;
	    new Thread(new Runnable() {
			@Override
			public void run() {
				for (int x = 0; x < MAXHEIGHT; x++) {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = x;
					msg.obj = silp;
					handler2.sendMessage(msg);
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Sent by the same thread after every shrink message, so the panel is hidden only
				// after it has reached its final height.
				Message msg = new Message();
				msg.obj = silp;
				msg.what = 3;
				handler2.sendMessage(msg);
			}
    	}).start();
	}
    /**
     * 把PageEn中的List<ContentEn>展开
     * 
     * @param pageEn
     * @param topic
     */
    private void inflaterContent(PageEn pageEn,TopicEn topic) {
        // Picks a layout from the page's size. A partial page gets a fixed layout; a full page
        // gets one of four at random. The built page is appended to the flipper.
        LayoutInflater inflater = LayoutInflater.from(this);
        View page = null;
        int contentSize = pageEn.getContent().size();
        // A partial page's style is its item count: 1 or 4 items use layout 1, 2 or 3 items use
        // layout 2, and 5 items use layout 3.
        if (contentSize < MAX_ITEMS) {
            pageEn.setStyle(contentSize);
            switch (pageEn.getStyle()) {
                case 1:
                    page = inflater.inflate(R.layout.infomation_page1, null).getRootView();
                    initPage1(page, pageEn.getContent(),topic);
                    break;
                case 2:
                    page = inflater.inflate(R.layout.infomation_page2, null).getRootView();
                    initPage2(page, pageEn.getContent(),topic);
                    break;
                case 3:
                    page = inflater.inflate(R.layout.infomation_page2, null).getRootView();
                    initPage2(page, pageEn.getContent(),topic);
                    break;
                case 4:
                    page = inflater.inflate(R.layout.infomation_page1, null).getRootView();
                    initPage1(page, pageEn.getContent(),topic);
                    break;
                case 5:
                    
                    page = inflater.inflate(R.layout.infomation_page3, null).getRootView();
                    initPage3(page, pageEn.getContent(),topic);
                    break;
            }
        } else {
            // nextInt(4) + 1 gives 1 to 4, so every full page gets one of the four layouts.
            pageEn.setStyle(random.nextInt(4) + 1);
            switch (pageEn.getStyle()) {
                case 1:
                    page = inflater.inflate(R.layout.infomation_page1, null).getRootView();
                    initPage1(page, pageEn.getContent(),topic);
                    break;
                case 2:
                    page = inflater.inflate(R.layout.infomation_page2, null).getRootView();
                    initPage2(page, pageEn.getContent(),topic);
                    break;
                case 3:
                    page = inflater.inflate(R.layout.infomation_page3, null).getRootView();
                    initPage3(page, pageEn.getContent(),topic);
                    break;
                case 4:
                    page = inflater.inflate(R.layout.infomation_page4, null).getRootView();
                    initPage4(page, pageEn.getContent(),topic);
                    break;
            }
        }
        
        // page stays null only if no case matched, and then the page count and the flipper's child
        // count drift apart.
        if(page != null){
            contentLayout.addView(page);
        }
    }

    /**
     * 默认样式 样式没动态配置
     * 
     * @param view
     *            v
     * @param list
     *            data
     */
    private void initPage1(View view, List<ContentEn> list,TopicEn topic) {
        // Slot sizes come from the flipper's measured size. A height of 805 gives mHeight 800, a
        // quarter of 200, a large slot of 200 + 105 = 305 px and small slots of 200 − 35 = 165 px.
        int mHeight = contentLayout.getHeight() - 5;
        int mWidth = contentLayout.getWidth();
        int mForumHeight = mHeight / 4;
        int mBigFormuH = (int) (mForumHeight * RATE);
        int mSmallFormuH = (int) (mForumHeight * RATE / 3f);
        int listSize = list.size();
        // Visits all six slots even on a partial page, so slots without an item can have their
        // line image hidden.
        for (int index = 0; index < MAX_ITEMS; index++) {
            if (index >= listSize) {
                // Relies on the image_line ids (image01..05) and forum ids (forum01..06) being consecutive, so
                // that adding index reaches slot index + 1. For slots past the list, only the line image at that
                // id is hidden; slot 6 has none.
                View v = view.findViewById(R.id_info_image_line.image01 + index);
                if (v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    imageView.setVisibility(View.GONE);
                }
            } else {
            	RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id_info_forum.forum01 + index);
                // Slot 0 is the large image slot in this layout.
                if (index == 0) {
                    rlLayout.getLayoutParams().height = mForumHeight+ mBigFormuH;
                } else {
                    rlLayout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    // When a small slot sits in a row of three children, the row gets the same
                    // reduced height as the slot.
                    ViewParent vParent = rlLayout.getParent();
                    if(vParent instanceof LinearLayout){
                    	LinearLayout layout =(LinearLayout)vParent;
                    	int v = layout.getChildCount();
                    	if(v==3){
                    		layout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    	}
                    }
                    
                }
                final ContentEn cEn = list.get(index);
                cEn.setChannelname(topic.getChannelname());
                ContentEnView cev = new ContentEnView(topic,cEn);
                rlLayout.setTag(cev);
                // Records the touched slot and sets bit 1, then returns false so the event goes on
                // and the flipper's listener receives the rest of the gesture; doAction reads
                // currentView on ACTION_UP.
                rlLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        currentView = v;
                        scope |= 1;
                        return false;
                    }
                });
                

                // Each slot is expected to hold the image at child 0, the title at child 1 and a
                // second text at child 2. doAction also shows child 2 briefly on a tap.
                final ImageView imageView = (ImageView) rlLayout.getChildAt(0);

                final TextView tv01 = (TextView) rlLayout.getChildAt(1);
                tv01.getPaint().setFakeBoldText(true);
                final TextView tv02 = (TextView) rlLayout.getChildAt(2);
                switch (index) {
                    case 0:
                        // 图片
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The image is loaded on the main thread after the page is built.
                                // Without a URL the slot is filled with the color of currentTopic
                                // as it is when the runnable runs, not the topic passed in.
                                if (cEn.getImgurl() != null && !"".equals(cEn.getImgurl().trim())) {
                                    try {
										ViewImageLoader.getInstance(
												InfoActivity.this)
												.loadViewDrawable(imageView,
														cEn.getImgurl());
									} catch (Exception e) {
										e.printStackTrace();
									}
                                } else {
                                    imageView.setBackgroundColor(Color.parseColor(currentTopic.getColor()));
                                }
                            }
                        });

                        String tString = cEn.getListtitle();
                        // Full-width slots pass sign 1, so the width is halved again inside
                        // calculateTextSize. 480 − 100 = 380 becomes 190.
                        int w = mWidth - 100;

                        int h = mForumHeight / 2 - 20;

                        TextSize textSize = this.calculateTextSize(tString, w, h, 1);
                        tv02.setTextSize(textSize.size);
                        tv02.setText(textSize.text);
                        tv02.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        break;
                    // Half-width slots use half the flipper width less 50 and half a
                    // quarter-height less 20, for example 190 × 80 for a 480 × 800 flipper.
                    case 1:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        tv01.setText(textSize.text);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 2:
                        tString = cEn.getListtitle();
                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 3:
                        tString = cEn.getListtitle();

                        w = mWidth - 100;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h, 1);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 4:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 5:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                }
            }
        }

    }
    /**
     * 默认样式 样式没动态配置
     * 
     * @param view
     *            v
     * @param list
     *            data
     */
    private void initPage4(View view, List<ContentEn> list,TopicEn topic) {
        // Same scheme as initPage1 but without the 5 px deduction. Slot 2 is the large image slot,
        // and slots 2 and 5 are full width.
        int mHeight = contentLayout.getHeight();
        int mWidth = contentLayout.getWidth();
        int mForumHeight = mHeight / 4;
        int mBigFormuH = (int) (mForumHeight * RATE);
        int mSmallFormuH = (int) (mForumHeight * RATE / 3f);
        int listSize = list.size();
        for (int index = 0; index < MAX_ITEMS; index++) {
            if (index >= listSize) {
                View v = view.findViewById(R.id_info_image_line.image01 + index);
                if (v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    imageView.setVisibility(View.GONE);
                }
            } else {
            	final ContentEn cEn = list.get(index);
            	RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id_info_forum.forum01 + index);
                // The large slot's index has to match the switch case that loads the image and
                // uses the half-width title rule.
                if (index == 2) {
                    rlLayout.getLayoutParams().height = mForumHeight+ mBigFormuH;
                } else {
                    rlLayout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    ViewParent vParent = rlLayout.getParent();
                    if(vParent instanceof LinearLayout){
                    	LinearLayout layout =(LinearLayout)vParent;
                    	int v = layout.getChildCount();
                    	if(v==3){
                    		layout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    	}
                    }
                    
                }
                cEn.setChannelname(topic.getChannelname());
                ContentEnView cev = new ContentEnView(topic,cEn);
                rlLayout.setTag(cev);
                rlLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        currentView = v;
                        scope |= 1;
                        return false;
                    }
                });
                

                final ImageView imageView = (ImageView) rlLayout.getChildAt(0);

                final TextView tv01 = (TextView) rlLayout.getChildAt(1);
                tv01.getPaint().setFakeBoldText(true);
                final TextView tv02 = (TextView) rlLayout.getChildAt(2);
                switch (index) {
                    case 0:
                        String tString = cEn.getListtitle();

                        int w = mWidth / 2 - 50;
                        int h = mForumHeight / 2 - 20;

                        TextSize textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 1:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 2:
                        // 图片
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cEn.getImgurl() != null && !"".equals(cEn.getImgurl().trim())) {
                                    try {
										ViewImageLoader.getInstance(
												InfoActivity.this).loadViewDrawable(imageView, cEn.getImgurl());
									} catch (Exception e) {
										e.printStackTrace();
									}
                                } else {
                                    imageView.setBackgroundColor(Color.parseColor(currentTopic.getColor()));
                                }
                            }
                        });

                        tString = cEn.getListtitle();
                        w = mWidth - 100;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h, 1);
                        tv02.setTextSize(textSize.size);
                        tv02.setText(textSize.text);
                        tv02.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        break;
                    case 3:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 4:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 5:
                        tString = cEn.getListtitle();

                        w = mWidth - 100;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h, 1);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                }
            }
        }
    }

    
    /**
     * 默认样式 样式没动态配置
     * 
     * @param view
     *            v
     * @param list
     *            data
     */
    private void initPage3(View view, List<ContentEn> list,TopicEn topic) {
        // Same scheme as initPage1 without the 5 px deduction. Slot 0 is the large image slot, and
        // slots 0 and 5 are full width.
        int mHeight = contentLayout.getHeight();
        int mWidth = contentLayout.getWidth();
        int mForumHeight = mHeight / 4;
        int mBigFormuH = (int) (mForumHeight * RATE);
        int mSmallFormuH = (int) (mForumHeight * RATE / 3f);
        int listSize = list.size();
        for (int index = 0; index < MAX_ITEMS; index++) {
            if (index >= listSize) {
                View v = view.findViewById(R.id_info_image_line.image01 + index);
                if (v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    imageView.setVisibility(View.GONE);
                }
            } else {
            	final ContentEn cEn = list.get(index);
            	RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id_info_forum.forum01 + index);
                if (index == 0) {
                    rlLayout.getLayoutParams().height = mForumHeight+ mBigFormuH;
                } else {
                    rlLayout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    ViewParent vParent = rlLayout.getParent();
                    if(vParent instanceof LinearLayout){
                    	LinearLayout layout =(LinearLayout)vParent;
                    	int v = layout.getChildCount();
                    	if(v==3){
                    		layout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    	}
                    }
                    
                }
                cEn.setChannelname(topic.getChannelname());
                ContentEnView cev = new ContentEnView(topic,cEn);
                rlLayout.setTag(cev);
                rlLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        currentView = v;
                        scope |= 1;
                        return false;
                    }
                });
                

                final ImageView imageView = (ImageView) rlLayout.getChildAt(0);

                final TextView tv01 = (TextView) rlLayout.getChildAt(1);
                tv01.getPaint().setFakeBoldText(true);
                final TextView tv02 = (TextView) rlLayout.getChildAt(2);
                switch (index) {
                    case 0:
                        // 图片
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cEn.getImgurl() != null && !"".equals(cEn.getImgurl().trim())) {
                                    try {
										ViewImageLoader.getInstance(
												InfoActivity.this).loadViewDrawable(imageView, cEn.getImgurl());
									} catch (Exception e) {
										e.printStackTrace();
									}
                                } else {
                                    imageView.setBackgroundColor(Color.parseColor(currentTopic.getColor()));
                                }
                            }
                        });

                        String tString = cEn.getListtitle();

                        int w = mWidth - 100;

                        int h = mForumHeight / 2 - 20;

                        TextSize textSize = this.calculateTextSize(tString, w, h, 1);
                        tv02.setTextSize(textSize.size);
                        tv02.setText(textSize.text);
                        tv02.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        break;
                    case 1:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 2:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 3:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 4:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 5:
                        tString = cEn.getListtitle();

                        w = mWidth - 100;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h, 1);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                }
            }
        }
    }
    
    
    /**
     * Same scheme again. Slot 2 is the large image slot, and slots 2 and 3 are full width.
     */
    private void initPage2(View view, List<ContentEn> list,TopicEn topic) {
        int mHeight = contentLayout.getHeight();
        int mForumHeight = mHeight / 4;
        int mBigFormuH = (int) (mForumHeight * RATE);
        int mSmallFormuH = (int) (mForumHeight * RATE / 3f);
        int mWidth = contentLayout.getWidth();

        int listSize = list.size();
        for (int index = 0; index < MAX_ITEMS; index++) {
            if (index >= listSize) {
                View v = view.findViewById(R.id_info_image_line.image01 + index);
                if (v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    imageView.setVisibility(View.GONE);
                }
            } else {
                final ContentEn cEn = list.get(index);
                RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id_info_forum.forum01 + index);
                if (index == 2) {
                    rlLayout.getLayoutParams().height = mForumHeight+ mBigFormuH;
                } else {
                    rlLayout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    ViewParent vParent = rlLayout.getParent();
                    if(vParent instanceof LinearLayout){
                    	LinearLayout layout =(LinearLayout)vParent;
                    	int v = layout.getChildCount();
                    	if(v==3){
                    		layout.getLayoutParams().height = mForumHeight-mSmallFormuH;
                    	}
                    }
                    
                }
                cEn.setChannelname(topic.getChannelname());
                ContentEnView cev = new ContentEnView(topic,cEn);
                rlLayout.setTag(cev);
                rlLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        currentView = v;
                        scope |= 1;
                        return false;
                    }
                });

                final ImageView imageView = (ImageView) rlLayout.getChildAt(0);
                final TextView tv01 = (TextView) rlLayout.getChildAt(1);
                tv01.getPaint().setFakeBoldText(true);
                final TextView tv02 = (TextView) rlLayout.getChildAt(2);
                TextSize textSize = null;
                int w = 0;
                int h = 0;
                String tString = null;
                switch (index) {
                    case 0:
                    	tString = cEn.getListtitle();
                    	w = mWidth / 2 - 50;

                    	h = mForumHeight / 2 - 20;

                    	textSize = this.calculateTextSize(tString, w, h);
                    	tv01.setTextSize(textSize.size);
                    	tv01.setText(textSize.text);
                    	tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                    	tv02.setText(cEn.getSourcename());
                    	break;
                    case 1:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 2:
                        // 图片
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cEn.getImgurl() != null && !"".equals(cEn.getImgurl().trim())) {
                                    try {
										ViewImageLoader.getInstance(
												InfoActivity.this).loadViewDrawable(imageView, cEn.getImgurl());
									} catch (Exception e) {
										e.printStackTrace();
									}
                                } else {
                                    imageView.setBackgroundColor(Color.parseColor(currentTopic.getColor()));
                                }
                            }
                        });

                        tString = cEn.getListtitle();

                        w = mWidth - 100;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h, 1);
                        tv02.setTextSize(textSize.size);
                        tv02.setText(textSize.text);
                        tv02.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        break;
                    case 3:
                        tString = cEn.getListtitle();

                        w = mWidth - 100;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h, 1);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());
                        break;
                    case 4:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());

                        break;
                    case 5:
                        tString = cEn.getListtitle();

                        w = mWidth / 2 - 50;

                        h = mForumHeight / 2 - 20;

                        textSize = this.calculateTextSize(tString, w, h);
                        tv01.setTextSize(textSize.size);
                        tv01.setText(textSize.text);
                        tv01.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                        tv02.setText(cEn.getSourcename());

                        break;
                }
            }
        }
    }

    /**
     * 按宽高计算标题字号，并在需要时把标题折成两行
     * 
     * @param title
     * @param w
     * @param h
     * @return
     */
    private TextSize calculateTextSize(String title, int w, int h) {
        // Titles of 1–14 characters use a base of min(w / 7, h) and are split after 7 characters.
        // Titles of 15–20 use min(w / 10, h) and are split after 10. With w 190 and h 80 the bases
        // are 27 and 19. An empty title gets a size but no line break.
        TextSize textSize = new TextSize();
        float testSize = 0;
        int len = title.length();
        int xh = 0;
        // Cutting to 20 first means the second branch covers 15–20 characters and no title is ever
        // split into a third line.
        if (len > MAX_TEXT*2) {
            title = title.substring(0, MAX_TEXT*2);
            len = MAX_TEXT*2;
        }

        if (len <= 14) {
            xh = w /7<=h?w /7:h;
            testSize = DensityHp.textSize(this, xh + 0);

            if (len > 7) {
                title = title.substring(0, 7) + "\r\n" + title.substring(7, title.length());
            }
        } else if (len > 14 && len <= MAX_TEXT*2) {
            xh = w /10<=h?w /10:h;
            testSize = DensityHp.textSize(this, xh + 0);
            title = title.substring(0, 10) + "\r\n" + title.substring(10, title.length());
        }
        textSize.text = title;
        textSize.size = testSize;

        return textSize;
    }
/**
     * 
     * @param title
     * @param w
     * @param h
     * @param sign = 0 为一般的算法，1 按半宽计算
     * @return
     */
    private TextSize calculateTextSize(String title, int w, int h, int sign) {
        // Sign 0 uses the normal rule. Sign 1 halves the width and places the break by measured
        // width. Any other sign returns null.
        TextSize textSize = null;
        if (sign == 0) {
            textSize = this.calculateTextSize(title, w, h);
        } else if (sign == 1) {
            textSize = new TextSize();
            w = w / 2;
            float testSize = 0;
            int len = title.length();
            int xh = 0;
            if (len > MAX_TEXT*2) {
                title = title.substring(0, MAX_TEXT*2);
                len = MAX_TEXT*2;
            }

            if (len <= 28) {
                xh = w /7<=h?w /7:h;
                testSize = DensityHp.textSize(this, xh + 0);
                // x is how many characters of size testSize fit across twice the halved width.
                // With w 190 and a testSize of 19, x = 380 / 19 = 20, so a 20-character title
                // stays on one line.
                int x = (int) (w * 2 / testSize);
                if (len > x) {
                    title = title.substring(0, x) + "\r\n" + title.substring(x, title.length());
                }
            } else if (len > 28 && len <= MAX_TEXT*2) {
                xh = w /10<=h?w /10:h;
                testSize = DensityHp.textSize(this, xh+0);
                title = title.substring(0, len/2) + "\r\n" + title.substring(len/2, title.length());
            }
            textSize.text = title;
            textSize.size = testSize;
        }

        return textSize;
    }
    
    /**
     * Turns raw flipper touches into page turns (through the detector) and article taps (on
     * ACTION_UP). The slot listeners must have set currentView earlier in the same gesture.
     */
    protected void doAction(MotionEvent event) {
        if ((scope & 2) != 0) {
            detector.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            	// The ACTION_UP that ends a fling only clears the flag and the slot, so a swipe
            	// that started on a slot never opens it.
            	if(isFling){
            		isFling = false;
            		currentView = null;
            	}else{
                	// Only a press shorter than 200 ms counts as a tap; longer presses are dropped
                	// on ACTION_UP without opening anything.
                	if (currentView != null && event.getEventTime() - event.getDownTime() < 200l) {
                		if (currentView != null) {
                			final RelativeLayout view = (RelativeLayout) currentView;
                			// Selects the slot and shows child 2 for 100 ms as tap feedback, while
                			// the article screen is started straight away.
                			view.setSelected(true);
                			view.getChildAt(2).setVisibility(View.VISIBLE);
                			handler.postDelayed(new Runnable() {
                				@Override
                				public void run() {
                					view.setSelected(false);
                					view.getChildAt(2).setVisibility(View.GONE);

                				}
                			}, 100);
                		}
                		if (currentView != null) {
                			// The tag was set by the initPage methods. The article gets the
                			// channel name copied into the ContentEn there, plus the current
                			// channel's color.
                			ContentEnView cEn = (ContentEnView) currentView.getTag();
                			Intent intent = new Intent();
                			intent.setClass(InfoActivity.this, ArticleActivity.class);
                			//加频道名称
                			intent.putExtra(ArticleActivity.CHANNEL_NAME, cEn.cen.getChannelname());
                			intent.putExtra("TITLE_COLOR", currentTopic.getColor());
                			intent.putExtra("CONTENT", cEn.cen);
                			((BaseActivity) InfoActivity.this).startActivity(intent);
                		}
                		currentView = null;
                	}
            	}
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Flings count only while the mask is hidden or in error, and error blocks horizontal flings.
     * Horizontal movement over 120 px is checked before vertical movement over 80 px, so a
     * diagonal swipe turns the page.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scope = 0;
        if (!mask.isVisibility() || mask.getState() == LoadMask.MASK_STATE.ERROR) {
            // e1 − e2 > 120 means the finger moved left, which shows the next page.
            if (e1.getX() - e2.getX() > 120) {// 向左滑动
                if (mask.getState() == LoadMask.MASK_STATE.ERROR) {
                    return false;
                }
                isFling = true;
                if (currentPage < cntPage) {
                    contentLayout.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slip_left_in));
                    contentLayout.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slip_left_out));
                    contentLayout.showNext();
                    currentPage++;
                    iPages.setText(String.format("%d/%d", currentPage, cntPage));
                    // 翻到最后一页时加载更多
                    if (cntPage >= MAX_ITEMS && cntPage == currentPage) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!nodata) {
                                    dataByTopic(currentTopic);
                                }
                            }
                        }, 1000);
                    } else {
                    	// Taken when the new page is not the last loaded one. handler only unpacks
                    	// this message.
                    	int start = position_last;
                        int end = currentPage;
                        int indicatorCount = indicate.getChildCount();
                        MoveWindowParam param = new MoveWindowParam(start,end,indicatorCount,MAX_ITEMS,1);
                        Message message = new Message();
                        message.what = MOVE_WINDOW;
                        message.obj = param;
                        handler.sendMessage(message);
                    }
                }
            } else if (e1.getX() - e2.getX() < -120) {
                if (mask.getState() == LoadMask.MASK_STATE.ERROR) {
                    return false;
                }
                isFling = true;
                // Page 1 is the first; a rightward fling there changes nothing except setting
                // isFling.
                if (currentPage > 1) {
                    contentLayout.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slip_right_in));
                    contentLayout.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slip_right_out));
                    contentLayout.showPrevious();

                    int index = (currentPage - 2) % 4;
                    currentPage--;
                    iPages.setText(String.format("%d/%d", currentPage, cntPage));
                    //处理索引
                    int start = position_last;
                    int end = currentPage;
                    int indicatorCount = indicate.getChildCount();
                    MoveWindowParam param = new MoveWindowParam(start,end,indicatorCount,MAX_ITEMS,-1);
                    Message message = new Message();
                    message.what = MOVE_WINDOW;
                    message.obj = param;
                    handler.sendMessage(message);
                } 
            } else if (e1.getY() - e2.getY() > 80){
            	isFling = true;
            	if(showTopicPageView){
            		collapsing(topicPageView,content_wrap,1,HEIGHT_TOPIC);
            	}
            }else if (e1.getY() - e2.getY() < -80) {
            	isFling = true;
            	if(!showTopicPageView){
            		loadAndExpand();
            	}
            }
        }
        // Always false, and onFling does not use it to decide anything.
        return false;
    }
    
    /**
     * 按翻页方向移动索引窗口
     * 
     * @param start
     * @param end
     * @param cout
     * @param size 一个窗口的大小
     * @param flag 方向，1 向后，-1 向前
     * @return
     */
    private int moveIndicate(int start,int end,int cout,int size,int flag){
    	// Reads the window start from position_last and the page from the currentPage field.
    	// Forward, with start 0, 10 dots and page 6: endPos 6, step 4, dots 0–3 hidden, 6–9 shown,
    	// and 4 returned. Backward, with start 4 and page 5: dots 9–6 hidden, 3–0 shown, and 0
    	// returned. A caller must store the result in position_last.
    	int temp = position_last;
    	int ret = 0;
    	ret = temp;//初始值
        int currentPage = this.currentPage;
        int last = indicate.getChildCount();
        int maxItems = MAX_ITEMS;
        int first =0;
        int endPos = temp + maxItems;

        if( 1 == flag ){//方向
             if ( currentPage >= endPos && last > endPos){
            	 // Moves by 4 when more than a window's worth of dots lies beyond endPos;
            	 // otherwise it moves by the number of dots left.
            	 int step = last-endPos > maxItems ? 4 : last-endPos;
                 for(int k=1; k<=step; k++){
                     int x = temp + k;
                     int y = endPos + k;
                     indicate.getChildAt(x - 1).setVisibility(View.GONE);
                     indicate.getChildAt(y - 1).setVisibility(View.VISIBLE);
                     ret = x;
                 }
             }
         } else if( -1 == flag) {
        	 endPos = temp ;
             if (currentPage - 2 < endPos && endPos > first){
            	 int step = endPos - first > maxItems ? 4 : endPos-first;
            	 for(int k=1; k<=step; k++){
            		 int x =  maxItems + temp - k;
                     int y = endPos - k;
                     indicate.getChildAt(x).setVisibility(View.GONE);
                     indicate.getChildAt(y).setVisibility(View.VISIBLE);
                     ret = y;
            	 }
             }
         }
    	indicateView(currentPage);
        return ret;
    }

    public class TopicRect {
        public int top = 0;
        public int left = 0;
        public int right = 0;
        public int bottom = 0;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    /**
     * Result of calculateTextSize: the possibly split title, and the size to pass to setTextSize.
     */
    class TextSize {
        public String text;
        public float size;
    }

    /**
     * Payload of an INFIATE_CONTENT message: the page to build and the channel it belongs to.
     */
    class PageEnView {
        public PageEn cen;
        public TopicEn ten;
    }

    /**
     * Tag stored on each article slot, and read by doAction to start ArticleActivity.
     */
    class ContentEnView {
        TopicEn ten;
        ContentEn cen;

        public ContentEnView(TopicEn ten, ContentEn cen) {
            this.ten = ten;
            this.cen = cen;
        }
    }

    /**
     * The panel to resize (first) and the container beside it to re-lay out (second) during the
     * expand and collapse animations.
     */
    class Silp {
        RelativeLayout first;
        RelativeLayout second;
    }


    /**
     * Main-thread handler for page inflation, indicator updates, error display and article image
     * loading. Messages from dataByTopic and onFling are processed in send order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NOTICE_UPDATE_INDICATE:
                indicateView(currentPage);
                break;
            case NOTICE_RELOAD_INDICATE:
                // arg1 and arg2 are passed as the current position and direction to flyIndicate.
                flyIndicate(msg.arg1, msg.arg2);
                indicateView(currentPage);
                break;
            case INFIATE_CONTENT:
                PageEnView pev = (PageEnView) msg.obj;
                inflaterContent(pev.cen, pev.ten);
                break;
            case NOTICE_RELOAD_INDICATE_NO:
                flyIndicateForNo(msg.arg1, msg.arg2);
                indicateView(currentPage);
                break;
            case MOVE_WINDOW:
                // 只取出参数，不做移动
                MoveWindowParam param = (MoveWindowParam) msg.obj;
                break;
            case LOAD_DATA_ERROR:
                mask.setImage(R.drawable.error_ico);
                mask.setText("暂无资讯");
                mask.setState(LoadMask.MASK_STATE.ERROR);
                break;
            case LOAD_ARTICLE_IMAGE:
                // Downloads the image on a new thread and sets it as the view's background there.
                // Failures, including a bad URL, are only printed.
                final ContentView cview = (ContentView) msg.obj;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The stream is closed in finally, so it is released even if decoding
                            // throws.
                            InputStream is = new URL(cview.cen.getImgurl()).openStream();
                            Drawable drawable;
                            try {
                                drawable = Drawable.createFromStream(is, null);
                            } finally {
                                is.close();
                            }
                            cview.view.setBackgroundDrawable(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Animation codes: 1 grows the panel by 1 px, 2 shrinks it by 1 px, 3 hides it and 4 shows it.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
            case 1:
                Silp silp = (Silp) message.obj;
                silp.first.getLayoutParams().height ++ ;
                // The two setPadding calls leave the padding unchanged overall, but each call
                // changes it, which requests a new layout. The container is therefore laid out
                // again around the panel's new height.
                silp.second.setPadding(0, silp.second.getPaddingTop()+1, 0, 0);
                silp.second.setPadding(0, silp.second.getPaddingTop()-1, 0, 0);
                break;
            case 2:
            	Silp silp2 = (Silp) message.obj;
                silp2.first.getLayoutParams().height-- ;
                silp2.second.setPadding(0, silp2.second.getPaddingTop()-1, 0, 0);
                silp2.second.setPadding(0, silp2.second.getPaddingTop()+1, 0, 0);
                break;
            case 3:
            	Silp silp4 = (Silp) message.obj;
            	silp4.first.setVisibility(View.GONE);
            	break;
            case 4:
            	Silp silp3 = (Silp) message.obj;
            	silp3.first.setVisibility(View.VISIBLE);
            	break;
            default:
                break;
            }
        }

    };

    /**
     * Filled by the senders with position_last, currentPage, the indicator count, MAX_ITEMS and
     * the direction (1 forward, −1 back), in that order.
     */
    class MoveWindowParam{
        public int startPos;

        public int lightPos;

        public int miles;
        
        public int size;
        
        public int flag;

        public MoveWindowParam(int startPos,int lightPos,int miles,int size,int flag) {
            this.startPos = startPos;
            this.lightPos = lightPos;
            this.miles = miles;
            this.size = size;
            this.flag = flag;
        }
    }

    /**
     * Payload of a LOAD_ARTICLE_IMAGE message: the item whose image URL is fetched and the view
     * that gets the image as its background.
     */
    class ContentView {
    	public ContentEn cen;
    	public View view;
    	
		public ContentView(ContentEn cen, View view) {
			super();
			this.cen = cen;
			this.view = view;
		}
    	
    }
    
    /**
     * With pre 0, moves the window forward four dots: with currentPos 6 and position_pre 0 it
     * hides dots 0–3, shows 6–9 and leaves position_pre at 4. It runs on the calling thread and
     * sleeps 100 ms per step, so when called from handler the main thread waits about 400 ms and
     * the posted changes appear only afterwards.
     */
    public void flyIndicateForNo(int currentPos,int pre){
		if(pre == 0){
			int moveNum = 4;
			for(int index=0;index<moveNum;index++){
				int x = ++position_pre;
				final int y = currentPos + index+1;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						InfoActivity.this.indicate.getChildAt(x-1).setVisibility(View.GONE);
						InfoActivity.this.indicate.getChildAt(y-1).setVisibility(View.VISIBLE);
					}
				});
				
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
    	
    }
    /**
     * 更新索引
     * @param currentPos
     * @param pre
     */
    private void flyIndicate(int currentPos,int pre) {

		// With pre 1, walks position_pre down while showing dots and hiding those after
		// currentPos: position_pre 4 and currentPos 5 show 3, 2, 1, 0 and hide 6, 7, 8, 9. It
		// returns early once position_pre would go below 0. Pairs with an index at or past the
		// count are skipped.
		int moveNum = 4;//定义向前 4个下标的，准备更改View 的visible 属性
		int count = indicate.getChildCount();
		if(pre == 1){
			for (int index = 0; index < moveNum; index++) {
				int x = position_pre-1;
				if(x<0){
					position_pre = 0;
					return;
				}
				int y = currentPos+index+1;
				if(x<count&&y<count){
					position_pre = x;
					indicate.getChildAt(x).setVisibility(View.VISIBLE);
					indicate.getChildAt(y).setVisibility(View.GONE);
				}
			}
		}else if(pre == -1){
			// With pre −1 the bounds use ≤ count because the indices are converted to child
			// positions with − 1.
			for (int index = 0; index < moveNum; index++) {
				int x = position_pre+1;
				int y = currentPos+index+1;
				if(x<=count&&y<=count){
					position_pre = x;
					indicate.getChildAt(x-1).setVisibility(View.GONE);
					indicate.getChildAt(y-1).setVisibility(View.VISIBLE);
				}
			}
		}else{
			// Any other direction makes every dot visible.
			for (int index = 0; index < indicate.getChildCount(); index++) {
				if(index<count){
					indicate.getChildAt(index).setVisibility(View.VISIBLE);
				}
			}
		}
    }

    /**
     * 改变对应跑马灯的颜色
     * 
     * @param cp
     */
    private void indicateView(int cp) {
    	// Selects the dot for 1-based page cp, so page 1 is child 0; cp must stay within the
    	// indicator's child count. The loop then logs the visibility of every dot.
    	if(currentIndicate!=null){
    		currentIndicate.setBackgroundResource(R.drawable.dolt_normal);
    	}
    	ImageView ivImageView = (ImageView)indicate.getChildAt(cp-1);		
    	ivImageView.setBackgroundResource(R.drawable.dolt_selected);
	    currentIndicate = ivImageView;
    	for (int x=0;x<indicate.getChildCount();x++) {
    		MLog.e("INDICATE", "" + x +" is shown :" +indicate.getChildAt(x).isShown());
		}
    		
    }

	
}
