/*
 * Stores a context and a state holder for an adapter, a grid view, a control view and a text
 * value.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.nd.hbr.custom.DocSourceAdapter;

/**
 * 更多医号
 */
public class DocSource {
	private Context context;
	private DocSourceState state = new DocSourceState();

	public DocSource(Context context) {
		this.context = context;
	}

	final class DocSourceState {
		DocSourceAdapter docSourceAdapter;
		GridView gv_source;
		View control;
		String sourceString;
	}
}
