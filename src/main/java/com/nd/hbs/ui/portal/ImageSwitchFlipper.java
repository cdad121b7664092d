/*
 * A ViewFlipper with only the XML-inflation constructor, so it can be used in layouts; it adds no
 * behaviour.
 */
package com.nd.hbs.ui.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class ImageSwitchFlipper extends ViewFlipper{

	public ImageSwitchFlipper(Context context, AttributeSet att) {
		super(context,att);

	}

}
