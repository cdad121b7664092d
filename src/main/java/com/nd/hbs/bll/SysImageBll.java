/*
 * Fetches the list of system image entries from the server, keeps a JSON copy in the local cache
 * under SYSIMAGE_KEY, and loads one entry's image into a view. GetListCache chooses between the
 * cached text and a fresh GetList call. After a successful, non-empty fetch, cookies writes the
 * list back. initASyncImag takes the entry for a PicEm from the AppParam application object. It
 * then uses the drawable held in FileSv.cacheMap, or loads the image on a worker thread and hands
 * it back through a Handler.
 */
package com.nd.hbs.bll;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.gson.reflect.TypeToken;
import com.nd.common.AnimHp;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.FileSv;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.em.PicEm;
import com.nd.hbs.en.SysImageEn;
import com.nd.hbs.sqlite.cache.CacheContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * 系统图文
 * 
 */
public class SysImageBll {

	private String ACTION = "sysimage";
	private Context c;

	public SysImageBll(Context c) {
		this.c = c;
	}

	/**
	 * 获取系统图文
	 * @return
	 */
	public Result<List<SysImageEn>> GetList() {
		HttpSv httpHp = new HttpSv(c);
		String action = ACTION + "/getsysimagelist";
		TypeToken<List<SysImageEn>> typeToken = new TypeToken<List<SysImageEn>>() {
		};
		return httpHp.HbsGet(typeToken, action, null);
	}

	/**
	 * 获取系统图文，缓存（每天刷新一次）
	 */
	public Result<List<SysImageEn>> GetListCache() {
		CacheContext cc = new CacheContext(this.c);
		Result<List<SysImageEn>> result = new Result<List<SysImageEn>>();
		String txt = cc.get("SYSIMAGE_KEY");
		if (txt == null) {
			result = GetList();
			if (result.getR()) {
				cookies(cc, result);
			}
		} else {

			// The stored timestamp is read as seconds since the epoch, which is why it is
			// multiplied by 1000 below. A missing or non-numeric value makes Long.parseLong throw.
			String ts = cc.getTimStamp("SYSIMAGE_KEY");
			long stamp = Long.parseLong(ts);
			
			SimpleDateFormat sfFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			String nowstr = sfFormat.format(Calendar.getInstance().getTime());
			
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(1000L * stamp);
			
			String cachedateStr = sfFormat.format(c.getTime());
			
			// Freshness is judged by calendar day in the default time zone, not by elapsed hours.
			// A cache written at 23:59 is refetched at 00:01, while one written at 00:01 is kept
			// until midnight. If the refetch fails, execution falls through and the cached copy is
			// served.
			if(!nowstr.equals(cachedateStr)){
				result = GetList();
				if(result.getR()){
					cookies(cc, result);
					return result;
				}
			}
 			
			TypeToken<List<SysImageEn>> token = new TypeToken<List<SysImageEn>>() {
			};

			List<SysImageEn> list = new ArrayList<SysImageEn>();
			try {
				// If the cached JSON can't be parsed, the error is only printed and the empty list
				// is returned with R still true. After a failed refetch, that Result object is
				// reused with T and R overwritten.
				list = JsonHp.Deserializate(txt, token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result.setT(list);
			result.setR(true);
		}

		return result;
	}
	
	private void cookies(CacheContext cc, Result<List<SysImageEn>> result){
	 
		List<SysImageEn> list = result.getT();
		if (list != null && list.size() > 0) {
			try {
				cc.put("SYSIMAGE_KEY",
						JsonHp.Serialization(list));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void initASyncImag(final View view, PicEm picEm) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		AppParam appParam = (AppParam) c.getApplicationContext();

		final SysImageEn sysImageEn = appParam.getSysImage(picEm);
		if (sysImageEn != null) {
			if (sysImageEn != null && FileSv.cacheMap.containsKey(sysImageEn.getImagesrc())) {
				// The drawable is applied in a pre-draw listener so the measured size is known.
				// The listener stays registered and returns true, so it runs before every draw and
				// lets drawing go on. Layout params are pinned to the measured size so the
				// background can't resize the view.
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int height = view.getMeasuredHeight();
						int width = view.getMeasuredWidth();
						view.setBackgroundDrawable((FileSv.cacheMap.get(sysImageEn.getImagesrc())));
						view.getLayoutParams().height = height;
						view.getLayoutParams().width = width;
						return true;
					}
				});
			} else if (sysImageEn != null) {

				// 0: image loaded, 1: loading failed
				final Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0: {
							Drawable drawable = (Drawable) msg.obj;
							AnimHp.fadeIn((Activity) c, drawable, view);
						}
							break;
						default:
							break;
						}
					}
				};

				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						Drawable drawable = FileSv.loadImageDrawable(sysImageEn.getImagesrc(), true);
						if (drawable != null) {
							msg.obj = drawable;
						} else {
							msg.what = 1;
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
	}
}
