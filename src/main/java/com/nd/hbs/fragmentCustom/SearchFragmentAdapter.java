/*
 * Supplies three search result pages to the pager: a HospFragment, a SectionFragment and a
 * DocFragment, in that order. Each is created once in the constructor and kept for the adapter's
 * life.
 */
package com.nd.hbs.fragmentCustom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.common.MLog;
import com.nd.hbs.fragment.DocFragment;
import com.nd.hbs.fragment.HospFragment;
import com.nd.hbs.fragment.SectionFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentAdapter extends FragmentPagerAdapter {
	 List<Fragment> fragments=new ArrayList<Fragment>();
	public SearchFragmentAdapter(FragmentManager fm) {
		super(fm);
		fragments.add(new HospFragment());
		fragments.add(new SectionFragment());
		fragments.add(new DocFragment());
		MLog.i("fragment","adapter:create");
	}

	@Override
	public Fragment getItem(int position) {
		MLog.i("fragment","adapter:"+position);
		// Returns the stored instance, so positions 0, 1 and 2 map to hospitals, sections and
		// doctors; any other position throws.
		return fragments.get(position);
	}

	@Override
	public int getCount() {

		return fragments.size();
	}
}
