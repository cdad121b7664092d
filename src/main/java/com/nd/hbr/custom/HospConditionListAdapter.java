package com.nd.hbr.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hbs.HospActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.SearchConticonEn;
import com.nd.hbs.ui.ListViewDialog;

import java.util.List;

/**
 * Choices of one HospActivity filter (area, grade or distance), shown in a ListViewDialog. The
 * first choice is selected at the start. Tapping a row selects it, shows its name in the bound
 * TextView, closes the dialog and reloads the hospital list.
 */
public class HospConditionListAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private List<SearchConticonEn> list;
	private Context context;
	private TextView textView;
	private ListViewDialog dialog;
	private int selectedIndex = 0;

	// 构造函数
	public HospConditionListAdapter(Context context, List<SearchConticonEn> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchConticonEn getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 当前选中的检索条件
	 */
	public SearchConticonEn getSelectedItem() {
		return list.get(selectedIndex);
	}

	/**
	 * 显示选中名称的控件
	 */
	public HospConditionListAdapter setTextView(TextView textView) {
		this.textView = textView;
		return this;
	}

	/**
	 * 选中后关闭的对话框
	 */
	public HospConditionListAdapter setDialog(ListViewDialog dialog) {
		this.dialog = dialog;
		return this;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_search_condition, null);
			listItemView.ly_child = (LinearLayout) convertView.findViewById(R.id_item_scondition.ly_child);
			listItemView.txt_name = (TextView) convertView.findViewById(R.id_item_scondition.txt_name);
			listItemView.img_done = (ImageView) convertView.findViewById(R.id_item_scondition.img_done);
			listItemView.img_line = (ImageView) convertView.findViewById(R.id_item_scondition.img_line);
			listItemView.img_line_top = (ImageView) convertView.findViewById(R.id_item_scondition.img_line_top);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		SearchConticonEn en = list.get(position);
		listItemView.txt_name.setText(en.getName());
		// Only the selected row shows the tick; the top line only on the first row and the bottom
		// line on every row but the last. Both branches set each value, so recycled rows are reset.
		listItemView.img_done.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
		listItemView.img_line_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		listItemView.img_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		listItemView.ly_child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = position;
				textView.setText(list.get(position).getName());
				notifyDataSetChanged();
				dialog.dismiss();
				((HospActivity) context).reload();
			}
		});
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		LinearLayout ly_child;
		TextView txt_name;
		ImageView img_done;
		ImageView img_line;
		ImageView img_line_top;
	}
}
