/*
 * Shows the quick consultation screen: sets its layout and initializes the top bar with the title
 * "咨询详情".
 */
package com.nd.hbs;

import android.os.Bundle;

import com.nd.hbs.ui.TopInclude;

/*
 * 快速咨询
 */
public class QuickConsultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kszx_zjzx);
		
		TopInclude topInclude = new TopInclude(this);
		topInclude.initWidthLeft("咨询详情");
	    
	}
}
