/*
 * Binds and toggles the expandable summary area of a list row. initDown fills the short text and
 * collapses the row if it was left expanded. For summaries of 25 or more characters it shows
 * btn_down, stores the full text in ly_more's tag and attaches the two shared listeners.
 * initcListener expands the row by copying that tag into txt_hospdesmore and hiding rly_init;
 * moreClickListener reverses this and clears the text.
 */
package com.nd.hbs.ui;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.MLog;
import com.nd.common.StringHp;
import com.nd.hbs.R;

/**
 * ListView中Item中关于底部信息的初始化类。
 * */
public class ItemDown {

	/** 关于下拉后的临床介绍初始化的监听器。点击触发。 */
	static View.OnClickListener initcListener = new View.OnClickListener() {
		// Both listeners climb exactly three parents from the clicked view before looking up ids,
		// so every view given these listeners must sit three levels below the row root; changing
		// the nesting breaks the lookup.
		public void onClick(View v) {
			// 注意父布局的获取方式
			View parentView = (View) v.getParent().getParent().getParent();
			LinearLayout ly_more = (LinearLayout) parentView
					.findViewById(R.id_down.ly_more);
			ly_more.setVisibility(View.VISIBLE);// 打开详情。
			TextView txt_hospdesmore = (TextView) parentView
					.findViewById(R.id_down.txt_hospdesmore);
			// The full summary comes from the tag initDown put on ly_more.
			txt_hospdesmore.setText("介绍："
					+ Html.fromHtml(String.valueOf(ly_more.getTag())));

			View rly_init = parentView
					.findViewById(R.id_down.rly_init);
			rly_init.setVisibility(View.GONE);

		}
	};

	/** 关于上拉后的临床介绍初始化的监听器。点击触发。 */
	static View.OnClickListener moreClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			View parentView = (View) v.getParent().getParent().getParent();
			View ly_more = parentView
					.findViewById(R.id_down.ly_more);
			ly_more.setVisibility(View.GONE);

			View rly_init = parentView
					.findViewById(R.id_down.rly_init);
			rly_init.setVisibility(View.VISIBLE);

			// 归零
			TextView txt_hospdesmore = (TextView) parentView
					.findViewById(R.id_down.txt_hospdesmore);
			txt_hospdesmore.setText("");

		}
	};

	/**
	 * 初始化底部信息。基本就一个绑定监听器操作。
	 * 
	 * @param convertView
	 *            item布局。
	 * 
	 * */
	/* 设定下拉的响应事件 */
	public static void initDown(View convertView, String summary_md) {
		{
			// A null summary becomes empty and then the placeholder, which is under 25 characters,
			// so such rows get no expand handling.
			summary_md = StringHp.nullToString(summary_md);
			if(summary_md.equals("")){
				summary_md = "暂无信息";
			}
			ListItemView initView = new ListItemView();
			initView.txt_hospdes = (TextView) convertView
					.findViewById(R.id_down.txt_hospdes);
			initView.txt_hospdesmore = (TextView) convertView
					.findViewById(R.id_down.txt_hospdesmore);
			initView.rly_init = (RelativeLayout) convertView
					.findViewById(R.id_down.rly_init);
			initView.ly_more = (LinearLayout) convertView
					.findViewById(R.id_down.ly_more);
			initView.btn_down = (Button) convertView
					.findViewById(R.id_down.btn_down);
			initView.btn_up = (Button) convertView.findViewById(R.id_down.btn_up);
			initView.ly_down = (LinearLayout) convertView
					.findViewById(R.id_down.ly_down);
			initView.ly_up = (LinearLayout) convertView
					.findViewById(R.id_down.ly_up);

			initView.txt_hospdes.setText("介绍："
					+ Html
							.fromHtml(StringHp.cutStr(summary_md,
									35)));

			// Resets a row left expanded by an earlier bind, so every bind starts collapsed.
			if (initView.ly_more.getVisibility() == View.VISIBLE) {
				initView.ly_more.setVisibility(View.GONE);
				initView.rly_init.setVisibility(View.VISIBLE);
				MLog.i("d", "visible");
			}
			// 如果介绍不少于25字，则出现按钮。
			if (summary_md.length() >= 25) {
				// For example, with a 30-character summary, rly_init and btn_down both expand,
				// while ly_more and btn_up collapse.
				if (initView.btn_down.getVisibility() == View.INVISIBLE) {
					initView.btn_down.setVisibility(View.VISIBLE);
					MLog.i("d", "btn_down");
				}
				initView.ly_more.setOnClickListener(moreClickListener);
				// ly_more tag描述是关于上拉后的临床介绍内容
				initView.ly_more.setTag(summary_md);
				initView.rly_init.setOnClickListener(initcListener);

				initView.btn_down.setOnClickListener(initcListener);
				initView.btn_up.setOnClickListener(moreClickListener);
			} else {
				// Only rly_init loses its listener here; btn_down is hidden but keeps any listener
				// it had.
				if (initView.btn_down.getVisibility() == View.VISIBLE) {
					initView.btn_down.setVisibility(View.INVISIBLE);
					MLog.i("d", "btn_down INVISIBLE");
				}
				// 更改监听器为空，防止点击第一个（除xxxx医院外）来打开底下的详情。
				initView.rly_init.setOnClickListener(null);
			}

		}
	}

	/**
	 * A local holder for the views found in initDown; it is not stored on the row, so the lookups
	 * repeat on every bind.
	 */
	static class ListItemView {
		RelativeLayout rly_init = null;
		LinearLayout ly_more = null;
		TextView txt_hospdes = null;
		TextView txt_hospdesmore = null;
		Button btn_down = null;
		Button btn_up = null;
		LinearLayout ly_down = null;
		LinearLayout ly_up = null;
	}

}
