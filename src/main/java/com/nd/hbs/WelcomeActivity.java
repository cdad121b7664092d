/*
 * Welcome screen that hides the default layout and shows a guide gallery fed by
 * WelcomeGalleryAdapter. onCreate calls initG after setContentView so the view lookups find
 * widgets in the index layout. Each selection change in the gallery passes the new position to the
 * adapter's initDot, and item clicks do nothing. setLocationOption configures the shared
 * LocationClient taken from AppParam.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nd.hbr.custom.WelcomeGalleryAdapter;
import com.nd.hbr.service.AppParam;
import com.nd.hbs.ui.IndexGallery;

public class WelcomeActivity extends BaseActivity {
	public G g = new G();
	
	/**
	 * Also takes the app-wide location client from AppParam, so options set through g.mLocClient
	 * apply to that shared instance.
	 */
	void initG(){
		g.igl_guide = (IndexGallery)findViewById(R.id_index.igl_guide);
		g.rly_default = (RelativeLayout)findViewById(R.id_index.rly_default);
		g.rly_guide = (RelativeLayout)findViewById(R.id_index.rly_guide);
		g.mLocClient = ((AppParam)this.getApplication()).mLocationClient;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		initG();
		g.rly_default.setVisibility(View.GONE);
		g.rly_guide.setVisibility(View.VISIBLE);
		g.indexGalleryAdapter = new WelcomeGalleryAdapter(this); 
		g.igl_guide.setAdapter(g.indexGalleryAdapter);
		
		g.igl_guide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				g.indexGalleryAdapter.initDot(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		g.igl_guide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
	    });
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 设置定位参数
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");// 设置坐标类型
		// 2*60000 = 120000 is passed as the scan interval.
		option.setScanSpan(2*60000);
		option.disableCache(true);//禁止启用缓存定位
		option.setPoiNumber(0); //最多返回POI个数   
		option.setOpenGps(false); //是否打开gps进行定位
		option.setPoiDistance(1000);//poi查询距离
		option.setPoiExtraInfo(true); //是否需要poi的电话和地址等详细信息
		g.mLocClient.setLocOption(option);
	}
	
	/**
	 * Holds the views, adapter and location client looked up in initG, plus two Boolean state
	 * flags that start false.
	 */
	public class G{
		public IndexGallery igl_guide;
		WelcomeGalleryAdapter indexGalleryAdapter;
		RelativeLayout rly_default;
		RelativeLayout rly_guide;
		LocationClient mLocClient;
		/***是否第一次打开**/
		Boolean isfirstOpen = false;
		/*** 是否为启动状态*/
		Boolean mIsStart = false;
	}
}
