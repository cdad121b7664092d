/*
 * Shows an update prompt whose update_tip layout holds a confirm panel and a progress panel, with
 * one of them visible at a time. onCreate inflates the layout, caches its views in the inner G
 * holder and starts on the confirm panel. The chained setters then fill in text, wire the buttons
 * and switch panels. Setters other than setMiddleStr dereference views that are looked up in
 * onCreate, so they must run after the dialog is created. cancel and dismiss both end by notifying
 * an optional Icancle callback.
 */
package com.nd.hbs.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hbs.R;

public class UpdateDialog extends AlertDialog {

	public G g = new G();

	/**
	 * Optional close callback, set through setCancle; it may stay null.
	 */
	Icancle icancle;
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateDialog(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_tip);
		initViews();
		// Default state: the confirm buttons are shown and the progress bar stays hidden until
		// setShowProgress is called.
		setShowConfrim();
	}

	private void initViews() {

		g.btn_cancle = (Button) findViewById(R.id_uptip.btn_cancle);

		g.btn_confirm = (Button) findViewById(R.id_uptip.btn_confirm);

		g.ly_confirm = (LinearLayout) findViewById(R.id_uptip.ly_confirm);

		g.ly_progress = (LinearLayout) findViewById(R.id_uptip.ly_progress);

		g.txt_top = (TextView) findViewById(R.id_uptip.txt_top);

		g.txt_middle = (TextView) findViewById(R.id_uptip.txt_middle_1);
		g.txt_middle.setMovementMethod(ScrollingMovementMethod.getInstance());

		g.update_progress = (ProgressBar) findViewById(R.id_uptip.update_progress);

	}

	public UpdateDialog setTopStr(String topStr) {
		g.txt_top.setText(topStr);
		return this;
	}

	/**
	 * The text is parsed as HTML, so markup in the notes is rendered. A null string leaves the
	 * current text unchanged.
	 */
	public UpdateDialog setMiddleStr(String middleStr) {
		if(g.txt_middle!=null&&middleStr!=null){
			g.txt_middle.setText(Html.fromHtml(middleStr));
		}
		return this;
	}

	public UpdateDialog setbtnConfirmOnClickListener(View.OnClickListener v) {
		g.btn_confirm.setOnClickListener(v);
		return this;
	}

	public UpdateDialog setbtnCancleOnClickListener(View.OnClickListener v) {
		g.btn_cancle.setOnClickListener(v);
		return this;
	}

	public UpdateDialog setShowConfrim() {
		g.ly_confirm.setVisibility(View.VISIBLE);
		g.ly_progress.setVisibility(View.GONE);
		return this;
	}

	public UpdateDialog setShowProgress() {
		g.ly_confirm.setVisibility(View.GONE);
		g.ly_progress.setVisibility(View.VISIBLE);
		return this;
	}

	public UpdateDialog setUpdateProgress(Integer progress) {
		g.update_progress.setProgress(progress);
		return this;

	}

	public class G {

		public TextView txt_top;

		public TextView txt_middle;
		public LinearLayout ly_confirm;
		public LinearLayout ly_progress;
		public Button btn_cancle;
		public Button btn_confirm;
		public ProgressBar update_progress;

	}

	public interface Icancle{
		public void setCancle();
	}
	@Override
	public void cancel() {
		// super.cancel() goes through dismiss(), which would also fire the callback. Clearing the
		// field for that call and restoring it afterwards makes cancel notify only once.
		Icancle c = icancle;
		icancle = null;
		super.cancel();
		icancle = c;
		if(icancle!=null){
			icancle.setCancle();
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		if(icancle!=null){
			icancle.setCancle();
		}
	}
	public void setCancle(Icancle icancle) {
		this.icancle = icancle;
	}

}
