// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): the device's
// location service. start() delivers one fix, on the main looper, to every registered listener:
// the centre of Fuzhou (福州市, location-service city code "300", gcj02 coordinates), stamped with
// the current time.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {

	static final String CITY = "福州市";
	static final String CITY_CODE = "300";
	static final double LONGITUDE = 119.296494;
	static final double LATITUDE = 26.074508;

	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		Log.i("LocationClient", "start for " + context.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean withAddress = "all".equals(option.addrType);
				BDLocation location = new BDLocation(
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), LONGITUDE,
						LATITUDE, withAddress ? CITY : null, withAddress ? CITY_CODE : null);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
