/*
 * Fills a list of doctor rows and drives booking from each row's button. getView binds a DoctorEn
 * to a recycled row holder and shows a bookable button only when the remaining-source count is
 * above zero. When the last row is drawn, it calls AsyncInit(true) on the DocFragment's p. A click
 * either sends a logged-out user to LoginActivity, asks for a card number through one shared
 * dialog, or opens HrCorfimActivity directly. The dialog and the SimAsyncSv hooks share the ssid
 * field and choosEn, and the click sets choosEn before the dialog can start AsyncInit.
 */
package com.nd.hbs.fragmentCustom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.JsonHp;
import com.nd.common.RegexHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.bll.UserBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.fragment.DocFragment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class DocFragmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer; 
	private List<DoctorEn> list;
	Fragment fragment;
	/**
	 * Doctor from the last click. The success hook serializes it, so it must be set before
	 * AsyncInit runs.
	 */
	DoctorEn choosEn;
	private SpecialtyEn specialtyEn; 
	SimAsyncSv simAsync;
	/**
	 * Card-number layout inflated once and reused by the single dialog, so text typed earlier
	 * stays in ssid between showings.
	 */
	private View ssidView;
	EditText ssid;
	/**
	 * Built lazily on the first click that needs a card number, then shown again on later clicks.
	 */
	AlertDialog dialog;
	public DocFragmentAdapter(Fragment fragment, List<DoctorEn> list,
			SpecialtyEn specialtyEn) {
		this.list = list;
		// The fragment must already be attached, since its activity is the context for every
		// inflation and Intent here.
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.specialtyEn =specialtyEn;
		
		this.ssidView = LayoutInflater.from(this.context).inflate(
				R.layout.alter_ssid, null);
		this.ssid = (EditText) this.ssidView
				.findViewById(R.id_alter_ssid.etxt_ssid);
		
		simAsync = new SimAsyncSv(fragment.getActivity());
		
		// Registers the three hooks that simAsync uses for AsyncInit.
		simAsync.setIMethod(new SimAsyncSv.ISimMethod() {
			
			@Override
			public void IinitOkUi() {
				Intent intent = new Intent();
				intent.setClass(context, HrCorfimActivity.class);
				
				try {
					// If serialization fails, the exception is only printed, so none of the three
					// extras are added and the activity still starts.
					intent.putExtra("docid",
							JsonHp.Serialization(choosEn));  
					
					intent.putExtra("BOOK_DATA",((DocFragment) DocFragmentAdapter.this.fragment).g.data);
					intent.putExtra("TIME_ID",((DocFragment) DocFragmentAdapter.this.fragment).g.sched_name);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				context.startActivity(intent);  
			}
			
			@Override
			public void IinitErrorUi(Result<Integer> initData) {
				UiHp.toastError(context,initData.getMsg());
			}
			
			@Override
			public Result<Integer> IinitData() {
				// Sends the typed card number with the stored uid, real name and mobile number to
				// ChangeUserInfo.
				String str_ssid = ssid.getText().toString();
				Result<Integer> result =new Result<Integer>();   
				AppParam app= (AppParam)context.getApplicationContext(); 
				UserAccountEn userAccount =  app.getUserAccount();
				//更改一卡通号
				UserBll userBll= new UserBll(context);
				
				Result<String> result2 = userBll.ChangeUserInfo(userAccount.getH_Uid(),userAccount.getH_RealName(), str_ssid,
						userAccount.getH_MobileNo());
				
				// Only on success is the new card number written into the cached UserAccountEn, so
				// a later click on a card-number doctor skips the dialog. Either way, the reply's
				// code and message are copied into the returned Result.
				if (result2.getR()) {
					result.setT(SimAsyncSv.OK);
				
					userAccount.setH_CardNo(str_ssid);
					app.setUserAccount(userAccount); 
				}
				else {
					result.setT(SimAsyncSv.ERROE);
								
				} 
				result.setcode(result2.getcode());
				result.setMsg(result2.getMsg());
				return result;	
			} 
		});
		
	}
 
	
	public int getCount() {
		return list.size();
	}

	public DoctorEn getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	final public class ListItemView { 
		public TextView resourceNum;// 号源数
		public TextView hosp;// 医院
		public TextView level;
		public TextView sec;
		public TextView name;
		public TextView txt_distance;
		public TextView feat;
		public ImageView image;
		public Button hr;
		public TextView txt_likenum;
		public TextView txt_ssid;
		 
	}  
	/**
	 * item_doc is inflated only when no recycled view is given, and its views are cached in a
	 * ListItemView tag. Every field is then rewritten, because a recycled row still holds the
	 * previous doctor's text and listener.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView =new ListItemView();
			this.listContainer = LayoutInflater.from(this.context); 
			convertView = this.listContainer.inflate(R.layout.item_doc,
					null);  
			listItemView.hosp= (TextView) convertView
					.findViewById(R.id_item_doc.txt_dochosp);
			listItemView.resourceNum= (TextView) convertView
					.findViewById(R.id_item_doc.txt_sourcenum);
			listItemView.level = (TextView) convertView
					.findViewById(R.id_item_doc.txt_doclevel);
			listItemView.name = (TextView) convertView
					.findViewById(R.id_item_doc.txt_docname);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id_item_doc.img_doc);
			listItemView.feat= (TextView) convertView
					.findViewById(R.id_item_doc.txt_desc);	
			listItemView.hr = (Button) convertView
							.findViewById(R.id_item_doc.btn_hr);
			listItemView.sec =(TextView) convertView
					.findViewById(R.id_item_doc.txt_docsec);
			listItemView.txt_distance =(TextView) convertView
					.findViewById(R.id_item_doc.txt_distance);
			listItemView.txt_likenum =(TextView) convertView
					.findViewById(R.id_item_doc.txt_likenum);
			listItemView.txt_ssid =(TextView) convertView
					.findViewById(R.id_item_doc.txt_ssid);
			convertView.setTag(listItemView); 
		} else {
			listItemView = (ListItemView) convertView.getTag();
		} 
		final DoctorEn en = list.get(position);
				listItemView.resourceNum.setText("剩余号："+StringHp.nullToString(en.getSource_Nums()));
				listItemView.hosp.setText(StringHp.nullToString(en.getHosp_name()));
				listItemView.sec.setText(StringHp.nullToString(en.getSpecialty_name()));
				// The level text is the grade name followed directly by the DicSv lookup of
				// grade2, with no separator.
				listItemView.level.setText(StringHp.nullToString(en.getGrade_name())+DicSv.getDoctorGrade2(StringHp.nullToString(en.getGrade2())));
				listItemView.name.setText(StringHp.nullToString(en.getDoctor_name()));
				listItemView.txt_distance.setText(StringHp.nullToString(en.getDistance()));
				listItemView.feat.setText("擅长："+StringHp.nullToString(en.getFeat()));
				listItemView.txt_likenum.setText(StringHp.nullToString(Integer.valueOf(StringHp.String2Int(en.getCommentcount())))); 
				// getSsidif() equal to "1" marks a doctor whose booking needs a card number.
				// equals is called on it, so it must not be null.
				if(en.getSsidif().equals("1"))
				{
					listItemView.txt_ssid.setVisibility(View.VISIBLE);
				}
				else {
					listItemView.txt_ssid.setVisibility(View.GONE);
				}
				
				// Example: a Source_Nums of "0" gives d = 0, so the button reads no-source and
				// does nothing; "3" gives d = 3 and the bookable button.
				int d= StringHp.String2Int(en.getSource_Nums());
				if(d<=0)
				{
					listItemView.hr.setBackgroundResource(R.drawable.btn_yuyue3);
					listItemView.hr.setText("无号源");
					// This empty listener replaces any booking listener that a recycled row may
					// still carry.
					listItemView.hr.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				}
				else {// 可预约
					listItemView.hr.setText("确认预约"); 
					listItemView.hr.setBackgroundResource(R.drawable.selector_hr);
				listItemView.hr
									.setOnClickListener(new View.OnClickListener() {

										public void onClick(View v) { 
											 
											// position is captured at bind time, so the click
											// books the doctor shown when the row was last bound.
											DoctorEn en = getItem(position);
											choosEn=en;
											Intent intent = new Intent();
											AppParam app = (AppParam) context
													.getApplicationContext();
											// Logged out: LoginActivity is started for a result
											// through the fragment with DocFragment.REQUEST_CODE.
											// The doctor is stored in the fragment's g and in the
											// Pretool statics, with FromPLace 3 and isNeedSsid
											// taken from getSsidif.
											if (!UserAccountBll.Islogin(context)) {  
												intent.setClass(context,
														LoginActivity.class);
												((DocFragment)fragment).startActivityForResult(intent,
														DocFragment.REQUEST_CODE);
											
												((DocFragment)fragment).g.doctorEnChoose=en;
												Pretool.doctorEn=en;
												Pretool.FromPLace=3;
												if(en.getSsidif().equals("1"))
												{
													Pretool.isNeedSsid=true;
												}
												else {
													Pretool.isNeedSsid=false;
												}
												
												
											} 
											else {
												// Logged in: the Pretool statics set by an earlier
												// logged-out click are cleared.
												Pretool.doctorEn=null;
												Pretool.date=null;
												Pretool.sched_name=null;
												Pretool.isNeedSsid=null;
												intent.setClass(context,
														HrCorfimActivity.class); 
												UserAccountEn userAccount = app
														.getUserAccount();
												// The dialog is needed only when the doctor requires
												// a card number and the cached account's card number
												// is null or empty.
												if (en.getSsidif().equals("1")&&(userAccount.getH_CardNo()==null
														||userAccount.getH_CardNo().equals(""))) {

													if(dialog==null)
													{
														 dialog = new AlertDialog.Builder(
																context)
																.setView(ssidView)
																.setTitle("请填写")
																.setPositiveButton(
																		R.string.sys_confirm,
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int whichButton) {
																				// Setting the dialog's private mShowing to false
																				// makes the dismiss that follows a button click
																				// treat the dialog as already hidden, so it stays
																				// open while the input is checked.
																				try {
																					Field field = dialog
																							.getClass()
																							.getSuperclass()
																							.getDeclaredField(
																									"mShowing");
																					field.setAccessible(true);
																					// 将mShowing变量设为false，表示对话框已关闭
																					field.set(dialog,false);
																				} catch (Exception e) {
																					e.printStackTrace();
																				}
																				String str_ssid = ssid
																						.getText()
																						.toString();
																				// Example: "" asks for the number, "12345" (5
																				// characters, at most 6) is rejected, and "A1234567"
																				// passes the length test and goes on to
																				// checkNumOrEnglish.
																				if (str_ssid.equals("")) {
																					UiHp.toastLong(
																							context,
																							"请填写一卡通（社保卡）号码");
																				} else if (str_ssid
																						.length() <= 6) {
																					UiHp.toastLong(
																							context,
																							"请正确填写一卡通（社保卡）号码");
																				} else if (!RegexHp
																						.checkNumOrEnglish(str_ssid)) {
																					UiHp.toastLong(
																							context,
																							"请正确填写一卡通（社保卡）号码");
																				} else {
																					// For valid input, mShowing goes back to true so the
																					// dialog closes normally, then AsyncInit starts the
																					// hooks registered in the constructor.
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
																					simAsync.AsyncInit();
				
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
																				// Cancel restores mShowing to true, so the dialog
																				// closes even if an earlier invalid confirm left it
																				// at false.
																				try {
																					Field field = dialog
																							.getClass()
																							.getSuperclass()
																							.getDeclaredField(
																									"mShowing");
																					field.setAccessible(true);
																					field.set(dialog, true);
																				} catch (Exception e) {
																					e.printStackTrace(); 
																				}
																			}
																		}).setCancelable(false)
																		.create();

													}
													
													dialog.show();
													// After 350 ms, a one-shot Timer shows the soft
													// keyboard for ssid and cancels itself on its single
													// run. Any exception while scheduling is ignored.
													try {
														 final Timer timer = new Timer();
													        timer.schedule(new TimerTask() {
													            @Override  
													            public void run() {
													                timer.cancel();
													                InputMethodManager inputManager = (InputMethodManager)ssid.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
													                inputManager.showSoftInput(ssid, 0);
													            }
													        }, 350);   
													}
													catch (Exception e) {
													}
												 
												} 
												else { 
													// When the list was built for a specialty, that
													// specialty's hospital name is copied into the
													// doctor before it is serialized.
													if(specialtyEn!=null&&specialtyEn.getHosp_name()!=null)
													{
														en.setHosp_name(specialtyEn.getHosp_name());
													} 
													try {
														intent.putExtra("docid",
																JsonHp.Serialization(en));
													} catch (JSONException e) {
														e.printStackTrace();
													}
													context.startActivity(intent);
												}
											}
										}
									});
				}
		en.getDoctor_id();
		 
		// The placeholder photo is man_doctor when getSex() is "1" and woman_doctor otherwise.
		// getSex must not be null.
		int id = R.drawable.woman_doctor;
		if (en.getSex().equals("1")) {
			id = R.drawable.man_doctor;
		}
		 
		// Queues the photo load under the doctor-list link limit, with the placeholder id.
		ImageLoader.getInstance(context).setMaxLinked(ImageLinkCountSv.DOC_LIST_LISTVIEW).addTask(en.getPhoto(), listItemView.image,Integer.valueOf(id));
		 
		// Drawing the last row calls AsyncInit(true) on the fragment's p. The fragment must be a
		// DocFragment or the cast throws.
		if(position==getCount()-1)
		{
			DocFragment f = (DocFragment)fragment;
			f.p.AsyncInit( true);
		}
		return convertView;
	}
}
