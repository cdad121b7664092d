/*
 * Returns the last location stored on the application object; the application class must be
 * AppParam, otherwise the cast throws ClassCastException.
 */
package com.nd.common;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.nd.hbr.service.AppParam;

/**
 * 定位工具类
 */
public class MapApiHp {

	/**
	 * 应用最近一次定位结果，尚未定位时返回 null
	 */
	public static BDLocation getLocation(Context context) {
		return ((AppParam) context.getApplicationContext()).getDBdLocation();
	}
}
