/*
 * WebView that only adds the constructor used when it is inflated from XML.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NdWebView extends WebView {

	public NdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
}
