/*
 * Dialog with a title and a list whose rows come from a HospConditionListAdapter. onCreate
 * inflates the layout and binds both views into g, and setTopStr and setContent fill them and
 * return the dialog for chaining.
 */
package com.nd.hbs.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hbr.custom.HospConditionListAdapter;
import com.nd.hbs.R;

public class ListViewDialog extends AlertDialog {
	public ListViewDialog(Context context) {
		super(context);

	}

	public ListViewDialog(Context context, int theme) {
		super(context, theme);

	}
	public class G{
	
		public TextView txt_top;
		public ListView lv_content;

	}

	public G g = new G();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_listview);
		initG();	
	}

	private void initG() {
	
		
		g.txt_top = (TextView) findViewById(R.id_lvdialog.txt_top);
		g.lv_content = (ListView) findViewById(R.id_lvdialog.lv_content);	
		
    
	}

	

	/**
	 * Needs onCreate to have run, since g.txt_top is null before that; setContent instead does
	 * nothing in that case.
	 */
	public ListViewDialog setTopStr(String topStr) {
		g.txt_top.setText(topStr);
		return this;
	}

	public ListViewDialog setContent(HospConditionListAdapter searchConditionAdapter) {
		if (g.lv_content != null) {
			g.lv_content.setAdapter(searchConditionAdapter);
		}
		return this;
	}

}
