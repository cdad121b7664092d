package com.nd.hbr.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.hbs.indexActivity;

public class RunReceiveNoticeThreadReceiver extends BroadcastReceiver {
	
	
 
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action=intent.getAction();	

		Intent pushintent =new Intent();
		pushintent.setClass(context, indexActivity.class);
		context.startActivity(pushintent); 
		
	}

}
