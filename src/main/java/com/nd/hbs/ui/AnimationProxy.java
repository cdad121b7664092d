/*
 * Holds a context and a root view; its inflate-finish hook does nothing.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.view.View;

public class AnimationProxy {
	private View principal;
	private Context context;

	public AnimationProxy(Context context, View root) {
		this.context = context;
		this.principal = root;
	}

	protected void onFinishInflate() {

	}
}
