/*
 * Hosts a three-page search result screen. It reads the search text from the launching intent's
 * extras, sets the header title and the footer, and records the server date in the public g
 * holder. It then binds a ViewPager to a SearchFragmentAdapter and links a linePageIndicator to
 * that pager.
 */
package com.nd.hbs.fragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.nd.hbr.service.AppParam;
import com.nd.hbs.R;
import com.nd.hbs.fragmentCustom.SearchFragmentAdapter;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.SearchEditText;
import com.nd.hbs.ui.TopInclude;
import com.nd.hbs.ui.linePageIndicator;

import java.util.Date;

public class SearchFragmentActivity extends FragmentActivity {
	SearchFragmentAdapter mAdapter;
	ViewPager mPager;

	public G g = new G();

	void initG() {
		new FootNew(this).init();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Without extras, g.search stays null and is passed as it is to the header.
			g.search = bundle.getString(SearchEditText.EXTRA_NAME);
		}
		new TopInclude(this).initTop("搜索结果", g.search);
		g.date = ((AppParam) this.getApplication()).getServerDate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fgactivity_search);
		initG();
		mAdapter = new SearchFragmentAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id_fgactivity_search.pager);
		mPager.setAdapter(mAdapter);

		// Keeps one page on each side of the shown page alive, along with the shown page itself.
		mPager.setOffscreenPageLimit(1);
		linePageIndicator indicators = (linePageIndicator) findViewById(R.id_fgactivity_search.indicators);
		indicators.setViewPager(mPager);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	public class G {
		public String search;
		public Date date;
	}
}
