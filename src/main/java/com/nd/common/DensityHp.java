/*
 * Converts between dp and px using the display density, and builds screen-size rectangles and text
 * sizes from the activity's current display metrics.
 */
package com.nd.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * androiddpi转换工具类
 */
public class DensityHp {

    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dipToPx(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);  
    }  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int pxToDip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Uses the same rounding: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, so 3.
        return (int) (pxValue / scale + 0.5f);  
    }  
    /**
     * 返回屏幕像素宽高乘以密度后的矩形
     */
    public static Rect screenRect(Activity activity){
		Rect rect=new Rect();
		DisplayMetrics dm=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The pixel size is multiplied by density, not divided: 1080 wide at density 3 gives 3240,
		// and intValue truncates any fraction.
		Float width=dm.widthPixels*dm.density;
		Float height=dm.heightPixels*dm.density;
		int dip_w=width.intValue();
		int dip_h=height.intValue();

		rect.set(0, 0, dip_w, dip_h);
		return rect;
    }
    /**
     * 返回屏幕像素宽高的矩形
     */
    public static Rect screenPixelsRect(Activity activity){
		Rect rect=new Rect();
		DisplayMetrics dm=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Multiplying by 1.0F only boxes the value as a Float, so the rectangle is exactly
		// widthPixels by heightPixels.
		Float width=dm.widthPixels*1.0F;
		Float height=dm.heightPixels*1.0F;
		int dip_w=width.intValue();
		int dip_h=height.intValue();

		rect.set(0, 0, dip_w, dip_h);
		return rect;
    }
    /**
     * 按屏幕的 densityDpi 与 scaledDensity 换算文字大小
     */
    public static float textSize(Activity activity,int pixels){
		DisplayMetrics dm=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The densityDpi terms cancel, so the result is pixels / scaledDensity: 30 at
		// scaledDensity 2 gives 15.
		float xdpi = dm.densityDpi / dm.scaledDensity;
        return (xdpi*pixels/dm.densityDpi);
    }
}
