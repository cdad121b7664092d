/*
 * Shows one row per TimeTotalSourceEn with its time text and remaining-number count, choosing each
 * row's background by position so the rows draw as one grouped block. Rows keep their child views
 * in a ListItemView stored as the view tag for reuse. Tapping a row hands its entry to
 * DocRecTimeActivity.jumpAactivty, so the context must be that activity.
 */
package com.nd.hbr.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hbs.DocRecTimeActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.TimeTotalSourceEn;

import java.util.List;

public class DocRecTimeListAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器  
	private List<TimeTotalSourceEn> list;
	private Context context;
	private int onScreenCount = 2;
    private int listCount = 0;              //列表项数量
    
    // *************************************************************  
    // 功能函数 
    // *************************************************************
	// 构造函数
	public DocRecTimeListAdapter(Context context, List<TimeTotalSourceEn> list) {
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				TimeTotalSourceEn t = list.get(i);
			}
		this.list = list;
		this.context=context;				
	}

	@Override
	public int getCount() {
		int itemcount = list.size();
		return itemcount;
	}

	@Override
	public TimeTotalSourceEn getItem(int position) {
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
			convertView = listContainer.inflate(R.layout.item_rec_time, null);
			listItemView.ly_second = convertView.findViewById(R.id_rec_time.rly_text);
			// Despite its name, ly_third is the time TextView; ly_second is the clickable
			// container.
			listItemView.ly_third = (TextView)convertView.findViewById(R.id_rec_time.text);
			listItemView.content = convertView.findViewById(R.id_rec_time.content);
			listItemView.image = (ImageView)convertView.findViewById(R.id_rec_time.image);
			listItemView.stext = (TextView)convertView.findViewById(R.id_rec_time.stext);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		final TimeTotalSourceEn en = list.get(position);
		listItemView.ly_third.setText(en.getTime());
		// Drops the last character of the doctors string, e.g. "A,B," becomes "A,B"; getDoctors
		// must be non-null and non-empty or substring throws.
		String tmpdoctor = en.getDoctors().substring(0, en.getDoctors().length()-1);
		listItemView.stext.setText("剩余号："+en.getSource());
		// Background by position: a single row uses selector_item_bg, otherwise the first uses
		// selector_item1, the last selector_item3 and any middle row selector_item2; three rows
		// give item1, item2, item3.
		if (position == 0){
			if(list.size() == 1){
				listItemView.ly_second.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_item_bg));
			}
			else{
				listItemView.ly_second.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_item1));
			}
		}
		else if (position == list.size()-1){
			listItemView.ly_second.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_item3));
		}
		else
		{
			listItemView.ly_second.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_item2));
		}
		// Padding is in pixels and is reapplied on every bind.
		listItemView.content.setPadding(10, 2, 
				10, 0);
		// The trimmed doctor list is kept only as the row's content description.
		listItemView.ly_second.setContentDescription(tmpdoctor);
		listItemView.ly_second.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((DocRecTimeActivity)context).jumpAactivty(en);
			}});

		return convertView;
	}


	public final class ListItemView{       //自定义控件集合                
        public View content;  
        public ImageView image;
        public TextView stext;
        public View ly_second;
        public TextView ly_third;
    }
}
