/*
 * Shows a booking form for one life-service item and posts the order to the server. The item comes
 * from the launching intent, and the customer's name and phone come from the session account.
 * Async requests run in order: the default address request finishes first, and only then are the
 * province, city and county spinners built, each moving the saved value to the top. The province
 * and city listeners post handler messages that refill the spinner below them. The mProvince,
 * mCity, mCounty, mStartTime and mEndTime fields are shared by all the callbacks and end up in the
 * order request.
 */
package com.nd.hbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nd.common.CityTreeNode;
import com.nd.common.Result;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.DateTimeDialog;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 生活服务  预约
 */
public class ShfwConfirmActivity  extends BaseActivity{
    /**
     * Service item passed in by the launching screen; its itemid and title go into the order
     * request.
     */
    private ShfwActivity.Item item;
    /**
     * Session account; its real name fills the form and is sent as the order name, and its mobile
     * number seeds the contact field.
     */
    private UserAccountEn userAccountEn;
    private Domian domain;
	/**
	 * Created at the end of onCreate and used only by the order request's callbacks, which cannot
	 * run before the button is clicked.
	 */
	private LoadMask mask;
    /**
     * Accessor the submit button's anonymous listener uses to reach the view holder.
     */
    public Domian getDomian(){ return this.domain;}
    /**
     * Assigned in initAddress; getProvinces, getCitys and getCountys read it, so they must not run
     * before initAddress.
     */
    private CityTreeNode cityTreeNode;
    private boolean isFirst=true;
    /**
     * Handler message codes: UPDATE_CITY refills the city spinner and UPDATE_COUNTY refills the
     * county spinner.
     */
    private static final int UPDATE_CITY = 1;
    private static final int UPDATE_COUNTY = 2;
    private Boolean isfirstopen=true;
    /**
     * Current address parts. They are first seeded from the default address and then overwritten
     * by the spinner listeners. They also decide which entry each getX method moves to the front.
     */
    private String mProvince,mCity, mCounty;
    /**
     * Both hold "yyyy-MM-dd HH:mm" strings that are shown in the form, sent unchanged in the
     * order, and compared when a new time is picked.
     */
    private String mStartTime, mEndTime;
    /**
     * Shows the soft keyboard for targetView when isExpand is true; otherwise hides it using the
     * view's window token.
     */
    private void expandKeyboard(boolean isExpand, View targetView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isExpand) {
            imm.showSoftInput(targetView, InputMethodManager.SHOW_FORCED);
        } else {
            //强制隐藏键盘  
        	imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        }
     }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.shfw_yy);
	    new TopInclude(this).initWidthLeft("我要预约");
	    new FootNew(this).init();
	    // Must come after setContentView, because the Domian constructor looks up its views in the
	    // inflated layout.
	    domain = new Domian(this);
	    Intent intent = this.getIntent();
	    // Expects the intent extras to carry a serializable ShfwActivity.Item under "ITEM".
	    item = (ShfwActivity.Item) intent.getExtras().getSerializable("ITEM");
	    userAccountEn = UserAccountBll.getSession(this);
	    domain.username.setText(userAccountEn.getH_RealName());
	    domain.service.setText(item.title);
	    domain.contacts.setText(userAccountEn.getH_MobileNo());
	    // Asynchronous: the address spinners stay empty until this request returns and calls
	    // initAddress.
	    asynQueryDefAddress();
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Default start is now plus one day plus one hour, and the end is one hour later; at 09:30
		// the start reads 10:30 tomorrow and the end 11:30 tomorrow.
		calendar.add(Calendar.DATE, 1);
		calendar.add(Calendar.HOUR,1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		date = calendar.getTime();
		String time = sdf.format(date);
		domain.starttime.setText(time);
		mStartTime = time;
		
		// Advances the same calendar, so the default end time is exactly one hour after the start.
		calendar.add(Calendar.HOUR,1);
		date = calendar.getTime();
		time = sdf.format(date);
		mEndTime = time;
		domain.endtime.setText(time);
		
		// Both time rows share one listener class, which tells them apart by the clicked view's
		// id.
		domain.rl_endtime.setOnClickListener(new OnPickTimeClickListener(this));
		domain.rl_starttime.setOnClickListener(new OnPickTimeClickListener(this));
		domain.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: detail address, then contact phone, then phone length. Each
				// failure shows its own toast and sends nothing.
				if (getDomian().address_detail.getText()!=null && !"".equals(getDomian().address_detail.getText().toString())) {
					if (getDomian().contacts.getText()!=null && !"".equals(getDomian().contacts.getText().toString())) {
						String tel = getDomian().contacts.getText().toString();

						// Only the character count is checked, so any 11-character text passes.
						if (tel.length() != 11) {
							Toast.makeText(ShfwConfirmActivity.this, "手机号码位数不对", Toast.LENGTH_SHORT).show();
							return;
						}

						new AsyncRequest(ShfwConfirmActivity.this, new AsyncRequest.RequestCallBack() {

					        @Override
					        public Result<?> loadData(AsyncRequest.Params params) {
					            // Re-reads the county from the spinner at send time, in case
					            // mCounty was not updated by the county listener.
					            if(domain.address_county != null && domain.address_county.getSelectedItem() != null) {
					            	mCounty = domain.address_county.getSelectedItem().toString();
								}
					        	
					            params.setAction("service/userservice/order");
					            params.setMethod(AsyncRequest.Method.POST);
					            params.setScheme(R.config.webhis_url);
					            HashMap<String, String> map = new HashMap<String, String>();
					            map.put("itemid", item.itemid);
					            map.put("itemname", item.title);
					            map.put("name",userAccountEn.getH_RealName());
					            String addressString = mProvince + "@" + mCity + "@" + mCounty
					            					   + "@" + getDomian().address_detail.getText().toString();
					            map.put("address", addressString);
					            map.put("telphone",getDomian().contacts.getText().toString());
					            map.put("startpretime", mStartTime);
					            map.put("endpretime", mEndTime);
					            // Sends an empty string when the note field has no text.
					            map.put("usernote", getDomian().message.getText()==null?"":getDomian().message.getText().toString());
					            // The server reply is read as a plain string and interpreted in
					            // loadAfter.
					            TypeToken<String>  typeToken=new TypeToken<String>(){};
					            params.setTypeCls(typeToken);
					            params.setMap(map);
					            return null;
					        }

					        @Override
					        public void loadBefore() {
					        	// Shows the loading overlay while the order is sent; loadAfter
					        	// hides it before handling the result.
					        	mask.show();
					        	mask.setText("下单中...");
					        }

					        @Override
					        public void loadAfter(Result<?> result) {
					        	mask.hide();
					            // Success needs both the result flag and a body that
					            // Boolean.parseBoolean reads as true; any other body counts as a
					            // failure.
					            if(result.getR()){
					            	String reString=(String) result.getT();
					            	if(Boolean.parseBoolean(reString)) {
									Toast.makeText(ShfwConfirmActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
							                Intent intent = new Intent();
									intent.setClass(ShfwConfirmActivity.this, UserCenterActivity.class);
									startActivity(intent);
									// Opens the user center and closes this form, so Back does not
									// return to an order that was already placed.
									finish();
							}else {
								Toast.makeText(ShfwConfirmActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
							}
							
							
						}else {
							Toast.makeText(ShfwConfirmActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, true).request();
			}else {
				Toast.makeText(ShfwConfirmActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			}
			
						
				}else {
					Toast.makeText(ShfwConfirmActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
				}
			}
					
		});
	    // Wraps the ll_mask layout that loadBefore and loadAfter show and hide.
	    mask = new LoadMask(this, domain.ll_mask);
    }
	 /**
	  * Fetches the user's default address as an AddressActivity.Address and uses it to preselect
	  * the spinners.
	  */
	 private void asynQueryDefAddress() {
	        new AsyncRequest(ShfwConfirmActivity.this, new AsyncRequest.RequestCallBack() {

				@Override
				public Result<?> loadData(AsyncRequest.Params params) {
					params.setAction("service/useraddress/getdefault");
					params.setScheme(R.config.webhis_url);
		            TypeToken<AddressActivity.Address> typeCls=new TypeToken<AddressActivity.Address>(){};
		            params.setTypeCls(typeCls);
					return null;
				}
				@Override
				public void loadAfter(Result<?> result) {
					// A null result, a failed flag or an empty body all fall to the else branch.
					if (result != null && result.getR() && result.getT() != null) {
						AddressActivity.Address address = (AddressActivity.Address) result.getT();
						mProvince = address.province;
						mCity = address.city;
						mCounty = address.district;
						domain.address_detail.setText(address.address);
					}else {
						mProvince = null;
						mCity = null;
						mCounty = null;
					}
					// Runs in both branches, so the spinners are always built once the request
					// finishes.
					initAddress();
				}

				@Override
				public void loadBefore() {}
	        }, true).request();
	 }
	 /**
	  * Fills the province spinner and attaches listeners so that each selection refills the level
	  * below.
	  */
	 private void initAddress() {
		 	
	        cityTreeNode= CityTreeNode.getInstance(this);
	        String[]  province= getProvinces();
	        // Setting the adapter selects position 0. Because getProvinces moved the saved
	        // province there, that choice fires the listener and starts the city refill.
	        ArrayAdapter<String> pd = new ArrayAdapter<String>(this, R.layout.spinner_item,province);
	        pd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        domain.address_province.setAdapter(pd);
	        domain.address_province.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
	            @Override
	            public void onItemSelected(AdapterView<?> arg0, View arg1,
	                    int arg2, long arg3) {
	                // Reads the choice from the displayed row; when the view is not a TextView,
	                // nothing changes and no refill is posted.
	                if(arg1 instanceof TextView ){
	                    TextView textView=(TextView ) arg1;
	                    mProvince = (String) textView.getText();
	                    // The city list is refilled through the handler rather than inline, so it
	                    // runs after this listener returns.
	                    Message message = new Message();
	                    message.what = UPDATE_CITY;
	                    handler.sendMessage(message);
	                }
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }});

	        // Starts empty; UPDATE_CITY fills it after a province is chosen.
	        ArrayAdapter<String> cd = new ArrayAdapter<String>(this,R.layout.spinner_item);
	        cd.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
	        domain.address_city.setAdapter(cd);
	        domain.address_city.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
	        	@Override
	            public void onItemSelected(AdapterView<?> arg0, View arg1,
	                    int arg2, long arg3) {
	                if(arg1 instanceof TextView ){
	                    TextView textView=(TextView ) arg1;
	                    mCity = (String) textView.getText();
	                    Message message = new Message();
	                    message.what = UPDATE_COUNTY;
	                    handler.sendMessage(message);
	                }
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }});

	        // Starts empty; UPDATE_COUNTY fills it after a city is chosen.
	        ArrayAdapter<String> ccd = new ArrayAdapter<String>(this,R.layout.spinner_item);
	        ccd.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
	        domain.address_county.setAdapter(ccd);
	        domain.address_county.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
	        	@Override
	            public void onItemSelected(AdapterView<?> arg0, View arg1,
	                    int arg2, long arg3) {
	                if(arg1 instanceof TextView ){
	                    TextView textView=(TextView ) arg1;
	                    // The last level: it only records the county and posts no message.
	                    mCounty = (String) textView.getText();
	                }
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }});
	 }
	 
	    /**
	     * Created when the activity is built, so it handles messages on the thread that constructs
	     * the activity.
	     */
	    private Handler handler = new Handler(){
	    	
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case UPDATE_CITY:
                    ArrayAdapter<String> aa = (ArrayAdapter<String>)domain.address_city.getAdapter();
                    // Clears the old cities before adding the ones for mProvince. The rebuilt list
                    // selects its first entry, which fires the city listener and in turn refills
                    // the counties.
                    aa.clear();
                    aa.setNotifyOnChange(true);
                    String[] ss = getCitys(mProvince);
                    for(int x=0; x<ss.length; x++) {
                        aa.add(ss[x]);
                    }
                    aa.notifyDataSetChanged();
                    break;
	            case UPDATE_COUNTY:
                    ArrayAdapter<String> ba = (ArrayAdapter<String>)domain.address_county.getAdapter();
                    ba.clear();
                    ba.setNotifyOnChange(true);
                    // Needs both mProvince and mCity, because counties are looked up under the
                    // selected province and city.
                    String[] ssc = getCountys(mProvince, mCity);
                    for(int x=0; x<ssc.length; x++) {
                        ba.add(ssc[x]);
                    }
                    ba.notifyDataSetChanged();
	            }  
	        }   
	    };
	    
	    
	    /**
	     * Returns the province names as an array, with the entry matching mProvince swapped into
	     * position 0 so the spinner selects it first.
	     */
	    private String[] getProvinces() {
	        List<CityTreeNode> lprovince = cityTreeNode.getProvinces();
	        int len = lprovince.size();
	        String[] sProvince = new String[len];
	        int index = 0;
	        for( int x=0;x<len;x++ )
	        {
	            CityTreeNode cti = lprovince.get(x);
	            String pn = cti.getNodeName();
	            // Blank names are skipped, so their slot in the array is never assigned.
	            if( pn==null || "".equals(pn.trim()) )
	            {
	                continue;
	            }
	            // Names are compared after trimming both sides, so surrounding spaces do not block
	            // a match.
	            if (mProvince != null && mProvince.trim().equals(pn.trim())) {
	                index = x;
	            }
	            sProvince[x] = pn;
	        }
			// Example: with names [A, B, C] and mProvince "C", index becomes 2 and the result is
			// [C, B, A]. When nothing matches, index stays 0 and the swap changes nothing.
			String tmp = sProvince[0];
			sProvince[0] = sProvince[index];
			sProvince[index] = tmp;
	        return sProvince;
	    }
	    /**
	     * Same scan and swap as getProvinces, for the cities of the given province, moving mCity
	     * to the front.
	     */
	    private String[] getCitys(String province) {
	        List<CityTreeNode> lprovince = cityTreeNode.getCitys(province);
	        int len = lprovince.size();
	        String[] sProvince = new String[len];
	        int index = 0;
	        for( int x=0;x<len;x++ )
	        {
	            CityTreeNode cti = lprovince.get(x);
	            String pn = cti.getNodeName();
	            if( pn==null || "".equals(pn.trim()) )
	            {
	                continue;
	            }
	            if (mCity != null && mCity.trim().equals(pn.trim())) {
	                index = x;
	            }
	            sProvince[x] = pn;
	        }
			String tmp = sProvince[0];
			sProvince[0] = sProvince[index];
			sProvince[index] = tmp;
	        return sProvince;
	    }
	    /**
	     * Same scan and swap as getProvinces, for the counties of the given province and city,
	     * moving mCounty to the front.
	     */
	    private String[] getCountys(String province, String city) {
	        List<CityTreeNode> lprovince = cityTreeNode.getCountys(province, city);
	        int len = lprovince.size();
	        String[] sProvince = new String[len];
	        int index = 0;
	        for( int x=0;x<len;x++ )
	        {
	            CityTreeNode cti = lprovince.get(x);
	            String pn = cti.getNodeName();
	            if( pn==null || "".equals(pn.trim()) )
	            {
	                continue;
	            }
	            if (mCounty != null && mCounty.trim().equals(pn.trim())) {
	                index = x;
	            }
	            sProvince[x] = pn;
	        }
			String tmp = sProvince[0];
			sProvince[0] = sProvince[index];
			sProvince[index] = tmp;
	        return sProvince;
	    }
    /************************************** Domain **************************************/ 
    protected class Domian {
    	public EditText username;
    	public TextView service;
    	public Spinner address_province, address_city, address_county;
    	public EditText address_detail;
    	public EditText contacts;
    	public RelativeLayout rl_starttime;
    	public TextView starttime;
    	public RelativeLayout rl_endtime;
    	public TextView endtime;
    	public Button btn;
    	public EditText message;
    	public LinearLayout ll_mask;
    	/**
    	 * Looks up every field from the shfw_yy layout ids, so the layout must already be set on
    	 * the activity.
    	 */
    	public Domian(Activity activity) {
    		username = (EditText) activity.findViewById(R.id_syfw_yy.username);
    		service = (TextView) activity.findViewById(R.id_syfw_yy.service);
    		address_province = (Spinner) activity.findViewById(R.id_syfw_yy.address_province);
    		address_city = (Spinner) activity.findViewById(R.id_syfw_yy.address_city);
    		address_county = (Spinner) activity.findViewById(R.id_syfw_yy.address_county);
    		address_detail = (EditText) activity.findViewById(R.id_syfw_yy.address_detail);
    		contacts = (EditText) activity.findViewById(R.id_syfw_yy.contacts);
    		rl_starttime = (RelativeLayout) activity.findViewById(R.id_syfw_yy.rl_starttime);
    		starttime = (TextView) activity.findViewById(R.id_syfw_yy.starttime);
    		rl_endtime = (RelativeLayout) activity.findViewById(R.id_syfw_yy.rl_endtime);
    		endtime = (TextView) activity.findViewById(R.id_syfw_yy.endtime);
    		btn = (Button) activity.findViewById(R.id_syfw_yy.btn);
    		message = (EditText) activity.findViewById(R.id_syfw_yy.message);
    		ll_mask = (LinearLayout) activity.findViewById(R.id_syfw_yy.ll_mask);
    	}
    }
    /**
     * Opens a date-time dialog for the clicked start or end row and checks the picked time before
     * storing it.
     */
    class OnPickTimeClickListener implements View.OnClickListener {
		private Context context;

		public OnPickTimeClickListener(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// 调用日期选择对话框选择年月等
			int id = v.getId();
			switch (id) {
			case R.id_syfw_yy.rl_starttime:
				// The dialog opens at the current start time; on OK the picked value must pass
				// both checks before it replaces mStartTime.
				new DateTimeDialog(ShfwConfirmActivity.this, mStartTime).setOkListener(new DateTimeDialog.OnClickListener() {
					@Override
					public void onClick(DateTimeDialog dlg, View v, Calendar calendar) {
						Date date = calendar.getTime();
						Date now = new Date();
						// The start must lie in the future; this check compares full Date values,
						// seconds included.
						if(now.after(date)){
							Toast.makeText(ShfwConfirmActivity.this, "起始日期必须大于当前时间!",
									Toast.LENGTH_SHORT).show();
							return;
						}
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
						String tmp = sdf.format(date);
						if (mEndTime != null && !"".equals(mEndTime)) {
							try {
								// Both times are parsed back from their minute-level text, so
								// equal minutes count as a clash. For example, start 10:30 against
								// end 10:30 is rejected.
								if (sdf.parse(tmp).after(sdf.parse(mEndTime)) || sdf.parse(tmp).equals(sdf.parse(mEndTime))) {
									Toast.makeText(ShfwConfirmActivity.this, "起始日期必须小于结束日期!",
											Toast.LENGTH_SHORT).show();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								// If either time cannot be parsed, the dialog stays open and
								// mStartTime is left unchanged.
								return ;
							}
						}
						mStartTime = tmp;
						domain.starttime.setText(mStartTime);
						dlg.dismiss();
					}
				}).setCancleListener(new DateTimeDialog.OnClickListener() {
					@Override
					public void onClick(DateTimeDialog dlg, View v, Calendar calendar) {
						dlg.dismiss();
					}
				}).show();
				break;
			case R.id_syfw_yy.rl_endtime:
				// The dialog opens at the current end time; the only check is that the end falls
				// strictly after the start.
				new DateTimeDialog(ShfwConfirmActivity.this, mEndTime).setOkListener(new DateTimeDialog.OnClickListener() {
					@Override
					public void onClick(DateTimeDialog dlg, View v, Calendar calendar) {
						Date date = calendar.getTime();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
						String tmp = sdf.format(date);
						if (mStartTime != null && !"".equals(mStartTime)) {
							try {
								// An end equal to the start, or earlier than it, shows a toast and
								// keeps the dialog open.
								if (sdf.parse(mStartTime).after(sdf.parse(tmp)) || sdf.parse(tmp).equals(sdf.parse(mStartTime))) {
									Toast.makeText(ShfwConfirmActivity.this, "结束日期必须大于起始日期!",
											Toast.LENGTH_SHORT).show();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						mEndTime = tmp;
						domain.endtime.setText(mEndTime);
						dlg.dismiss();
					}
				}).setCancleListener(new DateTimeDialog.OnClickListener() {
					@Override
					public void onClick(DateTimeDialog dlg, View v, Calendar calendar) {
						dlg.dismiss();
					}
				}).show();
				break;
			}
		}
	}
}
