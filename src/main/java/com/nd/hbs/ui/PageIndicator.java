package com.nd.hbs.ui;

import android.support.v4.view.ViewPager;

/**
 * Implementers are themselves the pager's page-change listener. setOnPageChangeListener lets
 * callers still receive those callbacks through the indicator.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);
    
    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page.
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
}
