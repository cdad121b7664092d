/*
 * Turns DoctorEn entries into item_doc rows showing hospital, specialty, grade, distance, rating,
 * expertise, comment count and photo, plus a booking button. The button's label and action depend
 * on the doctor's source count and on the hosting DocActivity's g fields (dateIndex, date, time,
 * sched_name). The context must be a DocActivity: getView casts it to read g and, on the last row,
 * to call p.AsyncInit(true) to load more. The button carries its DoctorEn as tag and its parent
 * RelativeLayout carries the row's source GridView, so one kind of click handler can reach both
 * from the clicked view.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.StringHp;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbs.DocActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.ui.DocHr;

import java.util.List;

public class DocListAdapter extends BaseAdapter{
	
	private List<DoctorEn> list;
	private Context	context;//运行上下文
	private LayoutInflater listContainer;//视图容器  
	/**
	 * The doctor whose source grid was last opened through the "选号" button; set inside that
	 * button's click handler.
	 */
	DoctorEn choosEn;
	AlertDialog dlg;
	EditText ssid;
	private View ssidView;
	
	public DocListAdapter(Context context, List<DoctorEn> list,SpecialtyEn specialty){
		this.list = list;
		this.context = context;
		ssidView = LayoutInflater.from(context).inflate(R.layout.alter_ssid, null);
		ssid = (EditText) ssidView.findViewById(R.id_alter_ssid.etxt_ssid);
	}
	
	//IModel
	public int getCount() {
		return list.size();
	}
	public DoctorEn getItem(int arg0) {
		return list.get(arg0);
	}
	public long getItemId(int position) {
		return position;
	}
	//IView
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;//自定义控件集合
		if(convertView ==null){//不重复利用convertView
			//初始化自定义视图容器
			listItemView = new ListItemView();
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_doc, null);
			listItemView.hosp      = (TextView)convertView.findViewById(R.id_item_doc.txt_dochosp);
			listItemView.resourceNum = (TextView)convertView.findViewById(R.id_item_doc.txt_sourcenum);
			listItemView.level     = (TextView)convertView.findViewById(R.id_item_doc.txt_doclevel);
			listItemView.name    = (TextView)convertView.findViewById(R.id_item_doc.txt_docname);
			listItemView.image    = (ImageView)convertView.findViewById(R.id_item_doc.img_doc);
			listItemView.feat     = (TextView)convertView.findViewById(R.id_item_doc.txt_desc);
			listItemView.hr       = (Button)convertView.findViewById(R.id_item_doc.btn_hr);
			listItemView.sec    = (TextView)convertView.findViewById(R.id_item_doc.txt_docsec);
			listItemView.txt_distance    = (TextView)convertView.findViewById(R.id_item_doc.txt_distance);
			listItemView.txt_likenum    = (TextView)convertView.findViewById(R.id_item_doc.txt_likenum);
			listItemView.txt_ssid    = (TextView)convertView.findViewById(R.id_item_doc.txt_ssid);
			listItemView.gv_source= (GridView) convertView.findViewById(R.id_item_doc.gv_source);
			listItemView.rb_ef= (RatingBar)convertView.findViewById(R.id_item_doc.rating_efficacy);
			listItemView.resourcetxt = (TextView)convertView.findViewById(R.id_item_doc.txt_sourcetxt);
			convertView.setTag(listItemView);	
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		DoctorEn en = list.get(position);
		// Both tags are reset on every bind so a recycled button points at the current doctor and
		// grid rather than those of the row it last showed.
		listItemView.hr.setTag(en);
		((RelativeLayout)listItemView.hr.getParent()).setTag(listItemView.gv_source);
		listItemView.hosp.setText(StringHp.nullToString(	en.getHosp_name()));
		listItemView.sec.setText(StringHp.nullToString(	en.getSpecialty_name()));
		// Grade text is grade_name followed directly by the DicSv label for grade2, with no
		// separator.
		final String gra = StringHp.nullToString(en.getGrade_name()) + DicSv.getDoctorGrade2(StringHp.nullToString(en.getGrade2()));
		listItemView.level.setText(gra);
		listItemView.name.setText(StringHp.nullToString(en.getDoctor_name()));
		listItemView.txt_distance.setText(StringHp.nullToString(en.getDistance()));
		// The progress from DoctorBll.scoreToProgress is shown against a fixed maximum of 100.
		listItemView.rb_ef.setMax(100);
		int progress = DoctorBll.scoreToProgress(en.getScore());
		listItemView.rb_ef.setProgress(progress);
		String feat = StringHp.nullToString(en.getFeat());
		// An empty expertise string is replaced by the "暂无信息" placeholder before the "擅长：" prefix
		// is added.
		if(feat.equals("")){
			feat = "暂无信息";
		}
		listItemView.feat.setText("擅长：" + feat);
		// The comment count is parsed to int and turned back into text, so the shown value is
		// whatever String2Int yields.
		listItemView.txt_likenum.setText(StringHp.nullToString(StringHp.String2Int(en.getCommentcount())));
		
		// The ssid marker shows only when ssidif is exactly "1"; any other value hides it.
		if(en.getSsidif().equals("1")){
			listItemView.txt_ssid.setVisibility(View.VISIBLE);
		}else{
			listItemView.txt_ssid.setVisibility(View.GONE);
		}
		
		int s = StringHp.String2Int(en.getSource_Nums()); 
		// Each bind first collapses the grid and shows the source label, so a recycled row never
		// keeps a grid opened for another doctor; only the dateIndex -1 branch then hides the
		// label again.
		listItemView.gv_source.setVisibility(View.GONE);
		listItemView.resourcetxt.setVisibility(View.VISIBLE);
		
		// A count of zero or less gets the "无号源" look and an empty listener, which replaces any
		// listener left from a previous bind of this view.
		if(s<=0){//无号源
			listItemView.hr.setBackgroundResource(R.drawable.btn_yuyue3);
			
			listItemView.resourceNum.setText(StringHp.nullToString(en.getSource_Nums()));
			listItemView.hr.setText("无号源");
			listItemView.hr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			// Three modes by g.dateIndex: null gives "选号", which toggles a per-doctor source grid;
			// -1 books with both date and time from g; any other value books with the date only,
			// leaving the time unset.
			if(((DocActivity) context).g.dateIndex== null){
				listItemView.hr.setText("选号");
				listItemView.resourceNum.setText(StringHp.nullToString(en.getSource_Nums()));
				listItemView.hr.setBackgroundResource(R.drawable.selector_hr);
				listItemView.hr.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 号源列表已展开则收起，否则加载号源
						GridView gv = (GridView)((RelativeLayout)v.getParent()).getTag();
						if(gv.getVisibility() ==View.VISIBLE){
							gv.setVisibility(View.GONE);
						}else{
							// Each expanding tap builds a new DocSourceAdapter for the tagged
							// doctor and g.sched_name, and initAdapter fills the grid found
							// through the parent's tag.
							choosEn = (DoctorEn)v.getTag();
				
							DocSourceAdapter docSource = new DocSourceAdapter(context, choosEn, ((DocActivity)context).g.sched_name);
							docSource.initAdapter(gv);
						}
					}
				});
			}else if(((DocActivity) context).g.dateIndex == -1){
				listItemView.hr.setText("确认预约");
				listItemView.resourceNum.setText("");
				listItemView.hr.setBackgroundResource(R.drawable.selector_hr);
				// A new DocHr is built per bind with this row's doctor, a TimeEn from g.time and
				// g.date, and g.sched_name, and its listener becomes the button's.
				DocHr docHr = new DocHr();
				TimeEn time = new TimeEn();
				time.setTime(((DocActivity) context).g.time);
				time.setDate(((DocActivity) context).g.date);
				docHr.setParam(en, (Activity) context, time, ((DocActivity) context).g.sched_name);
				listItemView.hr.setOnClickListener(docHr.getOncListener());
				listItemView.resourcetxt.setVisibility(View.GONE);
			}else{
				listItemView.hr.setText("确认预约");
				listItemView.resourceNum.setText(StringHp.nullToString(en.getSource_Nums()));
				listItemView.hr.setBackgroundResource(R.drawable.selector_hr);
				DocHr docHr = new DocHr();
				TimeEn time = new TimeEn();
				time.setDate(((DocActivity) context).g.date);
				docHr.setParam(en, (Activity) context, time, ((DocActivity) context).g.sched_name);
				listItemView.hr.setOnClickListener(docHr.getOncListener());
			}
		}
		en.getDoctor_id();
		// 加载医生头像，失败时按性别显示默认图片
		int failimgsrc = R.drawable.woman_doctor;
		// Sex "1" picks the male fallback image; any other value picks the female one.
		if (en.getSex().equals("1")) {
			failimgsrc = R.drawable.man_doctor;
		}
		// The shared ImageLoader instance gets its link limit set to DOC_LIST_LISTVIEW on each
		// bind before the photo task is queued for this row's image view.
		ImageLoader.getInstance(context)
				.setMaxLinked(ImageLinkCountSv.DOC_LIST_LISTVIEW)
				.addTask(en.getPhoto(), listItemView.image, failimgsrc);
	
		
		// 显示到最后一项时加载下一页
		if(position == getCount()-1){
			((DocActivity)context).p.AsyncInit(true);
		}
		return convertView;
	}

	//控制绑定
	public final class ListItemView{				
		public TextView    hosp;
		public TextView     txt_distance;
		public TextView    resourceNum;
		public TextView    level;
		public TextView    name;
		public ImageView   image;
		public TextView    feat;
		public Button       hr;
		public TextView   sec;
		public TextView   txt_likenum;
		public TextView   txt_ssid;
		GridView gv_source;
		RatingBar rb_ef;
		public TextView   resourcetxt;
	}
}
