/*
 * Runs the home screen: an auto-scrolling banner carousel plus a grid of image buttons for chat,
 * quick ordering, NMainActivity, phone help, services, news, settings and the user center.
 * onCreate sets the layout, builds a placeholder pager through initG and wires the buttons through
 * Domain. On first run it asks once about push messages and adds a shortcut, each tracked by a
 * flag in shared preferences. The banner list is fetched with AsyncRequest and passed to loadAdv,
 * which swaps in a new pager adapter and loads each picture on a worker pool, handing it back to
 * the main thread through handler. autoGalleryHandler and goNext form a three-second advance loop
 * that touches pause and resume, and isFiling, shared by the pager's scroll listener and each
 * banner's touch listener, keeps a swipe from opening a banner's link.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.nd.common.DensityHp;
import com.nd.common.MMAlert;
import com.nd.common.NetHp;
import com.nd.common.Result;
import com.nd.common.ShortCut;
import com.nd.common.UiHp;
import com.nd.hbr.androidpn.client.ServiceManager;
import com.nd.hbr.custom.LunboGalleryAdapter;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.FileSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.consult.ChatActivity;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.information.InfoActivity;
import com.nd.hbs.quickorder.QuickDoctorEn;
import com.nd.hbs.quickorder.QuickOrderActivity;
import com.nd.hbs.ui.DotView;
import com.nd.hbs.ui.portal.GuideGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortalActivity extends BaseActivity {
	/*************************************** 界面组织 *************************************************/
	public G g = new G();

	/**
	 * Looks up the home screen's image buttons and attaches their click handlers; it must be built
	 * after setContentView, since every field comes from findViewById on the passed activity.
	 */
	protected class Domain {
		public RelativeLayout gg_container;
		public ImageView ss, ksyy, yygh, kszx, dhzx, shfw, jkzx, sz, gr;
		public ViewFlipper ggFlipper;

		public Domain(final PortalActivity activity) {
			gg_container = (RelativeLayout) activity
					.findViewById(R.id_sy.gg_container);

			/* 咨询 */
			// 快速咨询
			kszx = (ImageView) activity.findViewById(R.id_sy.kszx);
			// Request code 1001 marks a login started from this button, so onActivityResult opens
			// the chat once LoginActivity reports success.
			kszx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentPb=new Intent();
					// 已登录：跳转医生聊天页面
					// 未登录：可自动登录则自动登录，否则跳转到登录页
					UserAccountEn en = UserAccountBll.getSession(PortalActivity.this);
					// Without a session, a successful auto-login opens chat and a failed one opens the
					// login page, with no network check. The network check applies only when a session
					// already exists.
					if (en == null) {
						if(UserAccountBll.isAutoLogin(PortalActivity.this)){
							//自动登录
							UserAccountBll.loginAndSaveSession(PortalActivity.this);
							// The result of loginAndSaveSession is not used here; success is
							// judged by reading the session again afterwards.
							if (UserAccountBll.getSession(PortalActivity.this) == null) {
								intentPb.setClass(PortalActivity.this, LoginActivity.class);
								PortalActivity.this.startActivityForResult(intentPb, 1001);
								return;
							}
							//跳转到医生聊天页面
							intentPb.setClass(activity, ChatActivity.class);
							activity.startActivity(intentPb);
						}else{
							//跳转到登录页
							intentPb.setClass(PortalActivity.this, LoginActivity.class);
							PortalActivity.this.startActivityForResult(intentPb, 1001);
						}
					}else{
						// 判断是否联网
						if(!NetHp.isNetworkAvailable(PortalActivity.this)){
							UiHp.toastLong(PortalActivity.this, "无可用的网络");
							return;
						}
						intentPb.setClass(activity, ChatActivity.class);
						activity.startActivity(intentPb);
					}
				}
			});
			// 即时预约
			yygh = (ImageView) activity.findViewById(R.id_sy.yygh);
			yygh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, NMainActivity.class);
					activity.startActivity(intent);

				}
			});
			// 专家会诊
			ksyy = (ImageView) activity.findViewById(R.id_sy.ksyy);
			// With a session and a network this calls quickConsult at once, and auto-login calls
			// it straight after loginAndSaveSession; otherwise login runs under request code 1003,
			// which onActivityResult turns back into quickConsult.
			ksyy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserAccountEn en = UserAccountBll
							.getSession(activity);

					if (en == null) {
						if (UserAccountBll.isAutoLogin(activity)) {
							UserAccountBll.loginAndSaveSession(activity);
							// 快速下单
							activity.quickConsult();
						} else {
							Intent intentPb = new Intent();
							intentPb.setClass(activity, LoginActivity.class);
							activity.startActivityForResult(intentPb, 1003);
                            return;
						}
					} else {
						if (!NetHp.isNetworkAvailable(PortalActivity.this)) {
							UiHp.toastLong(PortalActivity.this, "无可用的网络");
							return;
						}
						// 快速下单
						activity.quickConsult();
					} 
				}
			});

			// 电话咨询
			dhzx = (ImageView) activity.findViewById(R.id_sy.dhzx);
			dhzx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows a chooser built from the telphonex string array; only the first entry,
					// index 0, places a call, and any other index does nothing.
					MMAlert.showAlert(activity,
							activity.getString(R.string.call_telphone),
							activity.getResources().getStringArray(
									R.array.telphonex), null,
							new MMAlert.OnAlertSelectId() {

								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
									case 0:
										Intent intent = new Intent();
										// ACTION_CALL dials the number directly instead of opening
										// the dialer, which on Android needs the CALL_PHONE
										// permission.
										intent.setAction("android.intent.action.CALL");
										intent.setData(Uri
												.parse("tel:12320"));
										activity.startActivity(intent);
										break;

									default:
										break;
									}

								}
							});
				}
			});
			// 社会服务
			shfw = (ImageView) activity.findViewById(R.id_sy.shfw);
			shfw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentPb = new Intent();
					intentPb.setClass(activity, ShfwActivity.class);
					activity.startActivity(intentPb);
				}
			});

			// 健康资讯
			jkzx = (ImageView) activity.findViewById(R.id_sy.jkzx);
			jkzx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentPb = new Intent();
					intentPb.setClass(activity, InfoActivity.class);
					activity.startActivity(intentPb);
				}
			});
			// 系统设置
			sz = (ImageView) activity.findViewById(R.id_sy.sz);
			sz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentPb = new Intent();
					intentPb.setClass(activity, SettingActivity.class);
					activity.startActivity(intentPb);
				}
			});
			// 用户中心
			gr = (ImageView) activity.findViewById(R.id_sy.gr);
			// Unlike the chat and quick-order buttons, the login page here is started without a
			// request code, so returning from it does not carry on to the user center, and no
			// network check is made.
			gr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentPb = new Intent();
					// 如果用户已经登录，直接进入到用户界面，
					// 如果用户没有登录就进入到登录界面
					UserAccountEn en = UserAccountBll
							.getSession(activity);

					if (en == null) {
						if (UserAccountBll.isAutoLogin(activity)) {
							UserAccountBll.loginAndSaveSession(activity);
							// 自动登录失败则进入登录界面
							intentPb.setClass(activity, UserAccountBll
									.getSession(activity) == null ? LoginActivity.class
									: UserCenterActivity.class);
							activity.startActivity(intentPb);
						} else {
							intentPb.setClass(activity, LoginActivity.class);
							activity.startActivity(intentPb);
						}
					} else {
						intentPb.setClass(activity, UserCenterActivity.class);
						activity.startActivity(intentPb);
					}

				}
			});
		}
	}

	private Domain domain;

	/*************************************** 初始化UI，包含事件触发 *************************************************/

	private int positon = 0;
	Intent intent;
	Uri uri;

	// viewpager滚动
	int gallerypisition = 0;
	/**
	 * Each what=1 message advances the carousel one page, wrapping at the end, then schedules the
	 * next through goNext, so one message keeps the loop alive; with 3 pages it runs 0→1→2→0. The
	 * count is read through g on each tick, so it follows the adapter loadAdv installs. A single
	 * page returns before goNext, which ends the loop.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = g.indexGalleryAdapter.getCount();
			int cur = g.mPager.getCurrentItem();
			if (total == 1) {
				return;
			}
			if ((cur + 1) >= total) {
				g.mPager.setCurrentItem(0, true);
			} else {
				g.mPager.setCurrentItem((cur + 1), true);
			}
			goNext();
		}
	};

	/*
	 * 自动滑动画廊
	 */
	public void goNext() {
		// Queues a what=1 message 3000 ms out; the pager's touch-down removes it with
		// removeMessages(1) and touch-up calls this again to resume.
		Message dMessage = autoGalleryHandler.obtainMessage();
		dMessage.what = 1;
		autoGalleryHandler.sendMessageDelayed(dMessage, 3000);
	}

	public HashMap<String, Drawable> imagesCache = new HashMap<String, Drawable>();

	/**
	 * Sets up the pager with a fresh LunboGalleryAdapter and a three-dot indicator before any
	 * banner data exists, then starts the auto-advance loop; it must run after setContentView.
	 */
	void initG() {
		g.mPager = (ViewPager) findViewById(R.id_fgactivity_search.pager);
		g.rly_guide = (DotView) findViewById(R.id_index.dv_guide);
		g.rly_guide.setVisibility(View.VISIBLE);
		g.indexGalleryAdapter = new LunboGalleryAdapter(this);
		g.rly_guide.initView(3, 0, true);
		g.mPager.setAdapter(g.indexGalleryAdapter);
		g.mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Redraws the dots with the newly selected page highlighted, sized by the adapter
			// currently held in g.
			public void onPageSelected(int arg0) {
				g.rly_guide.initView(g.indexGalleryAdapter.getCount(),
						arg0, false);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {
				// A user drag sets isFiling, which the delayed runnable in OnTouchListener checks
				// so that a swipe started on a banner does not also open its link.
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
					isFiling = true;
				}
			}
		});
		// 触屏点击事件
		g.mPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					autoGalleryHandler
							.removeMessages(1);
					break;

				case MotionEvent.ACTION_UP:
					goNext();
					break;
				}

				return false;
			}
		});
		goNext();
	}
	
	/**
	 * Holder for the carousel views; loadAdv replaces indexGalleryAdapter, and the handler and
	 * listeners read it through g each time.
	 */
	public class G {
		LunboGalleryAdapter indexGalleryAdapter;
		ViewPager mPager;
		DotView rly_guide;
	}
	
	public GuideGallery images_ga;
	public List<String> urls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsy);

		// initG and Domain both look up views, so they follow setContentView; Domain must exist
		// before the banner height is set below.
		initG();
		domain = new Domain(this);

		// 读取配置
		final ApkSharedPreferences apkShare = new ApkSharedPreferences(this);
		SharedPreferences sp = ApkSharedPreferences.getSharedPreferences(this);
        // REV_NOTICE 0 means the push prompt has not been shown yet. The flag is set to 1 right
        // away, before the delayed dialog appears, so the prompt shows at most once whatever the
        // user answers.
        int rev = sp.getInt("REV_NOTICE", 0);
        if(rev == 0){
        	// 询问是否接收推送消息，接收则启动推送服务
            new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Accepting stores the choice and starts the push service with the app icon;
					// declining does nothing beyond the flag already saved.
					MMAlert.showAlert(PortalActivity.this, "是否接收推送消息？", "提示", R.string.notice_btn1,
							R.string.notice_btn2,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									apkShare.saveNotificationService();
									ServiceManager sm = new ServiceManager(
											PortalActivity.this);
									sm.setNotificationIcon(R.drawable.ic_launcher_3);
									sm.startService();
								}
							},
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				}
			},500);
            
            sp.edit().putInt("REV_NOTICE", 1).commit();
        }
        
        // 快捷方式
        int isCreate = sp.getInt("CREATE_SHORTCUT", 0);
        if(isCreate == 0){
        	ShortCut sc = new ShortCut();
    		sc.addShortcut(this);
    		sp.edit().putInt("CREATE_SHORTCUT", 1).commit();
        }
        
		// 固定轮播图片高度
		int screenHeight = DensityHp.screenPixelsRect(this).height();
		// The banner area takes a quarter of the screen height, e.g. 1280 px gives 320 px; the
		// container's existing params object is changed in place before the first layout pass.
		int advHeight = screenHeight / 4;
		android.view.ViewGroup.LayoutParams mPagerParams = domain.gg_container
				.getLayoutParams();
		mPagerParams.height = advHeight;
		
		// 获取广告栏数据
		AsyncRequest ar = new AsyncRequest(this, new AsyncRequest.RequestCallBack() {

			@Override
			public Result<?> loadData(AsyncRequest.Params params) {
				// loadData only fills in the request: action path, base URL from config and the
				// Gson TypeToken for a list of AdvItem; it returns null rather than a result.
				params.setAction("service/common/getnoticelist");
				params.setScheme(R.config.webhis_url);
				TypeToken<List<AdvItem>> tp = new TypeToken<List<AdvItem>>() {};
				params.setTypeCls(tp);
				return null;
			}

			@Override
			public void loadBefore() {
				
				
			}

			@Override
			public void loadAfter(Result<?> result) {
				// Only a successful result with a non-null list reaches loadAdv; on failure the
				// placeholder pager from initG stays.
				if (result.getR()) {
					if (null != result.getT()) {
						List<AdvItem> p = (List<AdvItem>) result.getT();
						
						loadAdv(p);
					}
				}
			}
		}, true);
		ar.request();
	}
	
	/**
	 * One banner entry as decoded by Gson, which maps JSON keys to these field names; logo_url is
	 * the picture, and type 1 or 2 opens url when tapped.
	 */
	public static class AdvItem{
		public int advid;
		public String logo_url;
		public int type;
		public String url;
	}
	
	int count = 0;
	boolean isFiling = false;
	/**
	 * Created on the main thread, so its messages run there; a what=2 message carries an
	 * ImageDrawable from a download worker, and this is how the picture reaches its ImageView.
	 */
	private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:	
				ImageDrawable imageDrawable = (ImageDrawable)msg.obj;
				imageDrawable.imageView.setBackgroundDrawable(imageDrawable.drawable); 
				break;
			  }
			}
	};
	
	/**
	 * Touch handler for each banner view; because it shares its simple name with
	 * View.OnTouchListener, a plain OnTouchListener inside this class means this class.
	 */
	public class OnTouchListener implements android.view.View.OnTouchListener{

		@Override
		public boolean onTouch(final View v, MotionEvent arg1) {
			// Only the touch-down reaches the ImageView. The link opens 300 ms later, unless the
			// touch has become a drag of the carousel in between (isFiling).
			isFiling = false;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (isFiling) {
							return;
						}
						// The tag is the AdvItem set in loadAdv; a null or empty url shows a toast
						// instead of opening anything.
						AdvItem cur = (AdvItem)v.getTag();
						if(cur.url == null || "".equals(cur.url)){
							Toast.makeText(PortalActivity.this, "无可用的连接地址", Toast.LENGTH_SHORT).show();
							return;
						}
						
						
						// Types 1 and 2 open the same ACTION_VIEW intent on the url; any other
						// type is ignored.
						switch (cur.type) {
						case 1:
				        	Uri content_url = Uri.parse(cur.url);   			  

				        	Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
							startActivity(intent);

				        	break;

						case 2:
				        	Uri content_url2 = Uri.parse(cur.url);   			  

				        	Intent intent2 = new Intent(Intent.ACTION_VIEW, content_url2);
							startActivity(intent2);
				        	break;
						}
					}
				}, 300);
			return false;
		}
		
	}
	
	
	// 加载广告栏数据
	private void loadAdv(List<AdvItem> p) {
		// Builds one full-size ImageView per banner, tagged with its AdvItem; an empty list skips
		// everything and leaves the placeholder pager in place.
		List<View> vilist = new ArrayList<View>();
		 count=p.size();
		if(count>0){
			for (int i = 0; i < count; i++) {
				final AdvItem item = p.get(i);
				final ImageView imageView = new ImageView(this);
				
				
				imageView.setTag(item);

				ViewGroup.LayoutParams lyaParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lyaParams);
				
				imageView.setOnTouchListener(new OnTouchListener());
				
				// 异步获取图片，同时做图片缓存
				FileSv.executorService.submit(new Runnable() {

					@Override
					public void run() {
						Drawable drawable = null;
						try {
							if(FileSv.cacheMap.containsKey(item.logo_url)){
								drawable = FileSv.cacheMap.get(item.logo_url);
							}else{
								drawable = FileSv.downloadDrawable(item.logo_url, imageView.getResources());
							}
						} catch (Exception e) {	
							drawable = imageView.getResources().getDrawable(R.drawable.image_fail);
						}
						Message msgMessage = new Message();
						msgMessage.what = 2;
						msgMessage.obj = new ImageDrawable(imageView, drawable);
						handler.sendMessage(msgMessage);
					}
				});
				vilist.add(imageView);
			}
			// A new adapter replaces the placeholder from initG. One page or fewer shows no dots;
			// otherwise there is one dot per page with the first selected, e.g. 4 banners give 4
			// dots.
			g.indexGalleryAdapter = new LunboGalleryAdapter(this);
			g.indexGalleryAdapter.setListViews(vilist,this);
			if (g.indexGalleryAdapter.getCount() <= 1) {
				g.rly_guide.initView(0, 0, true);
			} else {
				g.rly_guide.initView(g.indexGalleryAdapter.getCount(),
						0, true);
			}
			g.mPager.setAdapter(g.indexGalleryAdapter);
		}
		
	}
	
	/**
	 * Pairs a banner view with its loaded picture so both travel in one Message.obj.
	 */
	class ImageDrawable{
		ImageView imageView;
		Drawable drawable;
		public ImageDrawable(ImageView imageView,
				Drawable drawable) {
			this.imageView = imageView;
			this.drawable = drawable;
		}

	}

	public Domain getDomain() {
		return domain;
	}

	// 修改图片轮播点
	public void changePointView(int cur) {
		// Moves the highlight from the dot at positon to the dot at cur; positon changes only when
		// both children exist, e.g. positon 0 and cur 2 leave dot 0 plain, dot 2 highlighted and
		// positon at 2.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resumes the action that needed a login: 1003 from quick consult reruns quickConsult,
		// 1001 from quick chat opens ChatActivity; any other code or result does nothing.
		if (requestCode == 1003
				&& resultCode == LoginActivity.RESULT_CODE) {
			quickConsult();
		} else if (requestCode == 1001 && resultCode == LoginActivity.RESULT_CODE) {
			Intent intentPb = new Intent();
			intentPb.setClass(this, ChatActivity.class);
			startActivity(intentPb);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears pending auto-advance messages so the three-second loop stops with the activity.
		autoGalleryHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 快速下单
	 */
	public void quickConsult() {
		// Asks the server for a quick-order doctor under order/fastorder and decodes the reply as
		// QuickDoctorEn.
		AsyncRequest ar = new AsyncRequest(this, new AsyncRequest.RequestCallBack() {

			@Override
			public Result<?> loadData(AsyncRequest.Params params) {
				params.setAction("order/fastorder");
				TypeToken<QuickDoctorEn> type = new TypeToken<QuickDoctorEn>() {
				};
				params.setTypeCls(type);
				return null;
			}

			@Override
			public void loadBefore() {

			}

			@Override
			public void loadAfter(Result<?> result) {
				// A null or failed result is ignored. rtn arrives as a string and is parsed; 1
				// opens QuickOrderActivity with the doctor in the DOCTOR extra, and any other
				// value shows the server's message with a choice to go to NMainActivity or cancel.
				if (null != result && result.getR()) {
					QuickDoctorEn en = (QuickDoctorEn) result.getT();
					if (Integer.parseInt(en.getRtn()) == 1) {
						Intent intentPb = new Intent();
						intentPb.putExtra("DOCTOR", en.getDoctor());
						intentPb.setClass(PortalActivity.this,
								QuickOrderActivity.class);
						startActivity(intentPb);
					} else {
						new AlertDialog.Builder(PortalActivity.this)
								.setTitle("提示")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(en.getMsg())
								.setPositiveButton("去预约",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												intent.setClass(
														PortalActivity.this,
														NMainActivity.class);
												startActivity(intent);

											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					}
				}
			}
		}, true);
		ar.request();
	}
	

}
