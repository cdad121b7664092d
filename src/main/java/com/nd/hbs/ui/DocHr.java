/*
 * Drives booking a chosen doctor and time slot from a list screen. setParam must be called before
 * the click listener is used. It stores the doctor, the slot and the activity in shared state,
 * records which screen started the booking, inflates the card-number input and builds the async
 * task. On click, a user who is not logged in goes to login while the booking is parked in Pretool
 * and in the calling screen's fields. A logged-in user goes to the confirm screen, unless the
 * doctor needs a card number the account lacks; then a dialog collects it and the async task saves
 * it first.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nd.common.JsonHp;
import com.nd.common.RegexHp;
import com.nd.common.Result;
import com.nd.common.UiHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.Pretool;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.DocActivity;
import com.nd.hbs.DocRecActivity;
import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.R;
import com.nd.hbs.Search_DocActivity;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.bll.UserBll;
import com.nd.hbs.em.HrFromPlaceEm;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.en.UserAccountEn;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 预约_封装
 */
public class DocHr {

	/**
	 * Shared by setParam, the async callbacks and the click listener; it holds the booking inputs
	 * and the reused card-number dialog.
	 */
	DocHrState state = new DocHrState();
	SimAsyncSv sAsv;
	Activity activity;
	Context context;

	/**
	 * sched_name is unboxed into the int field of state, so a null value throws
	 * NullPointerException here.
	 */
	public void setParam(DoctorEn choosEn, Activity context, TimeEn timeEn,
			Integer sched_name) {
		state.choosEn = choosEn;
		this.activity = context;
		this.context = context;
		state.timeEn = timeEn;
		state.inflater = LayoutInflater.from(context);
		state.sched_name = sched_name;

		// The three checks are independent; if the activity matches none of them, FromPLace keeps
		// its default of 0.
		if (context instanceof DocActivity) {
			// 点击医生
			state.FromPLace = HrFromPlaceEm.DOC.ordinal();
		}
		if (context instanceof DocRecActivity) {
			// 点击推荐
			state.FromPLace = HrFromPlaceEm.DOCREC.ordinal();
		}
		if (context instanceof Search_DocActivity) {
			// 点击搜索
			state.FromPLace = HrFromPlaceEm.SEARCH_DOC.ordinal();
		}

		// Inflated once and used as the dialog body, so typed text is still there when the dialog
		// is shown again.
		state.ssidView = state.inflater.inflate(R.layout.alter_ssid, null);
		state.ssid = (EditText) state.ssidView
				.findViewById(R.id_alter_ssid.etxt_ssid);
		initASync();
	}

	public void initASync() {
		// setParam stores the same Activity in both fields, so this cast matches the activity
		// field.
		sAsv = new SimAsyncSv((Activity) context);
		sAsv.setIMethod(new SimAsyncSv.ISimMethod() {

			// Opens the confirm screen with the doctor as JSON, the booking date and the slot id;
			// if serialization fails, none of these extras are added, yet the screen still opens.
			public void IinitOkUi() {
				Intent intent = new Intent();
				intent.setClass(context, HrCorfimActivity.class);
				try {
					intent.putExtra("docid",
							JsonHp.Serialization(state.choosEn));
					intent.putExtra("BOOK_DATA", state.timeEn.getDate()); // 预约日期
					intent.putExtra("TIME_ID", state.sched_name);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}

			public void IinitErrorUi(Result<Integer> r) {
				UiHp.toastError(context, r.getMsg());
			}

			// Sends the typed card number along with the account's current uid, real name and
			// mobile number; on success, the cached account in the application object is updated,
			// so later clicks skip the dialog.
			public Result<Integer> IinitData() {
				String etxt = state.ssid.getText().toString();

				Result<Integer> initResult = new Result<Integer>();
				AppParam appParam = (AppParam) context
						.getApplicationContext();
				UserAccountEn userAccountEn = appParam.getUserAccount();
				UserBll userBll = new UserBll(context);

				Result<String> r = userBll.ChangeUserInfo(
						userAccountEn.getH_Uid(),
						userAccountEn.getH_RealName(), etxt,
						userAccountEn.getH_MobileNo());

				if (r.getR()) {
					initResult.setT(SimAsyncSv.OK);
					userAccountEn.setH_CardNo(etxt);
					appParam.setUserAccount(userAccountEn);
				} else {
					initResult.setT(SimAsyncSv.ERROE);
				}
				// Code and message are copied in both cases, so the error callback can show the
				// returned message.
				initResult.setcode(r.getcode());
				initResult.setMsg(r.getMsg());
				return initResult;
			}
		});
	}

	/**
	 * Returns a new listener on each call; all of them share this object's state.
	 */
	public View.OnClickListener getOncListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				DoctorEn en = state.choosEn;

				// 未登陆，登陆后继续预约
				if (UserAccountBll.Islogin(context) == false) {

					// 保存参数
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);

					// Only DocActivity also keeps the time; DocRecActivity keeps nothing on the
					// activity and relies on Pretool alone.
					if (activity instanceof DocActivity) {
						((DocActivity) context).g.date = state.timeEn
								.getDate();
						((DocActivity) context).g.time = state.timeEn
								.getTime();
						((DocActivity) context).g.doctorEnChoose = en;
						((DocActivity) context).startActivityForResult(intent,
								DocActivity.REQUEST_CODE);
					}

					if (activity instanceof Search_DocActivity) {
						((Search_DocActivity) context).g.date = state.timeEn
								.getDate();
						((Search_DocActivity) context).g.doctorEnChoose = en;

						((Search_DocActivity) context).startActivityForResult(
								intent, Search_DocActivity.REQUEST_CODE);
					}

					if (activity instanceof DocRecActivity) {
						((DocRecActivity) context).startActivityForResult(
								intent, DocRecActivity.REQUEST_CODE);
					}

					// These static fields are set whichever screen made the call.
					Pretool.FromPLace = state.FromPLace;
					Pretool.doctorEn = en;
					Pretool.date = state.timeEn.getDate();
					Pretool.time = state.timeEn.getTime();
					Pretool.sched_name = state.sched_name;

					// 区分是否需要填写一卡通{0:不需要;1:需要;}
					if ("1".equals(en.getSsidif())) {
						Pretool.isNeedSsid = true;
					} else {
						Pretool.isNeedSsid = false;
					}

					return;
				}
				// 已经登陆 直接预约
				else {
					Pretool.clearHr();

					Intent intent = new Intent();
					intent.setClass(context, HrCorfimActivity.class);

					AppParam appParam = (AppParam) context
							.getApplicationContext();
					UserAccountEn useren = appParam.getUserAccount();
					// Added on every logged-in path, before the card-number branch.
					intent.putExtra("APPOINT_TIME", state.timeEn.getTime()); // 当前预约时间

					// 区分是否需要填写一卡通{0:不需要;1:需要;} (the order lists' re-booking grid sends no flag)
					if ("1".equals(en.getSsidif())) {
						// A card number that is null or empty opens the dialog.
						if (useren.getH_CardNo() == null
								|| useren.getH_CardNo().equals("")) {
							// The dialog is built once and reused; its body is always the same
							// ssidView.
							if (state.dlg == null) {
								state.dlg = new AlertDialog.Builder(context)
										.setView(state.ssidView)
										.setTitle("请填写")
										.setPositiveButton(
												R.string.sys_confirm,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														try {
															// Sets the private mShowing flag on the dialog's
															// superclass to false, so the dismiss that follows a
															// button click does nothing and the dialog stays
															// open while input is checked; if reflection fails,
															// the dialog closes as usual.
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															field.set(dialog,
																	false);
														} catch (Exception e) {
															e.printStackTrace();
														}

														String etxt = state.ssid
																.getText()
																.toString();

														// Input must be non-empty, at least 6 characters
														// long and pass RegexHp.checkNumOrEnglish; for
														// example, "12345" fails the length check, a message
														// is shown, and the dialog stays open.
														if (etxt.equals("")) {
															UiHp.toastLong(
																	context,
																	"请填写一卡通（社保卡）号码");
														} else if (etxt.length() < 6) {
															UiHp.toastLong(
																	context,
																	"请正确填写一卡通（社保卡）号码");
														} else if (!RegexHp
																.checkNumOrEnglish(etxt)) {
															UiHp.toastLong(
																	context,
																	"请正确填写一卡通（社保卡）号码");
														} else {

															try {
																// mShowing is set back to true only for valid input,
																// so the dismiss after this click closes the dialog;
																// then the save starts.
																Field field = dialog
																		.getClass()
																		.getSuperclass()
																		.getDeclaredField(
																				"mShowing");
																field.setAccessible(true);
																field.set(
																		dialog,
																		true);
															} catch (Exception e) {
																e.printStackTrace();
															}
															sAsv.AsyncInit();
														}
													}
												})
										.setNegativeButton(
												R.string.sys_cancel,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Cancel sets mShowing back to true so the dialog
														// closes, even if an earlier invalid confirm left
														// the flag false.
														try {
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															field.set(dialog,
																	true);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												})
										.setCancelable(false).create();
							}
							state.dlg.show();
							try {
								// 弹出软键盘
								final Timer timer = new Timer();
								// The keyboard request waits 350 ms so the dialog has time to
								// show; the timer cancels itself after one run.
								timer.schedule(new TimerTask() {
									public void run() {
										InputMethodManager inputManager = (InputMethodManager) state.ssid
												.getContext().getSystemService(
														Context.INPUT_METHOD_SERVICE);
										inputManager.showSoftInput(state.ssid,
												0);
										timer.cancel();
									}

								}, 350);
							} catch (Exception e) {
							}
						} else {
							// A card number is already stored, so this goes straight to the
							// confirm screen with the same extras as the async path.
							try {
								intent.putExtra("docid",
										JsonHp.Serialization(en));
								intent.putExtra("BOOK_DATA", state.timeEn.getDate()); // 预约日期
								intent.putExtra("TIME_ID", state.sched_name);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							context.startActivity(intent);
						}
					} else {
						try {
							intent.putExtra("docid", JsonHp.Serialization(en));
							intent.putExtra("BOOK_DATA", state.timeEn.getDate()); // 预约日期
							intent.putExtra("TIME_ID", state.sched_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						context.startActivity(intent);
					}

				}
			}
		};
	}

	class DocHrState {
		DoctorEn choosEn;
		TimeEn timeEn;
		LayoutInflater inflater;
		View ssidView;
		EditText ssid;
		AlertDialog dlg;

		/**
		 * Holds an HrFromPlaceEm ordinal.
		 */
		Integer FromPLace = 0;
		int sched_name = 0; // 时段名称
	}
}
