/*
 * Controls a status panel with loading, error and empty variants, looked up by R.id_loading ids
 * either in an Activity's content or inside a given View. Both setup paths hide the three variants
 * and start the R.drawable.loading animation from a pre-draw listener. Loading(), error() and
 * nothing() each show the container with exactly one variant visible, and hide() hides the
 * container.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hbs.R;

public class Loading {

	G g = new G();
	private Activity activity;

	public Loading(Activity activity) {
		this.activity = activity;
		initG();
	}

	/**
	 * For a panel that sits inside an inflated view rather than the activity's content.
	 */
	public Loading(View v) {
		initGByView(v);
	}

	private void initGByView(View v) {
		g.txt_loadingstr = (TextView) v
				.findViewById(R.id_loading.txt_loadingstr);
		g.txt_error = (TextView) v.findViewById(R.id_loading.txt_error);
		g.txt_error = (TextView) v.findViewById(R.id_loading.txt_error);
		g.txt_nothing = (TextView) v.findViewById(R.id_loading.txt_nothing);
		g.rly_loading = (RelativeLayout) v
				.findViewById(R.id_loading.rly_loading);
		g.rly_container = (RelativeLayout) v
				.findViewById(R.id_loading.rly_container);
		g.ly_error = (LinearLayout) v.findViewById(R.id_loading.ly_error);
		g.ly_nothing = (LinearLayout) v
				.findViewById(R.id_loading.ly_nothing);
		g.img_loading = (ImageView) v.findViewById(R.id_loading.img_loading);
		g.rly_loading.setVisibility(View.GONE);
		g.ly_error.setVisibility(View.GONE);
		g.ly_nothing.setVisibility(View.GONE);
		
		startLoadingAnim(true);
	}

	/**
	 * With true, loads the animation resource, caches it in g.ad and starts it on each pre-draw
	 * (start has no effect while it is already running). With false, restarts the drawable already
	 * in the image view by stopping it first if it runs. The Boolean is unboxed, so it must not be
	 * null, and R.drawable.loading must be an AnimationDrawable or the cast throws.
	 */
	public void startLoadingAnim(Boolean create) {
		if (create) {
			g.img_loading.setImageResource(R.drawable.loading);
			g.ad = (AnimationDrawable)g.img_loading.getDrawable();
			g.img_loading.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							g.ad.start();
							return true;
						}
					});
		} else {
			g.ad = (AnimationDrawable)g.img_loading.getDrawable();
			
			if (g.ad.isRunning()) {
				g.ad.stop();
			}
			g.ad.start();
		}
	}

	/**
	 * The Boolean is unboxed here as well, so it must not be null.
	 */
	public void setShowLoadStr(Boolean isShow) {
		if (isShow) {
			g.txt_loadingstr.setVisibility(TextView.VISIBLE);
		} else {
			g.txt_loadingstr.setVisibility(TextView.GONE);
		}
	}

	public void setLoadStr(String text) {
		g.txt_loadingstr.setText(text);
	}

	public void setErrorTxt(String text) {
		g.txt_error.setText(text);
	}

	public void setNothingTxt(String text) {
		g.txt_nothing.setText(text);
	}

	class G {

		TextView txt_loadingstr;
		TextView txt_error;
		TextView txt_nothing;
		RelativeLayout rly_loading;
		RelativeLayout rly_container;
		LinearLayout ly_error;
		LinearLayout ly_nothing;
		ImageView img_loading; 
		AnimationDrawable ad;
		ILoading iLoading;
	}

	void initG() {
		g.txt_loadingstr = (TextView) activity
				.findViewById(R.id_loading.txt_loadingstr);
		g.txt_error = (TextView) activity
				.findViewById(R.id_loading.txt_error);
		g.txt_error = (TextView) activity
				.findViewById(R.id_loading.txt_error);
		g.txt_nothing = (TextView) activity
				.findViewById(R.id_loading.txt_nothing);
		g.rly_loading = (RelativeLayout) activity
				.findViewById(R.id_loading.rly_loading);
		g.rly_container = (RelativeLayout) activity
				.findViewById(R.id_loading.rly_container);
		g.ly_error = (LinearLayout) activity
				.findViewById(R.id_loading.ly_error);
		g.ly_nothing = (LinearLayout) activity
				.findViewById(R.id_loading.ly_nothing);
		g.img_loading = (ImageView) activity
				.findViewById(R.id_loading.img_loading);
		g.rly_loading.setVisibility(View.GONE);
		g.ly_error.setVisibility(View.GONE);
		g.ly_nothing.setVisibility(View.GONE);
		
		g.img_loading.setImageResource(R.drawable.loading);
		
		// Held in a final local rather than g.ad, so on this path g.ad stays unset until
		// startLoadingAnim is called.
		final AnimationDrawable ad = (AnimationDrawable)g.img_loading.getDrawable();
		g.img_loading.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ad.start();
						return true;
					}
				});
	}

	/**
	 * Has a void return type, so this is an ordinary method that shares the class name, not a
	 * constructor.
	 */
	public void Loading() {
		g.rly_container.setVisibility(View.VISIBLE);
		g.rly_loading.setVisibility(View.VISIBLE);
		g.ly_error.setVisibility(View.GONE);
		g.ly_nothing.setVisibility(View.GONE);
	}

	public void error(final ILoading iLoading) {
		g.rly_container.setVisibility(View.VISIBLE);
		g.rly_loading.setVisibility(View.GONE);
		g.ly_error.setVisibility(View.VISIBLE);
		g.ly_nothing.setVisibility(View.GONE);
		// The whole error panel is the tap target. Each call replaces the previous listener, and a
		// null callback leaves taps without effect.
		g.ly_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iLoading != null)
					iLoading.reload();
			}
		});
	}

	public void nothing() {
		g.rly_container.setVisibility(View.VISIBLE);
		g.rly_loading.setVisibility(View.GONE);
		g.ly_error.setVisibility(View.GONE);
		g.ly_nothing.setVisibility(View.VISIBLE);
	}

	public void hide() {
		g.rly_container.setVisibility(View.GONE);
	}

	public interface ILoading {
		void reload();
	}
}
