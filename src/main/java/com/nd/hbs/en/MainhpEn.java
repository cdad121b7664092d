/*
 * Stores flags and the last load time that isNeedReload reads to decide whether a list must be
 * fetched again; isLoadBefore takes no part in that check.
 */
package com.nd.hbs.en;

import android.content.Context;

import com.nd.common.DateHp;
import com.nd.hbr.service.AppParam;

import java.util.Date;

public class MainhpEn {

	public Boolean getIsFirstLocationOk() {
		return isFirstLocationOk;
	}

	public void setIsFirstLocationOk(Boolean isFirstLocationOk) {
		this.isFirstLocationOk = isFirstLocationOk;
	}

	private Boolean isFirstLocationOk = false;// 首次定位成功,没加载可定位完成加载
	private Boolean isLoadBefore = false;// 只加载一次的缓存医院数据
	/**
	 * 上次刷新时间
	 */
	private Date lastloadDate;
	
	/**
	 * 最大等级后是否需要展示（最大等级后是否需要刷新）
	 */
	private Boolean isNeedreloadLevelUp = false;
	
	
	/**
	 * 查看是否需要获取列表
	 * @param context
	 * @return Boolean 
	 */
	public Boolean isNeedReload(Context context){
		// Nothing is changed here, so after loading the caller must call setLastloadDate, or the
		// null date keeps forcing a reload every time.
		Boolean isNeed = false;
		
		// Checked first so it overrides the time rule; a null passed to setIsNeedreloadLevelUp
		// makes this line throw on unboxing.
		if(isNeedreloadLevelUp){
			return true;
		}
		
		if(this.lastloadDate == null){
			isNeed = true;
		}else if (!this.isFirstLocationOk){
			isNeed = true;
		}else
		{
			AppParam app = (AppParam) context.getApplicationContext();
			Date nDate = app.getServerDate();
			// Integer division by 3,600,000 floors to whole hours: 3,599,999 ms gives 0, so no
			// reload; 3,600,000 ms gives 1, so reload.
			long hours = DateHp.subDateMilisecond(nDate, lastloadDate) / (1000 * 60 * 60);
			//小于同步的时间不刷新
			if(hours >= 1){
				isNeed = true;
			}else{
				isNeed = false;
			}	
		}
					
		return isNeed;
	}

	public Date getLastloadDate() {
		return lastloadDate;
	}

	public void setLastloadDate(Date lastloadDate) {
		this.lastloadDate = lastloadDate;
	}

	public Boolean getIsLoadBefore() {
		return isLoadBefore;
	}

	public void setIsLoadBefore(Boolean isLoadBefore) {
		this.isLoadBefore = isLoadBefore;
	}

	public Boolean getIsNeedreloadLevelUp() {
		return isNeedreloadLevelUp;
	}

	public void setIsNeedreloadLevelUp(Boolean isNeedreloadLevelUp) {
		this.isNeedreloadLevelUp = isNeedreloadLevelUp;
	}
}
