/*
 * Lists search-history strings, one per row, and tapping a row copies its text into the given
 * SearchEditText. The last row uses selector_item3 and hides its separator line, other rows
 * selector_item2 with the line shown; both branches set both, so recycled rows are reset. Child
 * views are kept in a ListItemView stored as the view tag.
 */
package com.nd.hbr.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hbs.R;
import com.nd.hbs.ui.SearchEditText;

import java.util.List;

public class HisListAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器  
	private List<String> list;
	private Context context;
	private SearchEditText txt_search;
	
	// *************************************************************  
    // 功能函数 
    // *************************************************************
	// 构造函数
	public HisListAdapter(Context context,List<String> list,SearchEditText txt_search) {
		this.list = list;
		this.context = context;
		this.txt_search = txt_search;
	}

	@Override
	public int getCount() {
		int itemcount = list.size();
		return itemcount;
	}

	@Override
	public String getItem(int position) {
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
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_history,null);
			listItemView.txt_his = (TextView)convertView.findViewById(R.id_item_history.txt_his);
			listItemView.img_line = (ImageView)convertView.findViewById(R.id_item_history.img_line);
			listItemView.ly_child = (LinearLayout)convertView.findViewById(R.id_item_history.ly_child);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		String en = list.get(position);
		listItemView.txt_his.setText(en);
		if (position == getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.selector_item3);
			listItemView.img_line.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundResource(R.drawable.selector_item2);
			listItemView.img_line.setVisibility(View.VISIBLE);
		}
		// The listener rereads the text from the tapped view rather than capturing the string;
		// findViewById searches v's subtree, so this relies on txt_his sitting inside ly_child in
		// item_history.
		listItemView.ly_child.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				txt_search.setText(((TextView)v.findViewById(R.id_item_history.txt_his)).getText());
			}});
		return convertView;
	}


	/**
	 * Holder for one history row's text, separator line and clickable container.
	 */
	public final class ListItemView{       //自定义控件集合                
        public TextView txt_his;  
        ImageView img_line;
        LinearLayout ly_child;
    }
}
