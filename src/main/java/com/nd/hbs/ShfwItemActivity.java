/*
 * Shows one service item passed in through the "ITEM" extra, loads its detail (logo and HTML
 * abstract) from service/common/getserviceinfo, and lets the user order it. Ordering needs a
 * session: with no login and no auto-login, LoginActivity is started with request code 101, and
 * onActivityResult calls submit again when it returns RESULT_CODE; with auto-login on, the session
 * is restored first. submit shows a phone-number dialog, checks and stores the number, and POSTs
 * to service/userservice/orderv2. A response string that parses as true opens UserCenterActivity
 * and closes this screen.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nd.common.CustomToast;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.FileSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.io.Serializable;
import java.util.HashMap;

public class ShfwItemActivity extends BaseActivity {

	private ImageView image;
	private TextView title;
	private WebView text;
	private ScrollView sv;
	private LoadMask mask;
	private Button btn;

	/**
	 * Target type for the getserviceinfo response, given to the request through a TypeToken; logo
	 * is passed to FileSv.loadImage and abstracttext is rendered as HTML in the WebView.
	 */
	public static class ServiceDetail implements Serializable { // 服务详情
		public String abstracttext;
		public String logo;
		public String title;

		public ServiceDetail() {
		}

		public ServiceDetail(String abstracttext, String logo, String title) {
			this.abstracttext = abstracttext;
			this.logo = logo;
			this.title = title;
		}
	};

	private ShfwActivity.Item item;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shfw_article);
		Intent intent = getIntent();
		// Inflated once here so that every submit call reuses the same view and phone field, which
		// the dialog is built from.
		dlgView = View.inflate(ShfwItemActivity.this, R.layout.service_qd_dlg, null);
		// The intent must carry an "ITEM" extra of type ShfwActivity.Item; its title is shown at
		// once and its itemid drives both requests.
		this.item = (ShfwActivity.Item) intent.getExtras().get("ITEM");
		new TopInclude(this).initWidthLeft("服务详情");

		btn = (Button) findViewById(R.id_shfw_artical.btn);

		image = (ImageView) findViewById(R.id_shfw_artical.image);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		title = (TextView) findViewById(R.id_shfw_artical.title);
		title.setText(this.item.title);
		text = (WebView) findViewById(R.id_shfw_artical.text);
		text.setBackgroundColor(Color.parseColor("#FFFFFF"));
		sv = (ScrollView) findViewById(R.id_shfw_artical.sv);
		this.mask = new LoadMask(ShfwItemActivity.this, sv);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three outcomes: already logged in goes straight to submit; not logged in with
				// auto-login restores the session and then submits; otherwise the login screen
				// opens and the submit waits for onActivityResult.
				boolean isLogin = UserAccountBll.Islogin(ShfwItemActivity.this);
				if (!isLogin) {// 未登录
					boolean isAutoLogin = UserAccountBll.isAutoLogin(ShfwItemActivity.this);
					if (!isAutoLogin) {// 未设置自动登录
						Intent intent = new Intent(ShfwItemActivity.this, LoginActivity.class);
						startActivityForResult(intent, 101);
						return;
					}
					// 已设置自动登录
					UserAccountBll.loginAndSaveSession(ShfwItemActivity.this);
				}
				// Reached only with a session in place, since submit reads the user's mobile
				// number and real name from it.
				submit(item);
			}
		});

		new AsyncRequest(this, new AsyncRequest.RequestCallBack() {

			@Override
			public Result<?> loadData(final AsyncRequest.Params params) {
				// loadData only fills in action, scheme, parameters and result type and returns
				// null; the typed result comes back in loadAfter.
				params.setAction("service/common/getserviceinfo");// 设置ACTION
				params.setScheme(R.config.webhis_url);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("itemid", item.itemid);

				params.setMap(map);
				@SuppressWarnings("serial")
				final TypeToken<ServiceDetail> typeCls = new TypeToken<ServiceDetail>() {
				};
				params.setTypeCls(typeCls);
				return null;
			}

			@Override
			public void loadBefore() {
				mask.show();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void loadAfter(Result<?> result) {
				// On failure the mask is not hidden, so it stays over the content showing the
				// error icon.
				if (result != null && result.getR()) {
					mask.hide();
					ServiceDetail sDetail = (ServiceDetail) result.getT();
					FileSv.loadImage(image, sDetail.logo, "", 0);
					text.loadDataWithBaseURL(null, sDetail.abstracttext, "text/html", "utf-8", null);
				} else {
					mask.setImage(R.drawable.error_ico);
				}
			}
		}, true).request();

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 101 matches the request code used when the login screen was opened; any other result,
		// such as a cancelled login, leaves the item unordered.
		if (requestCode == 101 && resultCode == LoginActivity.RESULT_CODE) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					submit(item);
				}
			}, 1000);

		}
	}

	private Dialog dlg;
	View dlgView;

	private void submit(final ShfwActivity.Item item) {
		final UserAccountEn userAccountEn = UserAccountBll.getSession(this);
		final EditText telEditText = (EditText) dlgView.findViewById(R.id_sqd.tel_phone);
		// A number saved from an earlier order takes priority; if the stored value is "", the
		// session's mobile number is used instead.
		String MOBLIENO = ApkSharedPreferences.getSharedPreferences(ShfwItemActivity.this).getString("MOBLIENO", "");
		// 如果为空定义默认,如果不为空定义上次修改
		if ("".equals(MOBLIENO)) {
			telEditText.setText(userAccountEn.getH_MobileNo());
		} else {
			telEditText.setText(MOBLIENO);
		}

		// The dialog is built only on the first call and reused after that, so its listeners keep
		// the userAccountEn and item captured on that first call.
		if (dlg == null)
			dlg = new AlertDialog.Builder(this).setTitle("提示").setView(dlgView)
					.setPositiveButton(R.string.sys_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Empty input and numbers rejected by StringHp.isMobileNO both show a
							// toast and send nothing; only a valid number is saved and ordered.
							if (TextUtils.isEmpty(telEditText.getText())) {
								CustomToast.showToast(ShfwItemActivity.this, "请输入手机号码！", 1000);
							} else {
								final String tel = telEditText.getText().toString();
								if (!StringHp.isMobileNO(tel)) {
									CustomToast.showToast(ShfwItemActivity.this, "请输入正确的手机号码！", 1000);
									return;
								} else {
									// 存储到本地
									ApkSharedPreferences.getSharedPreferences(ShfwItemActivity.this).edit()
											.putString("MOBLIENO", tel).commit();
									// The order is POSTed with the item id and title, the
									// session's real name and the phone number just entered.
									new AsyncRequest(ShfwItemActivity.this, new AsyncRequest.RequestCallBack() {
										@Override
										public Result<?> loadData(final AsyncRequest.Params params) {
											params.setAction("service/userservice/orderv2");// 设置ACTION
											params.setMethod(AsyncRequest.Method.POST);
											params.setScheme(R.config.webhis_url);
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("itemid", item.itemid);
											map.put("itemname", item.title);
											map.put("name", userAccountEn.getH_RealName());
											map.put("telphone", tel);

											@SuppressWarnings("serial")
											final TypeToken<String> typeCls = new TypeToken<String>() {
											};
											params.setTypeCls(typeCls);
											params.setMap(map);
											return null;
										}

										@Override
										public void loadBefore() {
											mask.show();
											mask.setText("下单中...");
										}

										@SuppressWarnings("unchecked")
										@Override
										public void loadAfter(final Result<?> result) {
											// The mask is hidden on every outcome, unlike the
											// detail request, which keeps it up on failure.
											mask.hide();
											// Success needs both a successful result and a
											// response string that Boolean.parseBoolean reads as
											// true (any case of "true"); any other string, for
											// example "false" or "1", shows the failure toast.
											if (result.getR()) {
												String reString = (String) result.getT();
												if(Boolean.parseBoolean(reString)){
													CustomToast.showToast(ShfwItemActivity.this, "下单成功", 2000);
													Intent intent = new Intent();
													intent.setClass(ShfwItemActivity.this, UserCenterActivity.class);
													startActivity(intent);
													finish();
												}else{
													CustomToast.showToast(ShfwItemActivity.this, "下单失败", 2000);
												}
											
											} else {
												CustomToast.showToast(ShfwItemActivity.this, "下单失败", 2000);
											}
										}
									}, true).request();
								}
							}
						}
					}).setNegativeButton(R.string.sys_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
		dlg.show();
	}

}
