/*
 * On each connectivity broadcast, checks whether Wi-Fi is connected and, if
 * ApkHp.hasRecentTaskByPkg reports the app package, asks the server through an auto-loading
 * AsyncRequest whether a forced upgrade is required. The reply decides which screen opens:
 * indexActivity when the returned value is 1, otherwise NMainActivity when HospDAO.getCount
 * returns 0.
 */
package com.nd.hbr.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.reflect.TypeToken;
import com.nd.common.ApkHp;
import com.nd.common.Result;
import com.nd.hbs.NMainActivity;
import com.nd.hbs.en.ValEn;
import com.nd.hbs.indexActivity;
import com.nd.hbs.sqlite.dao.HospDAO;

/**
 * 网络监听接受服务
 * 
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Never reset, so once a forced-upgrade jump happens it suppresses the NMainActivity launch
     * for the rest of this receiver instance's life.
     */
    boolean isJump = false;

    /**
     * 接收网络改变广播并处理
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 是否连接Wifi
        if (mobNetInfo != null && NetworkInfo.State.CONNECTED == mobNetInfo.getState()) {
            if (ApkHp.hasRecentTaskByPkg(context, "com.nd.hbs")) {
                new AsyncRequest(context, new AsyncRequest.RequestCallBack() {
                    @Override
                    public void loadBefore() {
                    }
                    @Override
                    public Result<?> loadData(AsyncRequest.Params params) {
                        params.setAction("Check/forcedupgrade");
                        TypeToken<ValEn> v = new TypeToken<ValEn>() {
                        };
                        params.setTypeCls(v);
                        // Returning null leaves the result to the auto-loaded request, which runs
                        // as a JSON GET because those are the Params defaults.
                        return null;
                    }
                    @Override
                    public void loadAfter(Result<?> result) {
                        @SuppressWarnings("unchecked")
                        Result<ValEn> iresult = (Result<ValEn>) result;
                        if (iresult.getR()) {
                            int intx = iresult.getT().getVal();
                            if (intx == 1) {
                                isJump = true;
                                // The incoming broadcast intent is reused as the launch intent;
                                // NEW_TASK is needed because a receiver's context is not an
                                // Activity.
                                intent.setClass(context, indexActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                        HospDAO hdao = new HospDAO(context);
                        long cnt = hdao.getCount();
                        
                        // Example: val 0 with a count of 0 opens NMainActivity; val 1 opens
                        // indexActivity and skips this branch.
                        if (!isJump && cnt==0) {
                            intent.setClass(context, NMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }, true).request();
            }
        }
    }
}
