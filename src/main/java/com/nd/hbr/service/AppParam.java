/*
 * Application object that starts location updates at launch and holds process-wide state: the
 * latest location fix, a server time derived from it, the user account, the home-page entity and a
 * cached list of system images. The location listener writes the first fix's city code and
 * coordinates to preferences. It also refreshes the server time whenever a fix carries a city
 * code. getServerDate falls back to device time when no usable fix exists, and isServerDateok
 * tells callers which source was used.
 */
package com.nd.hbr.service;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbs.bll.SysImageBll;
import com.nd.hbs.em.PicEm;
import com.nd.hbs.en.MainhpEn;
import com.nd.hbs.en.SysImageEn;
import com.nd.hbs.en.UserAccountEn;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppParam extends Application {
	private String log = "app";
	private Date ServerDate;
	private BDLocation dBdLocation;
	private UserAccountEn userAccount;
	private MainhpEn mainhpEn;
	
	private List<SysImageEn> sysImageEns;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public Boolean isFirstOpen = true;	
	public Boolean isServerDateok = false;
	

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();
	}
	
	/**
	 * Loads the cached image list on a background thread and stores it only on success, so
	 * getSysImage returns null until then.
	 */
	public void LoadSysImage(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				SysImageBll sysImageBll = new SysImageBll(AppParam.this);
				Result<List<SysImageEn>> sysResult = sysImageBll.GetListCache();
				if(sysResult.getR()){
					setSysImages(sysResult.getT());
				}
				MLog.i(log, "sysImage==>/");
				MLog.i(log, "autoLogin==>/");
				MobclickAgent.onError(AppParam.this);
			}
		}).start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				MLog.i(log, "location is null");
			} else {
				MLog.i(log, "location is ok");
				// Only the first fix after launch is written to preferences, because dBdLocation
				// is null only until the assignment below.
				if (dBdLocation == null && location != null) {					
					ApkSharedPreferences apPreferences = new ApkSharedPreferences(AppParam.this);
					apPreferences.setCityCode(location.getCityCode());
					apPreferences.setLongitude(StringHp.nullToString(location.getLongitude()));
					apPreferences.setLatitude(StringHp.nullToString(location.getLatitude()));
				}

				dBdLocation = location;

				// Fixes without a city code still replace dBdLocation but leave the server time
				// alone.
				if (location.getCityCode() != null && !location.getCityCode().equals("")) {					
					setServerDate(location.getTime());	
				}
			}
		};

		public void onReceivePoi(BDLocation poiLocation) {			
			
		}
	}

	/**
	 * Parses the time only once. After that the cached value is returned until setServerDate
	 * replaces it, so a device-time fallback stays in use until a later fix brings a city code.
	 */
	public Date getServerDate() {
		if (ServerDate == null) {			
			
			try {
				if(dBdLocation!=null){				
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					ServerDate = df.parse(dBdLocation.getTime());
					if (dBdLocation.getCityCode() != null && !dBdLocation.getCityCode().equals("")) {
						isServerDateok=true;
					}
				}
			} catch (ParseException e) {				
				e.printStackTrace();
			} 
			if (ServerDate == null) {
				Calendar cal = Calendar.getInstance();
				ServerDate = cal.getTime();
				isServerDateok = false;
			}

		}

		return ServerDate;
	}

	/**
	 * On a parse failure, the previous time and isServerDateok stay as they were.
	 */
	public void setServerDate(String ServerDate) {
		DateFormat df = null;
		  try {			  
			   df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			   Date date = df.parse(ServerDate);
			   this.ServerDate = date;
			   isServerDateok = true;
		   } catch(Exception e)  {		    
		    
		   }
		
	}

	public BDLocation getDBdLocation() {
		return dBdLocation;
	}

	public void setDBdLocation(BDLocation dBdLocation) {
		this.dBdLocation = dBdLocation;
	}

	public UserAccountEn getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccountEn userAccount) {
		this.userAccount = userAccount;
	}

	public SysImageEn getSysImage(PicEm picEm) {		
		if(sysImageEns!=null){			
			for(int i=0;i<sysImageEns.size();i++){
				SysImageEn en = sysImageEns.get(i);
				// Image slots are matched by the ordinal as text, e.g. the constant with ordinal 2
				// matches a sysimagespace of "2".
				if(en.getSysimagespace().equals(String.valueOf(picEm.ordinal()))){
					return en; 
				}
			}
			return null;
		}else{
			return null;
		}
		
	}
	public List<SysImageEn> getSysImages() {		
		return sysImageEns;
	}

	public void setSysImages(List<SysImageEn> sysImageEns) {
		this.sysImageEns = sysImageEns;
	}

	private void setLocationOption() {		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("gcj02");
		// Requests a fix every 120000 ms, which is two minutes. The second setOpenGps call wins,
		// so GPS ends up disabled.
		option.setScanSpan(120000);
		option.disableCache(true);
		option.setPoiNumber(0);			
		option.setOpenGps(false);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);		
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Created lazily so that callers never receive null.
	 */
	public MainhpEn getMainhpEn() {
		if(mainhpEn==null){
			mainhpEn = new MainhpEn();
		}
		return mainhpEn;
	}

	public void setMainhpEn(MainhpEn mainhpEn) {
		this.mainhpEn = mainhpEn;
	}

}
