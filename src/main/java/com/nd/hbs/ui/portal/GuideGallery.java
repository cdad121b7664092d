/*
 * A Gallery subclass that adds nothing but the constructor used when inflating it.
 */
package com.nd.hbs.ui.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
