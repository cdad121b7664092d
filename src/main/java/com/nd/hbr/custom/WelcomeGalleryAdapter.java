package com.nd.hbr.custom;

import android.app.Activity;

/**
 * Guide pages replayed from Settings (guide1 to guide4) with their dots. The button on the last
 * page closes the screen, going back to Settings.
 */
public class WelcomeGalleryAdapter extends IndexGalleryAdapter {

	public WelcomeGalleryAdapter(Activity localContext) {
		super(localContext);
	}

	@Override
	protected void onLastPage() {
		mContext.finish();
	}
}
