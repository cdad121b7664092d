/*
 * Quick booking screen for the doctor passed as the "DOCTOR" extra. onCreate inflates the layout,
 * and Domain then looks up its views. initDomain fills the doctor details from doctorEn.
 * loadOrderDate fetches the doctor's bookable date counts in the background. The first returned
 * entry's counts are copied onto doctorEn, and DocSourceAdapter shows them in the grid. doctorEn
 * is shared by both steps and must be set before either runs.
 */
package com.nd.hbs.quickorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.DocSourceAdapter;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.bll.SourceBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.HashMap;
import java.util.List;

public class QuickOrderActivity extends BaseActivity
{
	private DoctorEn doctorEn;
	private Domain domain;
	private HashMap<Integer, SourceEn> souHashMap = new HashMap<Integer, SourceEn>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_order);

		// Domain looks views up by id, so it has to be created after setContentView.
		domain = new Domain(this);

		TopInclude topInclude = new TopInclude(this);

		topInclude.initWidthLeft("快速预约");

		FootNew footNew = new FootNew(this);

		footNew.init();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// If the bundle or the "DOCTOR" extra is missing, doctorEn stays null and the first access
		// in initDomain throws.
		if (bundle != null)
		{
			Object oDoctor = bundle.get("DOCTOR");
			if (oDoctor != null)
			{
				doctorEn = (DoctorEn) oDoctor;
			}

		}

		initDomain();

		loadOrderDate();
	}

	/** 初始化全局的variable */
	private void initDomain()
	{

		// The source count views and the hr button are hidden, and the date grid is shown instead.
		domain.resourceNum.setVisibility(View.GONE);
		domain.resourceText.setVisibility(View.GONE);
		domain.hosp.setText(StringHp.nullToString(doctorEn.getHosp_name()));
		domain.sec.setText(StringHp.nullToString(doctorEn.getSpecialty_name()));
		// The level text is the grade name followed by the second grade as mapped by DicSv.
		domain.level.setText(StringHp.nullToString(doctorEn.getGrade_name())
				+ DicSv.getDoctorGrade2(StringHp.nullToString(doctorEn
						.getGrade2())));
		domain.name.setText(StringHp.nullToString(doctorEn.getDoctor_name()));
		domain.txt_distance
				.setText(StringHp.nullToString(doctorEn.getDistance()));
		// The bar runs from 0 to 100, and scoreToProgress turns the doctor's score into a position
		// on that scale.
		domain.rb_ef.setMax(100);
		domain.rb_ef
				.setProgress(DoctorBll.scoreToProgress(doctorEn.getScore()));
		String feat = StringHp.nullToString(doctorEn.getFeat());
		// An empty or null speciality shows the placeholder text instead of an empty label.
		if (feat.equals(""))
		{
			feat = "暂无信息";
		}
		domain.feat.setText("擅长：" + feat);
		domain.txt_likenum.setText(StringHp.nullToString(StringHp
				.String2Int(doctorEn.getCommentcount())));
		domain.gv_source.setVisibility(View.VISIBLE);
		domain.hr.setVisibility(View.GONE);

		int failimgsrc = R.drawable.woman_doctor;
		// getSex must be non-null here; "1" picks the male fallback image and any other value
		// keeps the female one.
		if (doctorEn.getSex().equals("1"))
		{
			failimgsrc = R.drawable.man_doctor;
		}

		// The photo loads through the shared ImageLoader, which uses the chosen drawable as its
		// fallback image.
		ImageLoader.getInstance(QuickOrderActivity.this)
				.setMaxLinked(ImageLinkCountSv.DOC_LIST_LISTVIEW)
				.addTask(doctorEn.getPhoto(), domain.image, failimgsrc);
	}

	/** 获取显示号源日期 */
	public void loadOrderDate()
	{
		new AsyncRequest(this, new AsyncRequest.RequestCallBack()
		{

			@Override
			public Result<?> loadData(AsyncRequest.Params params)
			{
				SourceBll sourceBll = new SourceBll(QuickOrderActivity.this);
				Integer bookdays = StringHp.String2Int(doctorEn.getBook_days());

				int type = doctorEn.getBookstarttype();
				// At least 7 days are always requested: book_days "3" asks for 7, and "14" asks
				// for 14.
				if (bookdays < 7)
					bookdays = 7;

				// This runs inside AsyncRequest's loadData, and the returned Result is handed to
				// loadAfter below.
				Result<List<SourceEn>> r = sourceBll.GetDoctorDateNums(doctorEn
						.getDoctor_id(), bookdays, type);

				return r;
			}

			@Override
			public void loadBefore()
			{
			}

			@Override
			public void loadAfter(Result<?> result)
			{
				// A null, failed or empty result leaves the grid unfilled.
				if (result != null && result.getR() && result.getT() != null
						&& !((List<?>) result.getT()).isEmpty())
				{

					@SuppressWarnings("unchecked")
					List<SourceEn> results = (List<SourceEn>) result.getT();

					// Only the first entry is used. Its date counts are copied onto doctorEn before
					// the adapter reads it.
					SourceEn sEn = results.get(0);

					doctorEn.setSource_date_nums(sEn.getSource_date_nums());

					DocSourceAdapter docSource = new DocSourceAdapter(
							QuickOrderActivity.this, doctorEn, 0);
					// The adapter fills gv_source from the doctorEn just updated, so the copy
					// above must come first.
					docSource.initAdapter(domain.gv_source);

				}

			}
		}, false).request();
	}

	/**
	 * Holds the screen's views, looked up once from the activity's inflated layout; it must be
	 * built after setContentView or every lookup returns null.
	 */
	public final class Domain
	{
		public TextView hosp, level, sec, name, feat, txt_distance,
				txt_likenum, txt_ssid, resourceText, resourceNum;

		public ImageView image;
		public Button hr;

		/** 疗效评分 */
		RatingBar rb_ef;

		/**
		 * gv_source receives the date-count adapter created in loadOrderDate.
		 */
		GridView gv_source;

		public Domain(QuickOrderActivity activity)
		{
			hosp = (TextView) activity.findViewById(R.id_item_doc.txt_dochosp);

			resourceNum = (TextView) activity
					.findViewById(R.id_item_doc.txt_sourcenum);

			resourceText = (TextView) activity
					.findViewById(R.id_item_doc.txt_sourcetxt);

			level = (TextView) activity.findViewById(R.id_item_doc.txt_doclevel);
			name = (TextView) activity.findViewById(R.id_item_doc.txt_docname);
			image = (ImageView) activity.findViewById(R.id_item_doc.img_doc);
			feat = (TextView) activity.findViewById(R.id_item_doc.txt_desc);
			hr = (Button) activity.findViewById(R.id_item_doc.btn_hr);
			sec = (TextView) activity.findViewById(R.id_item_doc.txt_docsec);
			txt_distance = (TextView) activity
					.findViewById(R.id_item_doc.txt_distance);
			txt_likenum = (TextView) activity
					.findViewById(R.id_item_doc.txt_likenum);

			txt_ssid = (TextView) activity.findViewById(R.id_item_doc.txt_ssid);

			rb_ef = (RatingBar) activity
					.findViewById(R.id_item_doc.rating_efficacy);

			gv_source = (GridView) activity
					.findViewById(R.id_item_doc.gv_source);

		}

	}
}
