/*
 * The indicator reads the adapter's page count afresh on every draw, so it follows adapter changes
 * once redrawn. setViewPager must be called first: it takes over the pager's single page-change
 * listener slot and copies the current item, and setCurrentItem dereferences the pager without a
 * null check. mCurrentPage is the only drawing state; both programmatic moves and swipes update it
 * and call invalidate.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nd.common.DensityHp;

/**
 * 线条样式的页码指示器: one short line per page, centred, the current page's line highlighted.
 * It is the pager's page-change listener and passes every callback on to the listener given
 * with setOnPageChangeListener.
 */
public class linePageIndicator extends View implements PageIndicator {
	private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mLineWidth;
	private float mGapWidth;

	public linePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lengths are converted from dp to pixels once, here; onMeasure later reuses the stroke
		// width for the default height.
		mLineWidth = DensityHp.dipToPx(context, 12);
		mGapWidth = DensityHp.dipToPx(context, 4);
		float strokeWidth = DensityHp.dipToPx(context, 2);
		mPaintUnselected.setColor(0xFFBBBBBB);
		mPaintUnselected.setStrokeWidth(strokeWidth);
		mPaintSelected.setColor(0xFF33B5E5);
		mPaintSelected.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until a pager with an adapter is attached the view stays blank.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// With no pages, (count - 1) gaps would give a negative row width, so drawing stops here.
		if (count == 0) {
			return;
		}
		// Row width, e.g. 3 pages with 12px lines and 4px gaps: 3*12 + 2*4 = 44px; in a 100px
		// content width the first line starts (100 - 44) / 2 = 28px past the left padding.
		float total = count * mLineWidth + (count - 1) * mGapWidth;
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float y = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Each line starts one line-plus-gap step after the last, so with 12px lines and 4px
			// gaps the third line (i = 2) starts 32px after the first.
			float x = left + i * (mLineWidth + mGapWidth);
			canvas.drawLine(x, y, x + mLineWidth, y, i == mCurrentPage ? mPaintSelected
					: mPaintUnselected);
		}
	}

	/**
	 * Without an exact height the view is as tall as the line plus the vertical padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// The stroke width is rounded up, so a 2.5px stroke gives 3px plus the padding.
			height = (int) Math.ceil(mPaintSelected.getStrokeWidth()) + getPaddingTop()
					+ getPaddingBottom();
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				height);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager; callers wanting page events must
		// register them on this view, which forwards them.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// mCurrentPage is set directly so the highlight matches item without waiting for an
		// onPageSelected callback.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
