/*
 * Opens indexActivity on any broadcast it receives, whatever the action; the new-task flag is
 * needed because a receiver's context is not an Activity.
 */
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
		pushintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(pushintent); 
		
	}

}
