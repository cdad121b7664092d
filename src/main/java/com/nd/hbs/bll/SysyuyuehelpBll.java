/*
 * Fetches the booking help text from the server and caches only the text of the first returned
 * entry, under SYSNOTICE_KEY. GetListCache serves that text wrapped in a one-element list until it
 * is more than two whole days old.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.en.SysyuyuehelpEN;
import com.nd.hbs.sqlite.cache.CacheContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约帮助
 * 
 */
public class SysyuyuehelpBll {

	private String ACTION = "sysyuyuehelp";
	private Context c;

	public SysyuyuehelpBll(Context c) {
		this.c = c;
	}

	/**
	 * 获取预约帮助
	 * 
	 * @return
	 */
	public Result<List<SysyuyuehelpEN>> GetList() {
		HttpSv httpHp = new HttpSv(c);
		String action = ACTION + "/getsysyuyuehelplist";
		TypeToken<List<SysyuyuehelpEN>> typeToken = new TypeToken<List<SysyuyuehelpEN>>() {
		};
		return httpHp.HbsGet(typeToken, action, null);
	}

	/**
	 * 获取预约帮助，加入缓存
	 * 
	 * @return
	 */

	public Result<List<SysyuyuehelpEN>> GetListCache() {
		CacheContext cc = new CacheContext(this.c);
		Result<List<SysyuyuehelpEN>> result = new Result<List<SysyuyuehelpEN>>();
		SysyuyuehelpEN sysEn = new SysyuyuehelpEN();
		String txt = cc.get("SYSNOTICE_KEY");
		if (txt == null) {
			result = GetList();
			if (result.getR()) {
				cookies(cc, result);
			}
		} else {
			String ts = cc.getTimStamp("SYSNOTICE_KEY");
			long stamp = Long.parseLong(ts);
			long now = System.currentTimeMillis() / 1000;
			long day = 3600L * 24L;
			// Age is counted in whole days of seconds. At 259199 s old the quotient is 2 and the
			// cache is kept; at 259200 s it is 3 and a refetch is tried. If that refetch fails,
			// the old text is still served.
			if (((now - stamp) / day) > 2) {

				result = GetList();
				if (result.getR()) {
					cookies(cc, result);
					return result;
				}
			}

			if (txt == null) {
				txt = "";
			}
			sysEn.setYuyuehelptext(txt);
			List<SysyuyuehelpEN> list = new ArrayList<SysyuyuehelpEN>();
			list.add(sysEn);
			result.setT(list);
			result.setMsg("");
			result.setR(true);
		}

		return result;
	}

	private void cookies(CacheContext cc, Result<List<SysyuyuehelpEN>> result) {
		List<SysyuyuehelpEN> list = result.getT();
		if (list != null && list.size() > 0) {
			cc.put("SYSNOTICE_KEY", list.get(0).getYuyuehelptext());
		}

	}
}
