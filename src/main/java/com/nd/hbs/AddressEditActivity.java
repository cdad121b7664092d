/*
 * Lets a user add a new address or edit a stored one, using three linked spinners (province, city,
 * county) and a free-text detail field, then posts the form to the server. The ADDRESS extra
 * decides the mode: present means edit (type 2), absent means add (type 3). Picking a province
 * posts UPDATE_CITY to the handler, which refills the city spinner from cityTreeNode. The city
 * selection that follows posts UPDATE_COUNTY in the same way. The first county selection posts
 * INIT_ADDRESS, which in edit mode moves the spinners to the stored address. The chosen names are
 * kept in mProvince, mCity and mCounty and are read when saving.
 */
package com.nd.hbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nd.common.CityTreeNode;
import com.nd.common.DensityHp;
import com.nd.common.Result;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AddressEditActivity extends BaseActivity {

	/**
	 * Codes of the messages that handler switches on through msg.what; only their being distinct
	 * matters.
	 */
	private static final int INIT_ADDRESS = 3;
	private static final int MODIFY_ADDRESS = 4;
	private static final int RECOVER_ADDRESS = 5;
	private static final int UPDATE_COUNTY = 2;
	private static final int UPDATE_CITY = 1;
	/**
	 * The address being edited, cast from the ADDRESS extra; it stays null in add mode.
	 */
	private AddressActivity.Address item;
	private Domian domain;// 界面控件集合
	/**
	 * Names shown by the three spinners, kept in adapter order, so an index found here can be
	 * passed straight to setSelection.
	 */
	String[] province = null;
	String[] city = null;
	String[] county = null;
	/**
	 * Lets the county listener post INIT_ADDRESS only on its first selection, so the stored
	 * address is applied once and later picks by the user are not overwritten.
	 */
	private boolean isFirst = true;
	private CityTreeNode cityTreeNode;
	private UserAccountEn userAccountEn;// 用户对象
	private CharSequence last_title;
	private int last_type;
	private String mProvince;
	private String mCity;
	private String mCounty;
	/**
	 * Checked in UPDATE_COUNTY; while true in edit mode, the refilled county spinner is moved to
	 * the stored district.
	 */
	private Boolean isfirst = true;
	private TopInclude topInclude;
	/**
	 * isdefault value sent on save: the stored item's flag when editing, the int default 0 when
	 * adding.
	 */
	private int defAddress;
	private LoadMask mask;
	private String mStartTime;
	private String mEndTime;
	/**
	 * 2 in edit mode, 3 in add mode; initAddress returns at once for 3.
	 */
	private int type;

	public Domian getDomian() {
		return domain;
	}

	/**
	 * Spinner refills run from the main thread's message queue, so each refill happens after the
	 * selection callback that posted it has returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CITY:
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> cityAdapter = (ArrayAdapter<String>) domain.address_city
						.getAdapter();
				// Clearing first keeps cities of the previous province from staying in the list;
				// with notify-on-change set, each add also refreshes the spinner.
				cityAdapter.clear();
				cityAdapter.setNotifyOnChange(true);
				city = getCitys(mProvince);

				for (int x = 0; x < city.length; x++) {
					cityAdapter.add(city[x]);
				}
				cityAdapter.notifyDataSetChanged();
				domain.address_city.setSelection(0);
				// mCity is taken from item 0 here, not only in the city listener, so when this
				// case ends it already names a city of the new province.
				Object firstCity = domain.address_city.getItemAtPosition(0);
				if (firstCity instanceof String) {
					mCity = (String) firstCity;
				}
				break;
			case UPDATE_COUNTY:
				ArrayAdapter<String> countyAdapter = (ArrayAdapter<String>) domain.address_county
						.getAdapter();
				countyAdapter.clear();
				countyAdapter.setNotifyOnChange(true);
				// Counties are looked up by both names because a county list belongs to one
				// province and city pair.
				county = getCountys(mProvince, mCity);
				for (int x = 0; x < county.length; x++) {
					countyAdapter.add(county[x]);
				}
				countyAdapter.notifyDataSetChanged();
				domain.address_county.setSelection(0);
				Object firstCounty = domain.address_county.getItemAtPosition(0);
				if (firstCounty instanceof String) {
					mCounty = (String) firstCounty;
				}
				// In edit mode the index-0 pick is replaced by the stored district if the new list
				// contains it; if there is no match, index 0 stays selected.
				if (isfirst && item != null && item.district != null) {
					for (int x = 0; x < county.length; x++) {
						if (item.district.equals(county[x])) {
							domain.address_county.setSelection(x);
							break;
						}
					}
				}
				break;
			// Posted once by the county listener, after the first cascade has filled all three
			// arrays that initAddress searches.
			case INIT_ADDRESS:
				initAddress();
				break;
			// Switches the screen to editable form: the set-default button is shown, the remove
			// button hidden and the detail field and all three spinners enabled.
			case MODIFY_ADDRESS:
				topInclude.initWidthLeft("修改地址");
				topInclude.control.next.setText("保存");
				domain.setdefault_btn.setVisibility(View.VISIBLE);
				domain.remove_btn.setVisibility(View.GONE);
				domain.address_detail.setEnabled(true);
				domain.address_province.setEnabled(true);
				domain.address_city.setEnabled(true);
				domain.address_county.setEnabled(true);
				break;
			case RECOVER_ADDRESS:
				topInclude.initWidthLeft((String) last_title);
				topInclude.control.next.setText("修改");
				break;
			}
		}
	};

	class OnPickTimeClickListener implements View.OnClickListener {
		private Context context;

		public OnPickTimeClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit_panel);
		topInclude = new TopInclude(this);

		new FootNew(this).init();
		domain = new Domian(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing extras bundle is treated like a missing ADDRESS extra, so the screen opens in
		// add mode.
		Serializable ser = bundle == null ? null : bundle
				.getSerializable("ADDRESS");
		topInclude.control.next.setVisibility(View.VISIBLE);
		topInclude.control.next
				.setBackgroundResource(R.drawable.selector_dropdown);
		topInclude.control.next.setWidth(DensityHp.dipToPx(this, 100.0F));
		topInclude.control.next.setHeight(DensityHp.dipToPx(this, 60.0F));
		// Edit mode: the save button sends item.id parsed as an int, while add mode sends 0; both
		// go to the same edit action.
		if (ser != null) {
			item = (AddressActivity.Address) ser;
			topInclude.initWidthLeft("修改地址");
			type = 2;
			defAddress = item.isdefault;
			domain.setdefault_btn.setVisibility(View.GONE);
			domain.remove_btn.setVisibility(View.GONE);
			topInclude.control.next.setText("保存");
			topInclude.control.next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only an empty detail field is rejected here; saveOrUpdateAddress trims the
					// text before sending it. Duration 0 is Toast.LENGTH_SHORT.
					if ((domain.address_detail.getText() == null || ""
							.equals(domain.address_detail.getText().toString()))) {
						Toast.makeText(AddressEditActivity.this, "详细地址不能为空", 0)
								.show();
					} else {
						saveOrUpdateAddress(Integer.parseInt(item.id));
					}
				}
			});
		} else {
			topInclude.initWidthLeft("添加地址");
			type = 3;
			topInclude.control.next.setText("保存");
			topInclude.control.next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ((domain.address_detail.getText() == null || ""
							.equals(domain.address_detail.getText().toString()))) {
						Toast.makeText(AddressEditActivity.this, "详细地址不能为空", 0)
								.show();
					} else {
						saveOrUpdateAddress(0);
					}
				}
			});
			domain.remove_btn.setVisibility(View.GONE);
			domain.setdefault_btn.setVisibility(View.GONE);
		}
		userAccountEn = UserAccountBll.getSession(this);
		// cityTreeNode must be set before getProvinces below, which reads it.
		cityTreeNode = CityTreeNode.getInstance(this);
		// 省份下拉框
		province = getProvinces();
		ArrayAdapter<String> pd = new ArrayAdapter<String>(this,
				R.layout.spinner_item, province);
		pd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		domain.address_province.setAdapter(pd);

		// When the spinner reports its first selection (item 0) through this listener, the
		// province, city and county cascade starts without any user input.
		domain.address_province
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long id) {
						// The name is read from the selected row view; a row that is not a
						// TextView posts nothing.
						if (selectedView instanceof TextView) {
							TextView t = (TextView) selectedView;
							mProvince = (String) t.getText();
							// Posting instead of refilling here defers the city refill until this
							// callback has returned.
							Message msg = new Message();
							msg.what = UPDATE_CITY;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 城市下拉框
		ArrayAdapter<String> cd = new ArrayAdapter<String>(this,
				R.layout.spinner_item);
		cd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		domain.address_city.setAdapter(cd);
		domain.address_city
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long id) {
						if (selectedView instanceof TextView) {
							TextView t = (TextView) selectedView;
							mCity = (String) t.getText();
							Message msg = new Message();
							msg.what = UPDATE_COUNTY;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 区县下拉框
		ArrayAdapter<String> ccd = new ArrayAdapter<String>(this,
				R.layout.spinner_item);
		ccd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		domain.address_county.setAdapter(ccd);
		domain.address_county
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long id) {
						if (selectedView instanceof TextView) {
							TextView t = (TextView) selectedView;
							mCounty = (String) t.getText();
							// Only the first county selection posts INIT_ADDRESS; by then the
							// province, city and county arrays are all filled.
							if (isFirst) {
								Message msg = new Message();
								msg.what = INIT_ADDRESS;
								handler.sendMessage(msg);
								isFirst = false;
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The mask over ll_mask is shown in loadBefore and hidden in loadAfter of both the save
		// and the delete request.
		mask = new LoadMask(this, "保存地址", R.drawable.loading, domain.ll_mask);
	}

	/**
	 * Posts the current form to service/useraddress/edit. id is 0 for a new address or the edited
	 * address's id. province, city and district come from the m* fields set by the spinners, so
	 * the cascade must have run before a save.
	 */
	private void saveOrUpdateAddress(final int id) {
		AsyncRequest request = new AsyncRequest(this,
				new AsyncRequest.RequestCallBack() {

					@Override
					public Result<?> loadData(AsyncRequest.Params params) {
						params.setAction("service/useraddress/edit");
						params.setScheme(R.config.webhis_url);
						TypeToken<String> typeCls = new TypeToken<String>() {
						};
						params.setTypeCls(typeCls);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", String.valueOf(id));
						map.put("province", mProvince);
						map.put("city", mCity);
						map.put("district", mCounty);
						Editable address = domain.address_detail.getText();
						map.put("address",
								address == null ? "" : address.toString()
										.trim());
						map.put("isdefault", String.valueOf(defAddress));
						params.setMap(map);
						params.setMethod(AsyncRequest.Method.POST);
						return null;
					}

					@Override
					public void loadBefore() {
						mask.show();
					}

					@Override
					public void loadAfter(Result<?> result) {
						mask.hide();
						// Success needs both a successful result and a body that
						// Boolean.parseBoolean accepts, which is "true" in any letter case.
						// Otherwise a non-empty body is shown as the message and an empty one
						// becomes 保存失败. For example, a body of "false" shows the toast text false.
						if (result != null && result.getR()) {
							String rString = (String) result.getT();
							if (Boolean.parseBoolean(rString)) {
								Toast.makeText(AddressEditActivity.this,
										"保存成功", 0).show();
								finish();
							} else {
								if (rString.equals("")) {
									rString = "保存失败";
								}
								Toast.makeText(AddressEditActivity.this,
										rString, 0).show();
							}
						} else {
							Toast.makeText(AddressEditActivity.this, "保存失败",
									0).show();
						}
					}
				}, true);
		request.request();
	}

	/**
	 * Edit mode only. Each spinner is matched by name against the array it currently holds; a name
	 * that is not found leaves that spinner as it is. Each setSelection that changes the province
	 * or city starts the cascade again through the listeners.
	 */
	private void initAddress() {
		if (type==3) {
			return;
		}
		domain.address_detail.setText(item.address);
		for (int x = 0; x < province.length; x++) {
			if (item.province.equals(province[x])) {
				domain.address_province.setSelection(x);
				break;
			}
		}
		for (int x = 0; x < city.length; x++) {
			if (item.city.equals(city[x])) {
				domain.address_city.setSelection(x);
				break;
			}
		}
		for (int x = 0; x < county.length; x++) {
			if (item.district.equals(county[x])) {
				domain.address_county.setSelection(x);
				break;
			}
		}
	}

	/**
	 * Copies node names in list order, so index x of the result is index x in the spinner; an
	 * empty node list gives an empty array.
	 */
	private String[] getProvinces() {
		List<CityTreeNode> nodes = cityTreeNode.getProvinces();
		int len = nodes.size();
		String[] sProvince = new String[len];
		for (int x = 0; x < len; x++) {
			CityTreeNode node = nodes.get(x);
			sProvince[x] = node.getNodeName();
		}
		return sProvince;
	}

	/**
	 * Same copy, for the cities listed under the given province name.
	 */
	private String[] getCitys(String province) {
		List<CityTreeNode> nodes = cityTreeNode.getCitys(province);
		int len = nodes.size();
		String[] sProvince = new String[len];
		for (int x = 0; x < len; x++) {
			CityTreeNode node = nodes.get(x);
			sProvince[x] = node.getNodeName();
		}
		return sProvince;
	}

	/**
	 * Same copy, for the counties under the given province and city pair.
	 */
	private String[] getCountys(String province, String city) {
		List<CityTreeNode> nodes = cityTreeNode.getCountys(province, city);
		int len = nodes.size();
		String[] sProvince = new String[len];
		for (int x = 0; x < len; x++) {
			CityTreeNode node = nodes.get(x);
			sProvince[x] = node.getNodeName();
		}
		return sProvince;
	}

	/** **** 面板控件集合 ************** */
	protected class Domian {
		/**
		 * Looks up the form's views. It must run after setContentView in onCreate, because
		 * findViewById searches the layout set there.
		 */
		public Domian(Activity activity) {
			address_province = (Spinner) activity
					.findViewById(R.id_syfw_yy.address_province);
			address_city = (Spinner) activity
					.findViewById(R.id_syfw_yy.address_city);
			address_county = (Spinner) activity
					.findViewById(R.id_syfw_yy.address_county);
			address_detail = (EditText) activity
					.findViewById(R.id_syfw_yy.address_detail);
			remove_btn = (Button) activity
					.findViewById(R.id_syfw_yy.remove_btn);
			remove_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// item.id is parsed when the button is clicked, so item must be set by then;
					// the id is posted to service/useraddress/delete.
					final int id = Integer.parseInt(item.id);
					AsyncRequest request = new AsyncRequest(
							AddressEditActivity.this, new AsyncRequest.RequestCallBack() {

								@Override
								public Result<?> loadData(AsyncRequest.Params params) {
									params.setAction("service/useraddress/delete");
									params.setScheme(R.config.webhis_url);
									TypeToken<String> typeCls = new TypeToken<String>() {
									};
									params.setTypeCls(typeCls);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("id", String.valueOf(id));
									params.setMap(map);
									params.setMethod(AsyncRequest.Method.POST);
									return null;
								}

								@Override
								public void loadBefore() {
									mask.show();
								}

								@Override
								public void loadAfter(Result<?> result) {
									mask.hide();
									// Unlike save, any body other than true shows the fixed text
									// 删除失败 instead of the server's text.
									if (result != null && result.getR()) {
										String rString = (String) result.getT();
										if (Boolean.parseBoolean(rString)) {
											Toast.makeText(
													AddressEditActivity.this,
													"删除成功", 0).show();
											finish();
										} else {
											Toast.makeText(
													AddressEditActivity.this,
													"删除失败", 0).show();
										}
									} else {
										Toast.makeText(
												AddressEditActivity.this, "删除失败",
												0).show();
									}
								}
							}, true);
					request.request();
				}
			});
			setdefault_btn = (Button) activity
					.findViewById(R.id_syfw_yy.setdefault_btn);
			ll_mask = (LinearLayout) activity
					.findViewById(R.id_syfw_yy.ll_mask);
		}

		public Spinner address_province;
		public Spinner address_city;
		public Spinner address_county;
		public EditText address_detail;
		public Button remove_btn;
		public Button setdefault_btn;
		public LinearLayout ll_mask;
	}

}
