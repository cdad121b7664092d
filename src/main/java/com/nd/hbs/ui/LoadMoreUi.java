/*
 * Drives a footer-style panel inflated from R.layout.loadmore, switching it between a loading row,
 * an error row with a reload button, and hidden. The inflated g.loadView has no parent, so the
 * caller must add it to a view hierarchy. The other G fields are looked up inside it.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.hbs.R;

public class LoadMoreUi {

	Activity activity;
	public G g = new G();

	public LoadMoreUi(Activity activity){
		this.activity = activity;
		initG();
		
	}
	
	void initG(){
		g.loadView = LayoutInflater.from(activity).inflate(R.layout.loadmore, null);
		g.btn_reload = (Button) g.loadView.findViewById(R.id_loadmore.btn_reload);
		g.rly_error = (RelativeLayout) g.loadView.findViewById(R.id_loadmore.rly_error);
		g.rly_loading = (RelativeLayout) g.loadView.findViewById(R.id_loadmore.rly_loading);
		g.rly_container = (RelativeLayout) g.loadView.findViewById(R.id_loadmore.rly_container);
		g.rly_error.setVisibility(View.GONE);
		g.rly_loading.setVisibility(View.GONE);
	}
	
	public class G{
		public View loadView;
		public Button btn_reload;
		public RelativeLayout rly_error;
		public RelativeLayout rly_loading;
		public RelativeLayout rly_container;
		Iloadmore iloadmore;
	}
	
	public void loading(){
		g.loadView.setVisibility(View.VISIBLE);
		g.rly_error.setVisibility(View.GONE);
		g.rly_loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each call replaces the reload button's listener with one that calls the given callback; with
	 * a null callback the button does nothing.
	 */
	public void error(final Iloadmore iloadmore){
		g.loadView.setVisibility(View.VISIBLE);
		g.rly_error.setVisibility(View.VISIBLE);
		g.rly_loading.setVisibility(View.GONE);
		g.btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iloadmore!=null)
				iloadmore.reload();
			}
		});
	}
	/**
	 * Also hides rly_container, which loading() and error() do not make visible again.
	 */
	public void hide(){
		g.loadView.setVisibility(View.GONE);
		g.rly_container.setVisibility(View.GONE);
	}
	
	public interface Iloadmore{
		void reload();
	}
}
