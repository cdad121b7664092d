/*
 * Shows the search_empty layout and nothing else.
 */
package com.nd.hbs;

import android.app.Activity;
import android.os.Bundle;

public class Search_Empty extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_empty);
	}
}
