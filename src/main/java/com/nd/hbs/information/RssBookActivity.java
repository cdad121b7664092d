/*
 * Loads the channel list from the server and shows it in a grid where tapping a channel toggles
 * its subscription. loadData performs the HTTP GET itself and returns the parsed list, and
 * loadAfter builds a TopicRssAdapter with the click listener or shows a failure mask. Each tap
 * reads the subscribed channels saved as JSON under CHANNEL_KEY in CacheContext. It adds or
 * removes the tapped channel by channelid, flips its hasBooked flag and writes the JSON back, so
 * the cache, not the grid, holds the lasting state.
 */
package com.nd.hbs.information;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.GsonSv;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 资讯频道订阅activty 根据gridview来实现
 */
public class RssBookActivity extends BaseActivity{
	
	private GridView gv;
	private List<TopicEn> lTopicEns;
	private LoadMask mask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_rss_book);
		
		FootNew footNew=new FootNew(this);
		footNew.init();
		
		TopInclude topInclude=new TopInclude(this);
		topInclude.initWidthLeft("订阅");
		
		gv=(GridView) findViewById(R.id_info_rss_book.gv);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//使点击GridView中的item时背景色透明

		// The mask starts as a loading indicator over the grid; on failure the same mask is reused
		// with an error image and text.
		mask=new LoadMask(RssBookActivity.this, "加载中...", R.drawable.loading, gv);
		
		final AsyncRequest asyncRequest=new AsyncRequest(this,new AsyncRequest.RequestCallBack() {
			@Override
			public void loadBefore() {
				mask.show();
			}
			@Override
			public Result<?> loadData(AsyncRequest.Params param) {
				Result<List<TopicEn>> result=new Result<List<TopicEn>>();
				TypeToken<List<TopicEn>> typeCls=new TypeToken<List<TopicEn>>(){};
				HttpSv httpHp=new HttpSv(RssBookActivity.this);
				httpHp.setScheme(R.config.webhis_url);
				// The request runs inside loadData and its Result is returned as is, so loadAfter
				// receives the parsed channel list.
				result= httpHp.HbsGet(typeCls, "ims/Channel/getlist",null);
				return result;
			}
			@SuppressWarnings("unchecked")
			@Override
			public void loadAfter(Result<?> result) {
				if(result.getR()){
					mask.hide();
					lTopicEns=(List<TopicEn>) result.getT();
					TopicRssAdapter taAdapter=new TopicRssAdapter(RssBookActivity.this, lTopicEns);
					taAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							RelativeLayout rView=(RelativeLayout) arg1;
							// Each grid cell carries a TopicRssAdapter.Item tag holding both the
							// channel and its icon view, so the icon can change without a lookup.
							TopicRssAdapter.Item item=(TopicRssAdapter.Item) rView.getTag();
							TopicEn tEn=item.en;
							ImageView iView=item.image;
							// 从本地缓存读取已订阅频道，切换当前频道的订阅状态后写回
							CacheContext ccCacheContext=new CacheContext(RssBookActivity.this);
							String channel_json=ccCacheContext.get("CHANNEL_KEY");
							Result<List<TopicEn>> result=null;
							TypeToken<List<TopicEn>> typeCls=new TypeToken<List<TopicEn>>(){};
							try {
								result=GsonSv.hbsJson(channel_json, typeCls);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// If parsing fails result stays null, and neither the icon nor
							// hasBooked changes, which keeps the grid in step with the cache.
							if(null!=result){//解析失败时不做处理
								if(tEn.isHasBooked()){
									iView.setBackgroundResource(R.drawable.cross_normal);
									// Only the first entry with the same channelid is removed; the
									// loop stops there.
									for(Iterator<TopicEn> it=result.getT().iterator();it.hasNext();){
										TopicEn _tEn=it.next();
										if(_tEn.getChannelid()==tEn.getChannelid()){
											it.remove();
											break;
										}
									}
								}else{
									iView.setBackgroundResource(R.drawable.selected_normal);
									boolean exsit=false;
									for(Iterator<TopicEn> it=result.getT().iterator();it.hasNext();){
										TopicEn _tEn=it.next();
										if(_tEn.getChannelid()==tEn.getChannelid()){
											exsit=true;
											break;
										}
									}
									// The existence check keeps the cached list free of duplicate
									// channel ids when the flag and the cache disagree.
									if(!exsit){
										result.getT().add(tEn);
									}
								}
								// The flag flips after the cache list has been edited, so the
								// branch above always reads the state from before the tap.
								tEn.setHasBooked(!tEn.isHasBooked());
								String njson="";
								try {
									njson = GsonSv.serializationJson(result);
									ccCacheContext.put("CHANNEL_KEY", njson);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					gv.setAdapter(taAdapter);
				}else{
					mask.setImage(R.drawable.error_ico);
					mask.setText("加载频道失败");
				}
			}
		});
		asyncRequest.request();
	}
}
