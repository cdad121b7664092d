/*
 * Turns the views declared inside this layout into tabs. On the first layout pass it removes each
 * child and wraps it, together with a new TextView header, in a TabView. It then adds one
 * horizontal row of headers and one row of contents, and selects the first tab; later passes lay
 * out normally. Tab clicks, selectTab and changeOhter all go through TabView.selected, which hides
 * the previous content and shows the new one, and then report the old and new tab to the
 * OnChangeTabListener. The list of TabView objects, whose indexes match the generated header ids,
 * is the state these methods share.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hbs.R;
import com.nd.hbs.em.TypeEm;

import java.util.ArrayList;
import java.util.List;

/**
 * tab标签类
 */
public class TabControl extends LinearLayout {

	public interface OnChangeTabListener {
		void changeTab(TabView oldTabView, TabView newTabView,
				android.content.Context context);
	}

	private OnChangeTabListener changeTabListener;

	private List<TabView> list = new ArrayList<TabView>();

	private Context context;

	/**
	 * Stays null until the first layout pass selects tab 0.
	 */
	private TabView selectedView = null;

	/**
	 * Set after the one-time conversion so the children are not rebuilt on every layout pass.
	 */
	private Boolean hasFlyTab = false;

	public TabControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(VERTICAL);
	} 

	public TabControl(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(VERTICAL);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The declared children only exist after inflation, so the conversion runs at layout time.
		// Adding the two rows requests another layout, and that later pass takes the else branch.
		if (!hasFlyTab) {
			loadChildren(context);
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(HORIZONTAL);
			LinearLayout llcontent = new LinearLayout(context);
			llcontent.setOrientation(HORIZONTAL);
			for (int tabid = 0; tabid < list.size(); tabid++) {
				TabView tv = list.get(tabid);
				ll.addView(tv.getTab());
				llcontent.addView(tv.getContent());
			}
			// Because the constructors set a vertical orientation, the header row at index 0 sits
			// above the content row at index 1.
			addView(ll, 0);
			addView(llcontent, 1);
			firstSelectedView();
			hasFlyTab = true;
		} else {
			super.onLayout(true, l, t, r, b);
		}
	}

	/**
	 * 把子view变成tab
	 * 
	 * @param context
	 */
	private void loadChildren(android.content.Context context) {
		// Each header gets an equal share of the current width; for example, 480 px and three
		// children give 160 px per tab.
		int cNum = getChildCount();
		int w = getWidth();
		int width = w / cNum; 
		
		int num = 0;
		// Always takes child 0 and removes it at the end of the loop, so each pass handles the
		// next remaining child.
		while (getChildCount() != 0) {
			final View content = getChildAt(0);
			TextView tab = new TextView(context);
			// The header id is the tab's position in list, which getTabViewByTab and changeOhter
			// rely on.
			tab.setId(num);

			tab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_liebiao5));
			tab.setGravity(Gravity.CENTER);
			// The header text comes from the child's contentDescription.
			tab.setText(content.getContentDescription());
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					TabView tv = getTabViewByTab(v);

					// Clicking the tab that is already selected does nothing and fires no
					// callback.
					if (tv != selectedView) {
						tv.selected(selectedView);
						if (changeTabListener != null) {
							changeTabListener.changeTab(selectedView, tv, context);
						}
						selectedView = tv;
					}
				}
			});
			TabView tabView = new TabView(tab, content);
			tabView.setBgcolors(new int[] {
					getResources().getColor(R.color.gray_low),
					getResources().getColor(R.color.blue) });
			tabView.setBgDrawable(new Drawable[] {
					getResources().getDrawable(R.drawable.bg_liebiao5),
					getResources().getDrawable(R.drawable.bg_liebiao4) });
			// Index 1 of each array is the selected look and index 0 is the normal one.
			tabView.setBgType(TypeEm.BGDRAW);
			tabView.setTextcolors(new int[] {
					getResources().getColor(R.color.gray_low),
					getResources().getColor(R.color.blue) });

			tabView.setTabWidth(width);

			list.add(tabView);
			num++;
			removeView(content);
		}
	}

	public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
		this.changeTabListener = onChangeTabListener;
	}

	/**
	 * 根据tab的view返回tab的list实体
	 * 
	 * @param v
	 * @return
	 */
	public TabView getTabViewByTab(View v) {
		TabView rv = null;
		for (int index = 0; index < list.size(); index++) {
			TabView tv = list.get(index);
			// Matches by view id; if several tabs share an id the last one wins, and null is
			// returned when none match.
			if (tv.getTab().getId() == v.getId()) {
				rv = tv;
			}
		}
		return rv;
	}

	/**
	 * 设置默认的tab
	 */
	public void firstSelectedView() {
		// Passes null because no tab was shown before, so nothing is deselected and no listener
		// call is made.
		TabView v = list.get(0);
		v.selected(null);
		selectedView = v;
	}

	/**
	 * 添加tab
	 * 
	 * @param tabView
	 */
	public void addTab(TabView tabView) {
		// Only appends to list; no header or content view is added to the layout here.
		list.add(tabView);
	}

	/**
	 * 添加多个tab
	 * 
	 * @param list
	 *            tab的集合
	 */
	public void addTabs(List<TabView> list) {
		for (int index = 0; index < list.size(); index++) {
			addTab(list.get(index));
		}
	}

	/**
	 * 设置tab的icon
	 * 
	 * @param resourceid
	 *            icon的id
	 * @param tabid
	 *            tab的id
	 */
	public void setIcon(int resourceid, int tabid) {
		TabView tabView = list.get(tabid);
		tabView.setTabIcon(resourceid);
	}

	public void setTabWidth(int width, int tabid) {

	}

	public void setTabHeight(int height) {

	}

	public void setTabName(String name, int tabid) {
		TabView view = list.get(tabid);
	}

	/**
	 * 根据tabid，获取当前tab的view
	 * 
	 * @param tabid
	 * @return
	 */
	public TabView getTab(int tabid) {
		return list.get(tabid);
	}

	/**
	 * 选择tab
	 * 
	 * @param tabid
	 */
	public void selectTab(int tabid) {
		// tabid is a list index, so a value outside 0 to size minus 1 throws
		// IndexOutOfBoundsException.
		TabView tv = getTab(tabid);
		if (tv != selectedView) {
			tv.selected(selectedView);
			if (changeTabListener != null) {
				changeTabListener.changeTab(selectedView, tv, context);
			}

			selectedView = tv;
		}
	}

	/**
	 * 切换到下一个tab
	 */
	public void changeOhter() {
		if (selectedView == null) {
			selectTab(0);
		} else {
			int id = selectedView.getTab().getId();
			// Wraps around to the first tab; for example, with three tabs id 2 becomes 0.
			id = (id + 1) % list.size();
			selectTab(id);
		}
	}

}
