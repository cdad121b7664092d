package com.nd.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框帮助类: a two-button alert and a bottom menu sheet.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * Two-button alert; yes and no are string resources, each listener runs for its button.
	 */
	public static AlertDialog showAlert(Context context, String msg,
			String title, int yes, int no,
			DialogInterface.OnClickListener lOk,
			DialogInterface.OnClickListener lCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(msg).setPositiveButton(yes, lOk)
				.setNegativeButton(no, lCancel).create();
		dialog.show();
		return dialog;
	}

	/**
	 * Menu sheet at the bottom of the screen: the title (not clickable), the items, exp as a
	 * special item when not null, then a cancel row. A tap on item i calls onClick(i); exp calls
	 * onClick(items.length); cancel only closes the sheet.
	 */
	public static Dialog showAlert(Context context, String title,
			String[] items, String exp, final OnAlertSelectId alertDo) {
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		final MenuAdapter adapter = new MenuAdapter(context, title, items, exp);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_menu_layout, null);
		ListView list = (ListView) layout.findViewById(R.id.content_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dlg.dismiss();
				int which = adapter.whiches.get(position);
				if (which >= 0) {
					alertDo.onClick(which);
				}
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.show();
		return dlg;
	}

	/**
	 * One row per entry: its text, its row layout and the index passed to onClick (-1 for the
	 * title and cancel rows).
	 */
	private static class MenuAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> texts = new ArrayList<String>();
		private List<Integer> layouts = new ArrayList<Integer>();
		List<Integer> whiches = new ArrayList<Integer>();

		MenuAdapter(Context context, String title, String[] items, String exp) {
			inflater = LayoutInflater.from(context);
			if (title != null) {
				add(title, R.layout.alert_dialog_menu_list_layout_title, -1);
			}
			for (int i = 0; i < items.length; i++) {
				add(items[i], R.layout.alert_dialog_menu_list_layout, i);
			}
			if (exp != null) {
				add(exp, R.layout.alert_dialog_menu_list_layout_special,
						items.length);
			}
			add(context.getString(R.string.app_cancel),
					R.layout.alert_dialog_menu_list_layout_cancel, -1);
		}

		private void add(String text, int layout, int which) {
			texts.add(text);
			layouts.add(layout);
			whiches.add(which);
		}

		public int getCount() {
			return texts.size();
		}

		public Object getItem(int position) {
			return texts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return layouts.get(position) != R.layout.alert_dialog_menu_list_layout_title;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows use different layouts, so convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(layouts.get(position), parent, false);
			((TextView) view.findViewById(R.id.popup_text)).setText(texts
					.get(position));
			return view;
		}
	}
}
