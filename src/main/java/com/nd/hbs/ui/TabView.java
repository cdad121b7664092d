/*
 * Pairs a header TextView with its content view and switches both between a selected look and a
 * normal one. selected first deselects the previously shown TabView, then shows this content and
 * applies entry 1 of the color or drawable array chosen by bgType. deselected hides the content
 * and applies entry 0.
 */
package com.nd.hbs.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nd.hbs.em.TypeEm;

/**
 * Tab
 */
public class TabView {

	private TextView tab;
	private View content;
	private int[] textcolors;
	private int[] bgcolors;
	private Drawable[] bg;
	private TypeEm bgType;

	public TabView() {
	}

	/**
	 * Sets a default header size in pixels and hides the content until the tab is selected.
	 */
	public TabView(TextView tab, View content) {
		textcolors = new int[2];
		bgcolors = new int[2];
		this.tab = tab;
		this.tab.setWidth(100);
		this.tab.setHeight(60);
		this.tab.setPadding(5, 0, 0, 0);
		this.content = content;
		this.content.setVisibility(View.GONE);
	}

	public TextView getTab() {
		return tab;
	}

	public void setTab(TextView tab) {
		this.tab = tab;
	}

	public View getContent() {
		return content;
	}

	public void setContent(View content) {
		this.content = content;
	}

	public void setTabIcon(int resourceid) {
		tab.setBackgroundResource(resourceid);
	}

	/**
	 * setBgType must be called before this, because a switch on a null enum throws
	 * NullPointerException.
	 */
	public void selected(TabView old) {
		if (old != null) {
			old.deselected();
		}
		getContent().setVisibility(View.VISIBLE);
		getTab().setVisibility(View.VISIBLE);

		// BGCOLOR needs setBgcolors and BGDRAW needs setBgDrawable, each with at least two
		// entries.
		switch (bgType) {
		case BGCOLOR:
			getTab().setBackgroundColor(bgcolors[1]);
			break;
		case BGDRAW:
			getTab().setBackgroundDrawable(bg[1]);
			break;
		default:
			break;
		}
	}

	public void deselected() {
		getContent().setVisibility(View.GONE);
		// The header stays visible; only the content is hidden.
		getTab().setVisibility(View.VISIBLE);

		switch (bgType) {
		case BGCOLOR:
			getTab().setBackgroundColor(bgcolors[0]);
			break;
		case BGDRAW:
			getTab().setBackgroundDrawable(bg[0]);
			break;
		default:
			break;
		}

	}

	public void setBgcolors(int[] bgcolors) {
		this.bgcolors = bgcolors;
	}

	public void setTextcolors(int[] textcolors) {
		this.textcolors = textcolors;
	}

	public void setTabWidth(int tabWidth) {
		tab.setWidth(tabWidth);
	}

	public void setBgDrawable(Drawable[] bg) {
		this.bg = bg;
	}

	public void setBgType(TypeEm bgType) {
		this.bgType = bgType;
	}
}
