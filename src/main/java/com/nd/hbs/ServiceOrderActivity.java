/*
 * Shows the user's completed service orders (status "3") for a date range, which defaults to the
 * 30 days ending at the server date, and also places a new service order. initG binds the views,
 * computes the range and sets up the PageSv pager, whose callbacks route to initPage for fetching
 * and to initUi for the first adapter setup; onCreate starts the first load. Picking a start or
 * end date stores the year, month and day in state and calls AsyncReload, which resets the pager
 * and rebuilds the range from those fields. submit asks for a phone number in a dialog and posts
 * the order, opening UserCenterActivity on success.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nd.common.CustomToast;
import com.nd.common.DateHp;
import com.nd.common.ImageLoader;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.ServiceOrderListAdapter;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.HttpSv;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 服务订单
 */
public class ServiceOrderActivity extends BaseActivity {
	RelativeLayout loading;
	public PageSv<UserCenterActivity.ServiceEn, ServiceOrderListAdapter> p;

	OrderViewState state = new OrderViewState();

	/**
	 * Two views of the same range: start and end are the Dates that initPage sends, while the
	 * mYear/mMonth/mDay fields hold Calendar-style parts with a zero-based month, which the date
	 * pickers and AsyncReload read.
	 */
	class OrderViewState {

		RelativeLayout rly_begin;
		RelativeLayout rly_end;
		TextView txt_start;
		TextView txt_end;
		Date start;
		Date end;

		UserAccountEn userAccountEn;

		private int mYear_s;
		private int mMonth_s;
		private int mDay_s;
		private int mYear_e;
		private int mMonth_e;
		private int mDay_e;

		SimpleDateFormat sFormat;
	}

	void initG() {
		new FootNew(this).init();
		TopInclude top = new TopInclude(this);
		top.initWidthLeft("已完成服务");

		state.txt_start = (TextView) findViewById(R.id_order.txt_start);
		state.txt_end = (TextView) findViewById(R.id_order.txt_end);
		state.rly_begin = (RelativeLayout) findViewById(R.id_order.rly_begin);
		state.rly_end = (RelativeLayout) findViewById(R.id_order.rly_end);

		AppParam appParam = (AppParam) getApplicationContext();
		state.end = appParam.getServerDate();
		// The default range runs from 30 days before the server date up to the server date.
		state.start = DateHp.addDate(state.end, -30);

		// Splits both ends into the parts the date pickers need; Calendar.MONTH is zero-based.
		final Calendar c = Calendar.getInstance();
		c.setTime(state.start);
		state.mYear_s = c.get(Calendar.YEAR);
		state.mMonth_s = c.get(Calendar.MONTH);
		state.mDay_s = c.get(Calendar.DAY_OF_MONTH);
		c.setTime(state.end);
		state.mYear_e = c.get(Calendar.YEAR);
		state.mMonth_e = c.get(Calendar.MONTH);
		state.mDay_e = c.get(Calendar.DAY_OF_MONTH);

		state.sFormat = new SimpleDateFormat("yyyy-MM-dd");
		state.txt_start.setText(state.sFormat.format(state.start));
		state.txt_end.setText(state.sFormat.format(state.end));
		state.rly_begin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID_S);
			}
		});
		state.rly_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID_E);
			}
		});
		state.userAccountEn = appParam.getUserAccount();

		p = new PageSv<UserCenterActivity.ServiceEn, ServiceOrderListAdapter>(this);
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(100)
				.setTotal(0).setIsFirstLoading(true)
				.setLView((ListView)findViewById(R.id_order.lv_list))
				.setLViewLoadError(false)
				.setIPageMethod(new PageSv.IPageMethod() {
					@Override
					public void IinitUi() {
						initUi();
					}

					@Override
					public Result<Integer> IinitPage() {
						return initPage();
					}

					@Override
					public void IinitOk() {
						p.adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Inflated once in onCreate and reused as the content of the order dialog, so the phone field
	 * stays the same view across calls to submit.
	 */
	View dlgView;
	private Dialog dlg;
	private ShfwActivity.Item currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order);
		// Overlay shown while an order request is running.
		loading = (RelativeLayout)findViewById(R.id_loading.rly_container);
		dlgView = View.inflate(this, R.layout.service_qd_dlg, null);
		initG();
		p.AsyncInit(false);
	}

	/**
	 * 每次回到当前页面，判断如果订单有更新，就执行调用AsyncReload()更新订单列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on return only when both flags are true; the first load comes from onCreate
		// instead.
		if (this.superIsOpened && Pretool.isOrderListNeedReload) {
			AsyncReload();
		}
	}

	private void AsyncReload() {
		// Resetting page 1, total 0 and loadEnd false makes PageSv treat the next load as a first
		// load. The list is hidden and its data cleared, and the loading footer is added again if
		// it was removed.
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(100)
				.setTotal(0).setIsFirstLoading(true);

		p.lView.setVisibility(View.GONE);
		p.data.clear();
		if (p.lView.getFooterViewsCount() <= 0) {
			p.lView.addFooterView(p.loadMoreUi.g.loadView);
		}
		StringBuffer start = new StringBuffer();
		// Builds a yyyy-MM-dd string from the picker fields, adding 1 to the zero-based month and
		// padding to two digits; month 2 and day 5 give "-03-05".
		start.append(state.mYear_s)
				.append("-")
				.append(state.mMonth_s + 1 < 10 ? ("0" + (state.mMonth_s + 1))
						: (state.mMonth_s + 1))
				.append("-")
				.append(state.mDay_s < 10 ? ("0" + state.mDay_s) : state.mDay_s);
		state.start = DateHp.parseDate(start.toString(), "yyyy-MM-dd");
		StringBuffer end = new StringBuffer();
		end.append(state.mYear_e)
				.append("-")
				.append(state.mMonth_e + 1 < 10 ? ("0" + (state.mMonth_e + 1))
						: (state.mMonth_e + 1))
				.append("-")
				.append(state.mDay_e < 10 ? ("0" + state.mDay_e) : state.mDay_e);
		state.end = DateHp.parseDate(end.toString(), "yyyy-MM-dd");

		// The labels show the rebuilt strings, and start and end now hold the parsed picked days.
		state.txt_start.setText(start.toString());
		state.txt_end.setText(end.toString());

		p.AsyncInit(false);
	}

	public Result<Integer> initPage() {

		Result<Integer> initResult = new Result<Integer>();

		HashMap<String, Object> strParams = new HashMap<String, Object>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		strParams.put("start_date", sdf.format(state.start));
		strParams.put("end_date", sdf.format(state.end));
		// Only the date range varies between requests; the index range and the status value are
		// fixed.
		strParams.put("startindex", "1");
		strParams.put("endindex", "1111");
		strParams.put("status", "3");

		TypeToken<List<UserCenterActivity.ServiceEn>> type = new TypeToken<List<UserCenterActivity.ServiceEn>>() {
		};
		HttpSv httpHp = new HttpSv(this);
		String action = "service/userservice/myservicelist";
		httpHp.setScheme(R.config.webhis_url);
		Result<List<UserCenterActivity.ServiceEn>> r = httpHp
				.HbsGet(type, action, strParams);

		if (r.getR()) {

			// The fixed total and loadEnd = true make each load a single request, with no further
			// pages fetched on scroll.
			p.setTotal(200);
			if (p.data.size() >= 0 && r.getT() != null) {
				for (int i = 0; i < r.getT().size(); i++) {
					p.data.add(r.getT().get(i));
				}
			}

			p.loadEnd = true;

			// NOTHING is reported only when the first page returns no orders.
			if (p.data.size() == 0 && p.page == 1) {
				initResult.setT(PageSv.NOTHING);
			} else {
				initResult.setT(PageSv.OK);
			}

			p.page++;

			// After a successful load, the range moves back to the 30 days ending at the previous
			// start. The picker fields are left unchanged, so AsyncReload rebuilds the range from
			// them.
			state.end = new Date(state.start.getTime());
			state.start = DateHp.addDate(state.end, -30);
		} else {
			initResult.setT(PageSv.ERROE);
			// A failed first load only returns ERROE; the list's load-error state is set only for
			// later loads.
			if (!p.isFirstLoading) {
				p.setLViewLoadError(true);
			}
		}
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());
		return initResult;
	}

	public void initUi() {

		if (p.adapter == null) {
			p.adapter = new ServiceOrderListAdapter(this, p.data);
			p.lView.setAdapter(p.adapter);

			// Locks the shared image loader while the list is dragged or flung and unlocks it when
			// scrolling stops, or when the list is at its top or bottom.
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						ImageLoader.getInstance(ServiceOrderActivity.this)
								.unlock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						ImageLoader.getInstance(ServiceOrderActivity.this)
								.lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						ImageLoader.getInstance(ServiceOrderActivity.this)
								.lock();
						break;
					default:
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					if (firstVisibleItem + visibleItemCount >= totalItemCount
							|| firstVisibleItem <= 0) {
						ImageLoader.getInstance(ServiceOrderActivity.this)
								.unlock();
					}
				}
			});
		}
	}

	/**
	 * Dialog ids passed to showDialog and mapped to the start or end picker in onCreateDialog and
	 * onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID_S = 0;
	static final int DATE_DIALOG_ID_E = 1;

	/**
	 * Managed dialogs are created once per id with the values current at that time;
	 * onPrepareDialog resets the picker to the current fields before each show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dpg = null;
		switch (id) {
		case DATE_DIALOG_ID_S:
			dpg = new DatePickerDialog(this, mDateSetListener_s,
					state.mYear_s, state.mMonth_s, state.mDay_s);
			break;
		case DATE_DIALOG_ID_E:
			dpg = new DatePickerDialog(this, mDateSetListener_e,
					state.mYear_e, state.mMonth_e, state.mDay_e);
			break;
		}
		return dpg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID_S:
			((DatePickerDialog) dialog).updateDate(state.mYear_s,
					state.mMonth_s, state.mDay_s);
			break;
		case DATE_DIALOG_ID_E:
			((DatePickerDialog) dialog).updateDate(state.mYear_e,
					state.mMonth_e, state.mDay_e);
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener_s = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			state.mYear_s = year;
			state.mMonth_s = monthOfYear;
			state.mDay_s = dayOfMonth;
			AsyncReload();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener_e = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			state.mYear_e = year;
			state.mMonth_e = monthOfYear;
			state.mDay_e = dayOfMonth;
			AsyncReload();
		}
	};

	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * 下单
	 */
	public void submit(final ShfwActivity.Item item) {
		// Stored so the dialog's listener, created on the first call, orders the item from the
		// latest call.
		currentItem = item;
		final UserAccountEn userAccountEn = UserAccountBll
				.getSession(this);
		final EditText telEditText = (EditText)dlgView.findViewById(R.id_sqd.tel_phone);
		// Pre-fills the number saved by a previous order, or the account's mobile number when none
		// is saved.
		String tel = ApkSharedPreferences.getSharedPreferences(this)
				.getString("MOBLIENO", "");
		if ("".equals(tel)) {
			telEditText.setText(userAccountEn.getH_MobileNo());
		} else {
			telEditText.setText(tel);
		}
		// The dialog and its view are created on the first call and shown again on later calls;
		// its listener reads the item of the last call from currentItem.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).setTitle("提示").setView(dlgView)
					.setPositiveButton(R.string.sys_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// An empty field and a number that fails isMobileNO each show a toast
							// and send nothing.
							if (TextUtils.isEmpty(telEditText.getText())) {
								CustomToast.showToast(
										ServiceOrderActivity.this, "请输入手机号码！",
										1000);
							} else {
								final String tel = telEditText.getText()
										.toString();
								if (!StringHp.isMobileNO(tel)) {
									CustomToast.showToast(
											ServiceOrderActivity.this,
											"请输入正确的手机号码！", 1000);
								} else {
									// Saves the number before the request, so it pre-fills the
									// next order even if this one fails.
									ApkSharedPreferences
											.getSharedPreferences(
													ServiceOrderActivity.this)
											.edit()
											.putString("MOBLIENO", tel)
											.commit();
									AsyncRequest request = new AsyncRequest(
											ServiceOrderActivity.this,
											new AsyncRequest.RequestCallBack() {

												@Override
												public Result<?> loadData(
														AsyncRequest.Params params) {
													// loadData only fills in the request settings
													// (action, POST, scheme, form map and String result
													// type) and returns null.
													params.setAction(
															"service/userservice/orderv2");
													params.setMethod(AsyncRequest.Method.POST);
													params.setScheme(R.config.webhis_url);
													HashMap<String, String> map = new HashMap<String, String>();
													map.put("itemid", currentItem.itemid);
													map.put("itemname",
															currentItem.title);
													map.put("name",
															userAccountEn
																	.getH_RealName());
													map.put("telphone",
															tel);

													TypeToken<String> typeToken = new TypeToken<String>() {
													};
													params.setTypeCls(typeToken);
													params.setMap(map);
													return null;
												}

												@Override
												public void loadBefore() {
													loading.setVisibility(View.VISIBLE);
												}

												@Override
												public void loadAfter(
														Result<?> result) {
													loading.setVisibility(View.GONE);
													// Success requires a successful result whose string
													// body parses as true; Boolean.parseBoolean gives
													// false for null or any text other than "true",
													// ignoring case.
													if (result.getR()) {
														String reString = (String) result
																.getT();
														if (Boolean
																.parseBoolean(reString)) {
															CustomToast.showToast(
																			ServiceOrderActivity.this,
																			"下单成功",
																			2000);
															Intent intent = new Intent();
															intent.setClass(
																	ServiceOrderActivity.this,
																	UserCenterActivity.class);
															startActivity(intent);
				
															// Finishing after opening UserCenterActivity keeps
															// this screen out of the back stack.
															finish();
														} else {
															CustomToast.showToast(
																	ServiceOrderActivity.this,
																	"下单失败", 2000);
														}
													} else {
														CustomToast.showToast(
																ServiceOrderActivity.this,
																"下单失败", 2000);
													}
												}
											}, true);
									request.request();
								}
							}
						}
					}).setNegativeButton(R.string.sys_cancel, new DialogInterface.OnClickListener() {
						// Does nothing beyond the dialog's own dismissal; the typed number stays
						// in the reused view.
						public void onClick(DialogInterface dialog, int which) {
							//取消
						}
					}).create();
		}
		dlg.show();
	}

}
