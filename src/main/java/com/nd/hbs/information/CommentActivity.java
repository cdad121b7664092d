/*
 * Shows the comments for one article in a paged list and reloads it on swipe gestures. onCreate
 * reads the article from the intent, wires a scroll listener that tracks visible positions and a
 * touch listener that turns long vertical drags into requests, then loads the first page.
 * loadComment fills the request parameters from the shared start and limit fields. Its callback
 * posts handler messages, so the pull hints and the empty mask are updated in handleMessage and
 * the adapter in loadAfter. isDown, set by the gestures, decides whether the top or the bottom
 * hint is shown.
 */
package com.nd.hbs.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.util.HashMap;
import java.util.List;

/**
 * 评论activity
 */
public class CommentActivity extends BaseActivity{
	private TextView tip;
	private RelativeLayout tipforum;
	private RelativeLayout bottomtipforum;
	private ImageView tipimage;
	private ListView lv;
	private ContentEn articleEn;
	/**
	 * Index of the first comment requested; reset to 0 for a full reload and advanced by limit+1
	 * for the next page.
	 */
	private int start=0;
	/**
	 * Span added to start to form endindex, so one request covers start..start+limit.
	 */
	private int limit=15;
	private float mDownY;
    private int mFirstVisibleItem;
    private int mLastItem = 0;
    /**
     * Direction of the last long drag: true picks the top tipforum hint, false the bottom
     * bottomtipforum bar.
     */
    private boolean isDown=true;
    LoadMask mask;
    public static final int PREPARE_FRESH=0x01;
	public static final int FRESH=0x02;
	public static final int FINISH_FRESH=0x03;//取消刷新
	public static final int NOTHING=0x04;//数据为空
	public static final int NOTHING_ERROR=0x05;//异常的情况下
    
	/**
	 * Every view change in the loading flow goes through these messages, so the callbacks only
	 * post a what code and the UI work runs in handleMessage.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PREPARE_FRESH:
				CommentActivity.this.prepareFresh();
				break;
			case FRESH:
				CommentActivity.this.fresh();
				break;
			case FINISH_FRESH:
				CommentActivity.this.finshFresh();
				break;
			// An empty result after a successful load; tapping the mask reloads with the current
			// start and replaces the list.
			case NOTHING:
				mask.show();
				mask.setImage(R.drawable.error_ico);
				mask.setText("暂无评论");
				mask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommentActivity.this.loadComment(false);
					}
				});
				break;
			case NOTHING_ERROR:
				// A failed request gets a fresh LoadMask over tipforum; its click resets start to
				// 0 so the retry loads the first page again.
				mask=new LoadMask(CommentActivity.this, tipforum);
				mask.show();
				mask.setImage(R.drawable.error_ico);
				mask.setText("暂无评论");
				mask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						start=0;
						CommentActivity.this.loadComment(false);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infomation_comment);
		TopInclude topInclude=new TopInclude(this);
		topInclude.initWidthLeft("评论");
		topInclude.initCommentTop();
		topInclude.setNextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(CommentActivity.this, WriteCommentActivity.class);
				// The article goes along as a Serializable extra, and request code 1 is what
				// onActivityResult checks to reload afterwards.
				intent.putExtra("CONTENT", articleEn);
				startActivityForResult(intent, 1);
			}
		});
		
		Intent intent=getIntent();
		// The caller must put a ContentEn under CONTENT; its articleid is sent with every comment
		// request.
		articleEn=(ContentEn) intent.getExtras().get("CONTENT");
		tip=(TextView) findViewById(R.id_article_comment.tip);
		tipforum=(RelativeLayout) findViewById(R.id_article_comment.tipforum);
		mask=new LoadMask(this, tipforum);
		bottomtipforum=(RelativeLayout) findViewById(R.id_article_comment.bottomtipforum);
		tipimage=(ImageView) findViewById(R.id_article_comment.tipimage);
		CommentAdapter commentAdapter=new CommentAdapter(this);
		lv=(ListView) findViewById(R.id_article_comment.lv);
		lv.setAdapter(commentAdapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				// Position of the last visible row, e.g. first 10 with 6 visible gives 15; it is
				// compared against start+limit to detect the end of the page.
				mLastItem = firstVisibleItem + visibleItemCount -1;
			}
		});
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final float y = event.getY();
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_MOVE:
		                // A drag must exceed 50 pixels before it counts, so taps and small jitters
		                // leave the list alone.
		                if (Math.abs(y-mDownY)>50)
		                {
		                    if (y > mDownY) {
		                    	//下拉
		                    	isDown=true;
		                        if (mFirstVisibleItem <= 0 ) {
		                            Message msg = new Message();
	                                msg.what = PREPARE_FRESH;
	                                handler.sendMessage(msg);
		                        }
		                    } else {
		                        isDown=false;
		                        // Dragging up while the last visible row reaches start+limit (15
		                        // for the first page) shows the bottom hint before release.
		                        if (mLastItem >= start+limit) {
		                            Message msg = new Message();
		                            msg.what = PREPARE_FRESH;
		                            handler.sendMessage(msg);
		                        } 
		                    }
		                }
		                break;
		            case MotionEvent.ACTION_DOWN:
		                mDownY = event.getY();
		                break;
		            case MotionEvent.ACTION_UP:
		                // Release repeats the 50 pixel test against the ACTION_DOWN position, e.g.
		                // down at 100 and up at 180 is a pull-down of 80.
		                if (Math.abs(y-mDownY)>50)
		                {
		                    if (y > mDownY) {
		                    	//下拉
		                    	isDown=true;
		                        if (mFirstVisibleItem <= 0 ) {
		                        	//从头开始加载
		                        	start=0;
		                        	CommentActivity.this.loadComment(false);
		                        }
		                    } else {
		                        if (mLastItem >= start+limit) {
		                        	// The window start..start+limit holds both ends, so the next
		                        	// page begins after it: start 0 requests 16 to 31.
		                        	start+=limit+1;
		                            CommentActivity.this.loadComment(true);
		                        } 
		                    	isDown=false;
		                    }
		                }
		                break;
		        }
		        // Returning false leaves the event unconsumed, so the ListView still scrolls
		        // normally under these gestures.
		        return false;
			}
		});
		
		// The first page is appended to the still empty adapter, which gives the same list as a
		// reset.
		loadComment(true);
	}
	
	protected void loadComment(final boolean append) {
		AsyncRequest asyncRequest=new AsyncRequest(CommentActivity.this, new AsyncRequest.RequestCallBack() {
			@Override
			public void loadBefore() {
				Message msg=new Message();
				msg.what=FRESH;
				handler.sendMessage(msg);
			}
			
			@Override
			public Result<?> loadData(AsyncRequest.Params param) {
				// Only parameters are set here and null is returned; the page comes from start,
				// e.g. start 16 sends startindex 16 and endindex 31.
				param.setAction("ims/Comment/getlist");
    			param.setScheme(R.config.webhis_url);
    			HashMap<String, String> map=new HashMap<String, String>();
    			map.put("startindex", String.valueOf(start));
    			map.put("endindex", String.valueOf(start+limit));
    			map.put("articleid", String.valueOf(articleEn.getArticleid()));
    			param.setMap(map);
    			TypeToken<List<CommentEn>> typeCls=new TypeToken<List<CommentEn>>(){};
    			param.setTypeCls(typeCls);
				return null;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void loadAfter(Result<?> result) {
				Message msg=new Message();
				// Hints are hidden first, for success and failure alike.
				msg.what=FINISH_FRESH;
				handler.sendMessage(msg);
				if(result.getR()){
					List<CommentEn> comments=(List<CommentEn>) result.getT();
					//加载到内存，再加载到view
					CommentAdapter adapter=(CommentAdapter)lv.getAdapter();
					if(append) adapter.appendComment(comments);
					else adapter.resetComment(comments);
					adapter.notifyDataSetChanged();
					// An empty adapter after the update shows the no-comments mask; with append,
					// earlier pages keep the count above zero.
					if(0==adapter.getCount()){
						Message message=new Message();
						message.what=NOTHING;
						handler.sendMessage(message);
					}
					// Scrolls to the row at start, which is the first row of a newly appended
					// page, or the top after a reset.
					lv.setSelection(start);
				}else{
					Message message=new Message();
					message.what=NOTHING_ERROR;
					handler.sendMessage(message);
				}
			}
		},true);
		asyncRequest.request();
	}
	
	 /**
	  * Only a pull-down shows a hint here; an upward drag shows nothing until fresh runs.
	  */
	 public void prepareFresh(){
		mask.hide();
		if(isDown){
			tipforum.setVisibility(View.VISIBLE);
			tip.setText("松手刷新评论");
			tipimage.setImageDrawable(getResources().getDrawable(R.drawable.fresh_down));
		}
	 }
    
     public void fresh(){
    	 mask.hide();
    	 if(isDown){
 			tipforum.setVisibility(View.VISIBLE);
 			tip.setText("正在刷新评论");
 			tipimage.setImageDrawable(getResources().getDrawable(R.drawable.loading));
 		}else{
			bottomtipforum.setVisibility(View.VISIBLE);
 		}
     }
    
    /**
     * Hides whichever hint isDown selects, so isDown should still match the gesture that started
     * the load.
     */
    public void finshFresh(){
    	mask.hide();
    	if(isDown) tipforum.setVisibility(View.GONE);
    	else bottomtipforum.setVisibility(View.GONE);
     }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any return from the write-comment screen, whatever resultCode, reloads from the first
    	// page so a new comment appears.
    	if(1 == requestCode){
    		start=0;
    		loadComment(false);
    	}
    }
}
