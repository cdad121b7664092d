/*
 * Starts the app by showing a loading mask and requesting the server action "Check/forcedupgrade",
 * whose response is parsed as a ValEn through the request callback. If the request succeeds and
 * the value is 1, a ForceUpdateDialog appears. Any other value opens indexActivity. The dialog's
 * exit paths and the failure mask all end the app the same way: they finish every activity in the
 * shared sAllActivity list, clear it and exit the process.
 */
package com.nd.hbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.en.ValEn;
import com.nd.hbs.ui.ForceUpdateDialog;
import com.nd.hbs.ui.LoadMask;

public class CheckActivity extends BaseActivity{
	
	/**
	 * Holds the activity so the anonymous callbacks can pass it as the Context for the dialog and
	 * the Intent.
	 */
	private Context self;
	private LoadMask mask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		this.setContentView(R.layout.checkupdate);
		this.setContentView(R.layout.checkupdate);
		View v = this.findViewById(R.id_update_notice.notice);
		
		mask = new LoadMask(this, "初始化中...", R.drawable.loading, v);
		
		new AsyncRequest(this, new AsyncRequest.RequestCallBack() {
			
			public void loadBefore() {
				mask.show();
			}
	
			// Does no loading itself; it only fills params with the action path and the TypeToken
			// that tells the request how to parse the response into ValEn.
			public Result<?> loadData(AsyncRequest.Params params) {
			
				//服务接口
				params.setAction("Check/forcedupgrade");
				
				//结果对象 数据对象
				TypeToken<ValEn> v = new TypeToken<ValEn>(){};
				params.setTypeCls(v);
				return null;
			}
				
			public void loadAfter(Result<?> result) {
				// The unchecked cast relies on the TypeToken set in loadData, so the result
				// carries a ValEn.
				Result<ValEn> iresult = (Result<ValEn>)result;
				
				if(iresult.getR()){
					
					// The mask is hidden only on success; on failure it stays up and turns into
					// the error and exit control.
					mask.hide();
					
					//强制更新
					if(iresult.getT().getVal()==1){
						// Only a value of exactly 1 forces the update; any other value, such as 0,
						// falls through to opening indexActivity.
						ForceUpdateDialog dialog = new ForceUpdateDialog(self, R.style.dialog_force);
						dialog.show();
						
						dialog.setBtnClickListener(new ForceUpdateDialog.BtnClickListener(){
							@Override
							public void click(ForceUpdateDialog dialog, Button btn) {
								if(btn.getId() == R.id_upnotice.btn_confirm){
									// Confirm hands the returned ValEn to the dialog to perform
									// the update; the cancel and kill buttons both shut down the
									// app.
									dialog.update(iresult.getT());
								}else if(btn.getId() == R.id_upnotice.btn_cancle){
									for (Activity activity : sAllActivity) {
										activity.finish();
									}
									// The shared list is cleared after finishing each activity so
									// it keeps no references to finished screens, and then the
									// process ends with status 10.
									sAllActivity.clear();
									System.exit(10);
								}else if(btn.getId() == R.id_upnotice.btn_kill){
									for (Activity activity : sAllActivity) {
										activity.finish();
									}
									sAllActivity.clear();
									System.exit(10);
								}
							}
						});
						
						//取消按钮设置
						dialog.setCancle(new ForceUpdateDialog.Icancle(){
							@Override
							public void setCancle() {
								for (Activity activity : sAllActivity) {
									activity.finish();
								}
								sAllActivity.clear();
								System.exit(10);
							}
						});
					
					//正常
					}else{
						Intent intent = new Intent(self, indexActivity.class);
						self.startActivity(intent);
					}
				
				}else{
					// On failure the mask shows an error icon, and tapping it shuts the app down
					// the same way the dialog's cancel does.
					mask.setImage(R.drawable.error_ico);
					mask.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							for (Activity activity : sAllActivity) {
								activity.finish();
							}
							sAllActivity.clear();
							System.exit(10);
						}
					});
					mask.setText("初始化失败");
				}
			}
		},true).request();
	}
}
