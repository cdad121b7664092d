/*
 * Shows results for one query across three embedded activities, Search_HospActivity,
 * Search_SectionActivity and Search_DocActivity, hosted by the LocalActivityManager and paged in a
 * ViewPager that has an empty padding view at each end. onCreate reads the query and search type
 * from the intent, builds the pages, moves to the starting page and starts that page's load. Each
 * later page loads the first time the pager settles on it, and the already list records which
 * pages have loaded. In all mode, a page that finds nothing advances the pager, so loading
 * cascades through the three pages until one reports results.
 */
package com.nd.hbs;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.nd.common.MLog;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbs.em.SearchTypeEm;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.SearchEditText;
import com.nd.hbs.ui.TopInclude;
import com.nd.hbs.ui.linePageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Search_ActivityGroup extends BaseActivity {
	/**
	 * Callbacks handed to the embedded activities' AsyncInit; initAsyncAll uses them to stop or
	 * move to the next page, while initAsync passes null.
	 */
	public interface IAsyncdo{
		void isNothing();
		void isOk();
		void isError();
	}
	public G g = new G();
	AsyncInitSv aSv;
	
    List<View> listViews = new ArrayList<View>();
    /**
     * Page indexes whose load has already started; each is checked before loading, so a page loads
     * at most once.
     */
    List<Integer> already=new ArrayList<Integer>();
  

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The buttons map to pages 1 to 3 because page 0 is padding.
			Integer id = v.getId();
			switch (id) {
			case R.id_search_group.btn_hosp:
				 g.mPager.setCurrentItem(1,true);
				break;
			case R.id_search_group.btn_sec:
                 g.mPager.setCurrentItem(2,true);
				break;
			case R.id_search_group.btn_doc:
                 g.mPager.setCurrentItem(3,true);
				break;
			}
		}
	};

	void initG() {
		new FootNew(Search_ActivityGroup.this).init();
		// all is the default when the intent carries no extras.
		g.searchTypeEm=SearchTypeEm.all;
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			g.search = bundle.getString(SearchEditText.EXTRA_NAME);
			g.searchTypeEm=(SearchTypeEm) bundle
					.getSerializable(SearchEditText.SEARCH_TYPE);
		}
		new TopInclude(this).initTop("搜索结果", g.search);
		
		g.activityManager = getLocalActivityManager();
		g.date = ((AppParam) getApplication()).getServerDate();
		g.mPager = (ViewPager) findViewById(R.id_fgactivity_search.pager);
		
		g.listbtns.add((Button) findViewById(R.id_search_group.btn_hosp));
		g.listbtns.add((Button) findViewById(R.id_search_group.btn_sec));
		g.listbtns.add((Button) findViewById(R.id_search_group.btn_doc));
		for (int i = 0; i < g.listbtns.size(); i++) {
			g.listbtns.get(i).setOnClickListener(onClickListener);
		}
		g.loading = findViewById(R.id_loading.rly_loading);
		g.loadingimg = (ImageView) findViewById(R.id_loading.img_loading);

		// 添加帧动画
		g.loadingimg.setImageResource(R.drawable.loading);

		// Started in onPreDraw so the view is attached when start() runs; the listener is never
		// removed, so start() is called before every draw.
		final AnimationDrawable ad = (AnimationDrawable) g.loadingimg
				.getDrawable();

		ViewTreeObserver observer = g.loadingimg.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				ad.start();
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_group);
		initG();
		
		initViews();
		
		g.pagerAdapter = new MyViewPagerAdapter(listViews);
		g.mPager.setAdapter(g.pagerAdapter);
		
		g.indicator = (linePageIndicator) this.findViewById(R.id_fgactivity_search.indicators);
		g.indicator.setViewPager(g.mPager);
		g.indicator.setOnPageChangeListener(pageChangeListener);
		int i;
		// In all mode the start page is 1; otherwise the enum's ordinal is used directly as the
		// page index, so the enum order must match pages 1 to 3.
		if(g.searchTypeEm.equals(SearchTypeEm.all)){
			i=1;
		}else {
			i=g.searchTypeEm.ordinal();	
		}
		g.mPager.setCurrentItem(i,true);

		// In all mode the group's overlay stays visible until one of the IAsyncdo callbacks hides
		// it.
		if(g.searchTypeEm.equals(SearchTypeEm.all)){
			g.loading.setVisibility(View.VISIBLE);
			initAsyncAll(i);
		}else{
			initAsync(i);
		}
		
		// Recorded so that a later settle on this page does not start its load a second time.
		already.add(i);
	}

	
	/**
	 * Example: in all mode Search_HospActivity finds nothing, so isNothing moves the pager to 2.
	 * onPageScrolled then fires with offset 0 for page 2, which is not yet in already, and the
	 * mode is still all, so initAsyncAll(2) runs. A success sets searchTypeEm to that page's type,
	 * and after that other pages load through initAsync.
	 */
	private void initAsyncAll(final int position) {
		if(position==1){
			// The embedded activities carry the ids "1" to "3" given in initViews, the page order.
			Search_HospActivity sHosp=(Search_HospActivity) g.activityManager.getActivity(String.valueOf(position));
			sHosp.AsyncInit(new IAsyncdo() {
				
				@Override
				public void isOk() {
					MLog.i("page","isOk:"+position);
					g.searchTypeEm=SearchTypeEm.hosp;
					g.loading.setVisibility(View.GONE);
				}
				
				@Override
				public void isNothing() {
					//没有医院，进入科室页面
					MLog.i("page","isNothing:"+position);
					 // Changing the page starts the next page's load indirectly through
					 // onPageScrolled; the overlay is shown again while that page loads.
					 g.mPager.setCurrentItem(2,true);
					 g.loading.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void isError() {
					MLog.i("page","isError:"+position);
					g.loading.setVisibility(View.GONE);
				}
			});
		}
		if(position==2){
			Search_SectionActivity sSection=(Search_SectionActivity) g.activityManager.getActivity(String.valueOf(position));
			sSection.AsyncInit(new IAsyncdo() {
				
				@Override
				public void isOk() {
					MLog.i("page","isOk:"+position);
					g.searchTypeEm=SearchTypeEm.sec;
					g.loading.setVisibility(View.GONE);
				}
				
				@Override
				public void isNothing() {
					//没有科室，进入医生页面
					MLog.i("page","isNothing:"+position);
					 g.mPager.setCurrentItem(3,true);
					 g.loading.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void isError() {
					MLog.i("page","isError:"+position);
					g.loading.setVisibility(View.GONE);
				}
			});
		}
		if(position==3){
			Search_DocActivity sDoc=(Search_DocActivity) g.activityManager.getActivity(String.valueOf(position));
			sDoc.AsyncInit(new IAsyncdo() {
				
				@Override
				public void isOk() {
					MLog.i("page","isOk:"+position);
					g.searchTypeEm=SearchTypeEm.doc;
					g.loading.setVisibility(View.GONE);
				}
				
				@Override
				public void isNothing() {
					//没有搜索到,没有动作
					MLog.i("page","isNothing:"+position);
					 // Page 3 is the last, so the cascade ends here and the overlay is hidden.
					 g.loading.setVisibility(View.GONE);
				}
				
				@Override
				public void isError() {
					MLog.i("page","isError:"+position);
					g.loading.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Loads one page with no callback; positions other than 1 to 3 do nothing.
	 */
	private void initAsync(int position) {
		if(position==1){
			Search_HospActivity sHosp=(Search_HospActivity) g.activityManager.getActivity(String.valueOf(position));
			sHosp.AsyncInit(null);
		}
		if(position==2){
			Search_SectionActivity sSection=(Search_SectionActivity) g.activityManager.getActivity(String.valueOf(position));
			sSection.AsyncInit(null);
		}
		if(position==3){
			Search_DocActivity sDoc=(Search_DocActivity) g.activityManager.getActivity(String.valueOf(position));
			sDoc.AsyncInit(null);
		}
	}

	/**
	 * Runs each time the pager settles on a content page, even when that page's load has already
	 * run.
	 */
	private void startLoadingAnim(int position) {
		if(position==1){
			Search_HospActivity sHosp=(Search_HospActivity) g.activityManager.getActivity(String.valueOf(position));
			sHosp.startLoadingAnim();
		}
		if(position==2){
			Search_SectionActivity sSection=(Search_SectionActivity) g.activityManager.getActivity(String.valueOf(position));
			sSection.startLoadingAnim();
		}
		if(position==3){
			Search_DocActivity sDoc=(Search_DocActivity) g.activityManager.getActivity(String.valueOf(position));
			sDoc.startLoadingAnim();
		}
	}

	private void initViews() {
        LocalActivityManager manager = getLocalActivityManager();
        
        Intent hospIntent = new Intent(this, Search_HospActivity.class);
        hospIntent.putExtra(SearchEditText.EXTRA_NAME, g.search);
        Intent sectionIntent = new Intent(this, Search_SectionActivity.class);
        sectionIntent.putExtra(SearchEditText.EXTRA_NAME, g.search);
        Intent docIntent = new Intent(this, Search_DocActivity.class);
        docIntent.putExtra(SearchEditText.EXTRA_NAME, g.search);
        // Ids "1" to "3" match the page indexes, so getActivity(String.valueOf(position)) finds
        // the activity shown on that page.
        Window w1 = manager.startActivity("1", hospIntent);
        Window w2 = manager.startActivity("2", sectionIntent);
        Window w3 = manager.startActivity("3", docIntent);
        
        // Empty views at index 0 and 4 pad the ends; onPageSelected bounces off them back to pages
        // 1 and 3.
        listViews.add(new View(this));
        listViews.add(w1.getDecorView());
        listViews.add(w2.getDecorView());
        listViews.add(w3.getDecorView());
        listViews.add(new View(this));
    } 

    public class MyViewPagerAdapter extends PagerAdapter
    {
        private List<View> mListViews;
        @Override
        public int getItemPosition(Object object) {
        	return super.getItemPosition(object);
        }
        
        public void setListViews(List<View> mListViews)
        {
            this.mListViews = mListViews;
        }

        public MyViewPagerAdapter(List<View> mListViews)
        {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {	
            // Only detaches the view from the pager; the view stays in mListViews and is added
            // again in instantiateItem.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {	
            // The view itself is returned as the key object, which matches the identity test in
            // isViewFromObject.
            container.addView(mListViews.get(position), 0);
            MLog.i("view","instantiateItem:"+position);
            
            return mListViews.get(position);
        }

        @Override
        public int getCount()
        {
            return  mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
    }
    
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {MLog.i("view","onPageScrollStateChanged="+state);
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        	MLog.i("view","onPageScrolled:arg0="+arg0+"arg1="+arg1+"arg2="+arg2);
        	// An offset of 0 means the pager rests exactly on page arg0; the padding pages are
        	// excluded, e.g. resting on page 2 with five views passes every test.
        	if (arg1==0
        			&& arg0!=(listViews.size()-1) 
        			&& arg0!=0      		
        			&& listViews.size()>arg0 ){
        		startLoadingAnim(arg0);
        		MLog.i("view","startLoadingAnim:"+arg0);
        		if(!already.contains(arg0)){
        			if(g.searchTypeEm.equals(SearchTypeEm.all)){
	        			initAsyncAll(arg0);
        			}else{
        				initAsync(arg0);
        			}
        			already.add(arg0);
        		}
        	}

            
        }

        @Override
        public void onPageSelected(int arg0)
        {
        	// Padding pages never stay selected: page 0 jumps to 1, and the last page (4) jumps to
        	// 3.
        	if(arg0==0){
        		g.mPager.setCurrentItem(1,true);
        	}else if(arg0==listViews.size()-1){
        		g.mPager.setCurrentItem(listViews.size()-2,true);
        	}else{
        		// Highlights the button for the selected page, where button i belongs to page i+1,
        		// and greys out the others.
        		for(int i=0;i<g.listbtns.size();i++){
        			if(arg0==i+1){
        				g.listbtns.get(i).setTextColor(getResources().getColor(R.color.blue));;
        			}else{
        				g.listbtns.get(i).setTextColor(getResources().getColor(R.color.black_low));;
        			}
        		}
        	}
        	MLog.i("view","selected:"+arg0);
        }

    };

	/**
	 * Shared by onCreate, the async callbacks and the pager listener; searchTypeEm changes from
	 * all to a single type once a page reports results.
	 */
	public class G {
		MyViewPagerAdapter pagerAdapter;
		public String search;
		public Date date;
		SearchTypeEm searchTypeEm;
		
		ViewPager mPager;
		List<Button> listbtns=new ArrayList<Button>();;
		
		LocalActivityManager activityManager;
		linePageIndicator indicator;
		View loading;
		ImageView loadingimg;
	}

}
