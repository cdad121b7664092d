/*
 * Loads a list of service items from the web service, shows them with one trailing "more" row, and
 * lets the user order an item through a phone-number dialog. onCreate starts the list request, and
 * its result reaches setListAdapter through handler. If the screen is launched with an "ITEM"
 * extra, the order dialog opens at once. A row's order button checks login, may detour through
 * LoginActivity with request code 101, and resumes in onActivityResult. submit and its single
 * reused dialog share currentItem, so whatever item was stored last before confirming is the one
 * ordered.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nd.common.CustomToast;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.AsyncRequest.Method;
import com.nd.hbr.service.AsyncRequest.Params;
import com.nd.hbr.service.AsyncRequest.RequestCallBack;
import com.nd.hbr.service.FileSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ShfwActivity extends BaseActivity {
	private LoadMask loadMask;
	private Domain domain;
	/**
	 * Message.what codes handled in handler: list data, and an ImageDrawable pairing a view with
	 * its background.
	 */
	private final int LOAD_FWITEM = 1;
	private final int LOAD_FWITEM_IMAGE = 2;
	/**
	 * Written by submit and by a row's order button; read when the dialog is confirmed and after
	 * login returns.
	 */
	private Item currentItem;
	/**
	 * Inflated once in onCreate and used as the content of the single dialog, so its phone field
	 * keeps one instance.
	 */
	View dlgView;
	private Dialog dlg;

	public Domain getDomain() {
		return domain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shfw);
		FootNew footNew = new FootNew(this);
		footNew.init();
		domain = new Domain(this);
		// domain must be built first, because the mask covers domain.wrap, which Domain looks up.
		loadMask = new LoadMask(this, domain.wrap);
		dlgView = View.inflate(this, R.layout.service_qd_dlg, null);
		TopInclude top = new TopInclude(this);
		top.initWidthLeft("生活服务");
		new AsyncRequest(this, new RequestCallBack() {
			@Override
			public void loadBefore() {
				loadMask.show();
			}

			@Override
			public Result<?> loadData(Params p) {
				// loadData only fills p (action, scheme, paging range 1 to 1111, result type) and
				// returns null.
				p.setAction("service/common/getservicelist");
				p.setScheme(R.config.webhis_url);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("startindex", "1");
				map.put("endindex", "1111");
				p.setMap(map);
				TypeToken<List<Item>> typeToken = new TypeToken<List<Item>>() {
				};
				p.setTypeCls(typeToken);
				return null;
			}

			@Override
			public void loadAfter(Result<?> r) {
				// On success the mask is hidden and the list goes to handler; on failure the mask
				// stays up with an error icon and text.
				if (r != null && r.getR()) {
					loadMask.hide();
					Message msg = new Message();
					msg.what = LOAD_FWITEM;
					msg.obj = r.getT();
					handler.sendMessage(msg);
				} else {
					loadMask.setImage(R.drawable.error_ico);
					loadMask.setText("网络异常，加载失败");
				}
			}
		}, true).request();
		// An "ITEM" extra opens the order dialog right away, even before the list has loaded.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Item item = (Item) bundle.getSerializable("ITEM");
			if (item != null) {
				submit(item);
			}
		}
	}

	private void submit(final Item item) {
		// The dialog is reused, so the item to order is kept in a field
		currentItem = item;
		// The session account supplies the fallback phone number and the real name sent with the
		// order.
		final UserAccountEn userAccountEn = UserAccountBll.getSession(this);
		final EditText telEditText = (EditText) dlgView
				.findViewById(R.id_sqd.tel_phone);
		String no = ApkSharedPreferences.getSharedPreferences(this).getString(
				"MOBLIENO", "");
		// An empty saved value means no number has been stored yet, so the account's mobile number
		// prefills the field instead.
		if ("".equals(no)) {
			telEditText.setText(userAccountEn.getH_MobileNo());
		} else {
			telEditText.setText(no);
		}
		// The dialog is built only once; later calls just refresh the phone field and show it
		// again.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).setTitle("提示").setView(dlgView)
					.setPositiveButton(R.string.sys_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// An empty or malformed number shows a toast and returns, so
									// nothing is saved and no order is sent.
									if (TextUtils.isEmpty(telEditText.getText())) {
										CustomToast.showToast(
												ShfwActivity.this, "请输入手机号码！",
												1000);
										return;
									}
									final String tel = telEditText.getText()
											.toString();
									if (!StringHp.isMobileNO(tel)) {
										CustomToast.showToast(
												ShfwActivity.this,
												"请输入正确的手机号码！", 1000);
										return;
									}
									// Copies currentItem into a final local, so the request uses
									// the item chosen at confirm time even if the field changes
									// while it runs.
									final Item orderItem = currentItem;
									// The number is saved before the request, so the next dialog
									// prefills it whether or not the order succeeds.
									ApkSharedPreferences
											.getSharedPreferences(
													ShfwActivity.this).edit()
											.putString("MOBLIENO", tel)
											.commit();
									new AsyncRequest(ShfwActivity.this,
											new RequestCallBack() {
												@Override
												public void loadBefore() {
													loadMask.show();
													loadMask.setText("下单中...");
												}

												@Override
												public Result<?> loadData(
														Params p) {
													// POSTs the item id and title, the account's real
													// name and the phone; the reply is read as a String.
													p.setAction("service/userservice/orderv2");
													p.setMethod(Method.POST);
													p.setScheme(R.config.webhis_url);
													HashMap<String, String> map = new HashMap<String, String>();
													map.put("itemid", orderItem.itemid);
													map.put("itemname",
															orderItem.title);
													map.put("name",
															userAccountEn
																	.getH_RealName());
													map.put("telphone", tel);
													TypeToken<String> typeToken = new TypeToken<String>() {
													};
													p.setTypeCls(typeToken);
													p.setMap(map);
													return null;
												}

												@Override
												public void loadAfter(
														Result<?> r) {
													loadMask.hide();
													// Success needs both r.getR() and a body that
													// Boolean.parseBoolean accepts: "true" in any case
													// succeeds, while "1" or null counts as failure.
													if (r.getR()) {
														String reString = (String) r
																.getT();
														if (Boolean
																.parseBoolean(reString)) {
															CustomToast
																	.showToast(
																			ShfwActivity.this,
																			"下单成功",
																			2000);
															Intent intent = new Intent();
															intent.setClass(
																	ShfwActivity.this,
																	UserCenterActivity.class);
															startActivity(intent);
															// Finishing removes this screen, so Back from the
															// user center does not return here.
															finish();
														} else {
															CustomToast
																	.showToast(
																			ShfwActivity.this,
																			"下单失败",
																			2000);
														}
													} else {
														CustomToast
																.showToast(
																		ShfwActivity.this,
																		"下单失败",
																		2000);
													}
												}
											}, true).request();

								}
							})
					.setNegativeButton(R.string.sys_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
		}
		dlg.show();
	}

	private void setListAdapter(final List<Item> list) {
		// Appends a sentinel row with id "-1" to the passed list itself. For example, 5 server
		// items give a count of 6, and position 5 uses the "more" layout.
		list.add(new Item("-1", "", "", ""));
		domain.lv_list.setAdapter(new ListAdapter() {
			@Override
			public boolean isEnabled(int position) {
				// Rows are not selectable as list items; the logo and button inside each row
				// handle the clicks.
				return false;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				final Item item = list.get(position);
				int type = getItemViewType(position);
				// A recycled convertView already has the right layout, because getViewTypeCount
				// reports the two types separately.
				if (convertView == null) {
					if (type == 0) {
						view = View.inflate(ShfwActivity.this,
								R.layout.item_shfw, null);
					} else if (type == 1) {
						view = View.inflate(ShfwActivity.this,
								R.layout.item_shfw_more, null);
					}
				} else {
					view = convertView;
				}
				if (type == 0) {
					ImageView logo = (ImageView) view
							.findViewById(R.id_item_shfw.logo);
					logo.setScaleType(ScaleType.CENTER_CROP);
					// Tapping the logo opens ShfwItemActivity with the serialized item under
					// "ITEM".
					logo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent ineIntent = new Intent();
							ineIntent.putExtra("ITEM", item);
							ineIntent
									.setClass(ShfwActivity.this, ShfwItemActivity.class);
							startActivity(ineIntent);
						}
					});
					FileSv.loadImage(logo, item.logo, "", 0);
					TextView text = (TextView) view
							.findViewById(R.id_item_shfw.desc);
					String title = item.title;
					// Titles longer than 10 characters are cut: a 12-character title shows its
					// first 10 followed by "...".
					if (title.length() > 10) {
						title = title.substring(0, 10) + "...";
					}
					text.setText(title);
					Button btn = (Button) view.findViewById(R.id_item_shfw.btn);
					// The tag carries this row's item, so the listener reads the item bound most
					// recently, even on a recycled view.
					btn.setTag(item);
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							currentItem = (Item) v.getTag();
							boolean isLogin = UserAccountBll
									.Islogin(ShfwActivity.this);
							// If the user is logged out without auto-login, login opens with code
							// 101 and the order resumes in onActivityResult. With auto-login, the
							// session is created and the order proceeds at once.
							if (!isLogin) {
								boolean isAutoLogin = UserAccountBll
										.isAutoLogin(ShfwActivity.this);
								if (!isAutoLogin) {
									Intent intent = new Intent(
											ShfwActivity.this,
											LoginActivity.class);
									startActivityForResult(intent, 101);
									return;
								} else {
									UserAccountBll
											.loginAndSaveSession(ShfwActivity.this);
								}
							}
							submit(currentItem);
						}

					});
				}
				return view;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			// Observers are ignored; new data arrives as a whole new adapter instead of a change
			// notice.
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public boolean isEmpty() {
				return false;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Only the last position, the sentinel row, is type 1.
				return position != list.size() - 1 ? 0 : 1;
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}
		});
	}

	/**
	 * Created with the activity, so messages run on the thread that built it and can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_FWITEM:
				@SuppressWarnings("unchecked")
				List<Item> list = (List<Item>) msg.obj;
				setListAdapter(list);
				break;
			case LOAD_FWITEM_IMAGE:
				ImageDrawable imageDrawable = (ImageDrawable) msg.obj;
				// Sets the drawable as the view's background, then falls through to the default
				// break.
				imageDrawable.imageView.setBackgroundDrawable(imageDrawable.drawable);
			default:
				break;
			}
		}
	};

	/**
	 * Looks up views from the shfw layout, so it must be built after setContentView.
	 */
	protected class Domain {
		public ListView lv_list;
		public View wrap;

		public Domain(BaseActivity activity) {
			lv_list = (ListView) activity.findViewById(R.id_shfw.lv_list);
			wrap = activity.findViewById(R.id_shfw.wrap);
		}
	}

	/**
	 * Serializable so it can travel as the "ITEM" intent extra between this screen and
	 * ShfwItemActivity.
	 */
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		public String itemid;
		public String logo;
		public String title;
		public String nickname;

		public Item() {
		}

		public Item(String itemid, String logo, String title, String nickname) {
			this.itemid = itemid;
			this.logo = logo;
			this.title = title;
			this.nickname = nickname;
		}
	}

	class ImageDrawable {
		ImageView imageView;
		Drawable drawable;

		public ImageDrawable(ImageView imageView, Drawable drawable) {
			super();
			this.imageView = imageView;
			this.drawable = drawable;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the login request triggers this. It reorders currentItem
		// through mHandler after a 1000 ms delay.
		if (requestCode == 101 && resultCode == LoginActivity.RESULT_CODE) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					submit(currentItem);
				}
			}, 1000);
		}
	}
}
