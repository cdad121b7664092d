/*
 * Lays doctors out two per row: getCount reports rows rather than doctors, and getView maps row
 * position p to list indices 2p and 2p+1, filling the left and right halves of an item_rec_doc
 * row. Inflated rows keep their child views in a ListItemView stored as the view tag, so recycled
 * rows skip the findViewById lookups. Tapping a half passes that doctor's list index (kept as the
 * half's tag) and the doctor to DocRecActivity.startLoading. Binding the last row calls
 * AsyncInit(true) on the activity's p to load more, so the context must be a DocRecActivity.
 */
package com.nd.hbr.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.StringHp;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbs.DocRecActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.DoctorEn;

import java.util.List;

public class DocRecListAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器  
	private List<DoctorEn> list;
	private Context context;
	/**
	 * Doctors per row; getCount and getView both divide the list by this value, while getView only
	 * fills two slots.
	 */
	private int onScreenCount = 2;
    private int listCount = 0;              //列表项数量
    
    // *************************************************************  
    // 功能函数 
    // *************************************************************
	// 构造函数
	public DocRecListAdapter(Context context, List<DoctorEn> list) {
		this.list = list;
		this.context=context;				
	}

	// 每行显示 onScreenCount 个医生
	@Override
	public int getCount() {
		// Ceiling division: 5 doctors gives 5/2 = 2 rows plus 1 for the remainder, so 3 rows; 4
		// doctors gives 2; an empty list gives 0.
		int itemcount = list.size();
		int rowcount = itemcount/onScreenCount;
		if(itemcount%onScreenCount > 0)
			rowcount ++;
		return rowcount;
	}

	@Override
	public DoctorEn getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;	
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_view中的视图
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_rec_doc, null);
			listItemView.hosp1 = (TextView)convertView.findViewById(R.id_doc_rec.txt_dochosp1);
			listItemView.level1 = (TextView)convertView.findViewById(R.id_doc_rec.txt_doclevel1);
			listItemView.name1 = (TextView)convertView.findViewById(R.id_doc_rec.txt_docname1);
			listItemView.image1 = (ImageView)convertView.findViewById(R.id_doc_rec.img_doc1);
			listItemView.sec1 = (TextView)convertView.findViewById(R.id_doc_rec.txt_docsec1);
			listItemView.source1 = (TextView)convertView.findViewById(R.id_doc_rec.txt_sourcenum1);
			listItemView.hosp2 = (TextView)convertView.findViewById(R.id_doc_rec.txt_dochosp2);
			listItemView.level2 = (TextView)convertView.findViewById(R.id_doc_rec.txt_doclevel2);
			listItemView.name2 = (TextView)convertView.findViewById(R.id_doc_rec.txt_docname2);
			listItemView.image2 = (ImageView)convertView.findViewById(R.id_doc_rec.img_doc2);
			listItemView.sec2 = (TextView)convertView.findViewById(R.id_doc_rec.txt_docsec2);
			listItemView.source2 = (TextView)convertView.findViewById(R.id_doc_rec.txt_sourcenum2);
			listItemView.ly_second = convertView.findViewById(R.id_doc_rec.ly_second);
			listItemView.ly_third = convertView.findViewById(R.id_doc_rec.ly_third);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// Index range of this row, clamped to the list end: with 5 doctors, row 2 gives start 4
		// and stop 5, and stop is cut to 4, so the right half is hidden.
		int start = position*onScreenCount;
		int stop = (position+1)*onScreenCount - 1;
		if(stop >= list.size())
			stop = list.size() - 1;

		// The left slot is always filled; start is in range because getCount only counts rows
		// holding at least one doctor.
		final DoctorEn en0 = list.get(start);
		listItemView.hosp1.setText(StringHp.nullToString(en0.getHosp_name()));
		listItemView.sec1.setText(StringHp.nullToString(en0.getSpecialty_name()));
		// Level text is the grade name followed by DicSv's lookup of grade2, with nulls turned
		// into strings first.
		String lev = StringHp.nullToString(en0.getGrade_name()) + DicSv.getDoctorGrade2(StringHp.nullToString(en0.getGrade2()));
		listItemView.level1.setText(lev);
		listItemView.name1.setText(StringHp.nullToString(en0.getDoctor_name()));
		listItemView.source1.setText("剩余号:" + StringHp.nullToString(en0.getSource_Nums()));
		// Visibility is set on every bind (and ly_third is set either way below), so a recycled
		// row never keeps the previous row's hidden half.
		listItemView.ly_second.setVisibility(View.VISIBLE);
		// The list index rides on the view tag; the listener reads it back through toString and
		// String2Int.
		listItemView.ly_second.setTag(start);
		listItemView.ly_second.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Integer chose = StringHp.String2Int(v.getTag().toString());
				((DocRecActivity)context).startLoading(chose,en0);
			}});
		// Placeholder image passed to addTask with the photo: sex "1" selects man_doctor, any
		// other value woman_doctor.
		int failimgsrc0 =  R.drawable.woman_doctor;
		if (en0.getSex().equals("1")){
			failimgsrc0 = R.drawable.man_doctor;
		}
		ImageLoader.getInstance(context).setMaxLinked(ImageLinkCountSv.DOC_REC_LISTVIEW).addTask(en0.getPhoto(), listItemView.image1, failimgsrc0);
		// Right half is bound only when the row holds a second doctor, i.e. stop moved past start.
		if (stop > start){
			final DoctorEn enDoctorEn = list.get(stop);
			listItemView.hosp2.setText(StringHp.nullToString(enDoctorEn.getHosp_name()));
			listItemView.sec2.setText(StringHp.nullToString(enDoctorEn.getSpecialty_name()));
			String lev2 = StringHp.nullToString(enDoctorEn.getGrade_name()) + DicSv.getDoctorGrade2(StringHp.nullToString(enDoctorEn.getGrade2()));
			listItemView.level2.setText(lev2);
			listItemView.name2.setText(StringHp.nullToString(enDoctorEn.getDoctor_name()));
			listItemView.source2.setText("剩余号:" + StringHp.nullToString(enDoctorEn.getSource_Nums()));
			listItemView.ly_third.setVisibility(View.VISIBLE);
			listItemView.ly_third.setTag(stop);
			listItemView.ly_third.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Integer chose = StringHp.String2Int(v.getTag().toString());
					((DocRecActivity)context).startLoading(chose,enDoctorEn);
				}});
			int failimgsrc =  R.drawable.woman_doctor;
			if (enDoctorEn.getSex().equals("1")){
				failimgsrc = R.drawable.man_doctor;
			}
			ImageLoader.getInstance(context).setMaxLinked(ImageLinkCountSv.DOC_REC_LISTVIEW).addTask(enDoctorEn.getPhoto(), listItemView.image2, failimgsrc);
		}
		else
			listItemView.ly_third.setVisibility(View.INVISIBLE);
		// 显示到最后一行时加载下一页
		if(position == this.getCount()-1)
		{
			((DocRecActivity)context).p.AsyncInit(true);
		}

		return convertView;
	}

	/**
	 * Holder for one row: fields ending in 1 belong to the left doctor, those ending in 2 to the
	 * right; ly_second and ly_third are the clickable containers of the left and right halves.
	 */
	public final class ListItemView{       //自定义控件集合                
        public TextView hosp1;  
        public TextView level1;
        public ImageView image1;
        public TextView name1;
        public TextView sec1;
        public TextView source1;
        public TextView hosp2;  
        public TextView level2;
        public ImageView image2;
        public TextView name2;
        public TextView sec2;
        public TextView source2;
        public View ly_second;
        public View ly_third;
    }
}
