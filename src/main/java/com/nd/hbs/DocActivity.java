/*
 * Shows a paged list of doctors and opens HrCorfimActivity for the doctor the user taps. onCreate
 * calls initG, which copies the launch extras into the shared holder g, works out a date offset
 * and builds a PageSv wired to initUi, initPage and notifyDataSetChanged; AsyncInit then starts
 * loading. initPage picks one of three DoctorBll queries according to which extras were given,
 * appends the results to p.data, advances p.page and decides when loading ends. initUi creates the
 * adapter once and pauses image loading while the list scrolls.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.nd.common.DateHp;
import com.nd.common.ImageLoader;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.DocListAdapter;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class DocActivity extends BaseActivity
{
	/**
	 * Holds the values read from the launch extras, which initPage, initDateIndex and the click
	 * handlers read later. The initial specialty_id is overwritten by the SPECIALTY_ID extra
	 * whenever extras are present.
	 */
	public class G
	{
		SpecialtyEn	specialtyEn;
		DoctorEn doctorRecEn;
		public Date date;
		String specialty_id="asdf";
		String hosp_id;
		public String doctors;
		public String time;
		public Integer dateIndex;
		public DoctorEn doctorEnChoose;
		/**
		 * Holds the TIME_ID extra; it goes to the date-based doctor query and is forwarded to the
		 * confirm screen.
		 */
		public int		sched_name=0;
		/**
		 * A value of 1 selects the hospital, specialty and date query in initPage.
		 */
		public int	fromId=0;
	}

	public G							g				= new G();

	public PageSv<DoctorEn, DocListAdapter>	p;
	/**
	 * onActivityResult reacts only to this code paired with LoginActivity.RESULT_CODE.
	 */
	public static final int				REQUEST_CODE		= 1;
	public static final String		SPECIALTY_EN	= "SPECIALTY_EN";
	public static final String		BOOK_DATE			= "BOOK_DATE";
	public static final String		TIME_ID 		= "TIME_ID";
	public static final String		DOCTOR_EN	= "DOCTOR_EN";
	public static final String		FROM_ID	= "FROM_ID";
	public static final String		HOSP_ID	= "HOSP_ID";
	public static final String		SPECIALTY_ID	= "SPECIALTY_ID";
	
	
	void initG()
	{
		Pretool.clearHr();
		FootNew df = new FootNew(this);
		df.init();

		Bundle bund = getIntent().getExtras();
		// Without extras, g keeps its defaults (specialtyEn null, fromId 0, doctors null), so
		// initPage runs none of its queries.
		if (bund != null)
		{
			try
			{
				g.specialtyEn = new SpecialtyEn();
				String strSpecialtyEn = bund.getString(SPECIALTY_EN);
				g.date = (Date) bund.getSerializable(BOOK_DATE);
				g.sched_name  = bund.getInt(TIME_ID);
				String strRecDocEn = bund.getString(DOCTOR_EN);
				// If the JSON is empty or missing, the blank SpecialtyEn stays, so specialtyEn is
				// non-null here; initPage still needs a non-null specialty id to take its first
				// branch.
				if (strSpecialtyEn != null && !strSpecialtyEn.equals(""))
				{
					g.specialtyEn = JsonHp.Deserializate(strSpecialtyEn, g.specialtyEn);
				}
				if (strRecDocEn != null && !strRecDocEn.equals(""))
				{
					g.doctorRecEn = new DoctorEn();
					g.doctorRecEn = JsonHp.Deserializate(strRecDocEn, g.doctorRecEn);
				}

				g.doctors = bund.getString("doctorid");
				g.time = bund.getString("time");
				g.hosp_id = bund.getString(HOSP_ID);
				g.hosp_id = bund.getString(HOSP_ID);
				g.fromId = bund.getInt(FROM_ID);
				g.specialty_id = bund.getString(SPECIALTY_ID);
				
			}
			catch (JSONException e)
			{
				// Malformed JSON skips the remaining reads, so doctors, time, hosp_id, fromId and
				// specialty_id keep their defaults.
				e.printStackTrace();
			}
		}
		// Must run after the extras are parsed, because it reads specialtyEn, doctorRecEn and
		// date.
		initDateIndex();

		TopInclude t = new TopInclude(this);
		t.initTop("同科室医生", "");

		p = new PageSv<DoctorEn, DocListAdapter>(this);
		// Paging starts at page 1 with 15 rows per page.
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(15).setTotal(0).setIsFirstLoading(true)
				.setLView((ListView) findViewById(R.id_doc.lv_list)).setLViewLoadError(false).setIPageMethod(new PageSv.IPageMethod()
				{

					@Override
					public void IinitUi()
					{
						initUi();
					}

					@Override
					public Result<Integer> IinitPage()
					{
						return initPage();
					}

					@Override
					public void IinitOk()
					{
						p.adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc);
		// initG must run first because it creates p.
		initG();
		p.AsyncInit(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE && resultCode == LoginActivity.RESULT_CODE)
		{
			Intent i = new Intent();
			i.setClass(this, HrCorfimActivity.class);
			try
			{
				// Passes the chosen doctor, date, time text and TIME_ID value on to the confirm
				// screen.
				i.putExtra("docid", JsonHp.Serialization(g.doctorEnChoose));
				i.putExtra("BOOK_DATA", g.date);
				i.putExtra("APPOINT_TIME", g.time);
				i.putExtra(TIME_ID, g.sched_name);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			startActivity(i);
		}
	}

	/**
	 * Branch order: a specialty with an id queries by hospital and specialty within its booking
	 * days. Otherwise fromId 1 queries by hospital, specialty and time id, with g.date as both
	 * start and end. Otherwise non-null doctor ids are looked up by distance from the current
	 * location. Each result is wrapped in a SearchList.
	 */
	public Result<Integer> initPage()
	{
		final Result<Integer> rt = new Result<Integer>();
		Result<SearchList> r = new Result<SearchList>();

		if (g.specialtyEn != null && g.specialtyEn.getSpecialty_id() != null)
		{
			Result<DoctorList> r1 = new Result<DoctorList>();
			DoctorBll db = new DoctorBll(this);
			int book_days = StringHp.String2Int(g.specialtyEn.getBook_days());
			int book_start_type = g.specialtyEn.getBookstarttype();
			r1 = db.GetDoctorList(g.specialtyEn.getHosp_id(), g.specialtyEn.getSpecialty_id(), p.page, p.rows,
					book_days, book_start_type);
			SearchList sl = new SearchList();
			sl.setDoctors(r1.getT());
			r.setT(sl);
			r.setcode(r1.getcode());
			r.setMsg(r1.getMsg());
			r.setR(r1.getR());

		}
		else if(g.fromId == 1)
		{
			DoctorBll db = new DoctorBll(this);
			Result<DoctorList> r1 = new Result<DoctorList>();
			r1 = db.GetDoctorList(g.hosp_id, g.specialty_id, p.page, p.rows, g.date, g.date, g.sched_name);
			SearchList sl = new SearchList();
			sl.setDoctors(r1.getT());
			r.setT(sl);
			r.setcode(r1.getcode());
			r.setMsg(r1.getMsg());
			r.setR(r1.getR());
			g.dateIndex = 1;
		}
		else
		{
			if (g.doctors != null)
			{
				final TextView tt = (TextView) findViewById(R.id_doc.txt_sourcenum);
				View vtt = findViewById(R.id_doc.vr_txt_sourcenum);
				vtt.setVisibility(View.VISIBLE);
				tt.setVisibility(View.VISIBLE);
				tt.setText(StringHp.nullToString(g.time));
				// Set to -1 for the doctor-id lookup; the fromId branch sets it to 1.
				g.dateIndex = -1;
				AppParam appParam = (AppParam) getApplicationContext();
				BDLocation loc = appParam.getDBdLocation();
				DoctorBll db = new DoctorBll(this);
				Result<DoctorList> r1 = new Result<DoctorList>();
				// With no location fix, 0.0 is sent for both coordinates.
				if (loc == null)
				{
					r1 = db.GetDoctorList(g.doctors, 0.0, 0.0);
				}
				else
				{
					r1 = db.GetDoctorList(g.doctors, loc.getLongitude(), loc.getLatitude());
				}

				SearchList sl = new SearchList();
				sl.setDoctors(r1.getT());
				r.setT(sl);
				r.setcode(r1.getcode());
				r.setMsg(r1.getMsg());
				r.setR(r1.getR());
			}
		}

		// A null success flag, which includes the case where no branch ran, is reported as ERROE.
		if (r.getR() == null)
		{
			rt.setR(true);
			rt.setT(PageSv.ERROE);
		}
		else
		{
			if (r.getR())
			{
				DoctorList dl = r.getT().getDoctors();
				if (dl != null)
				{
					this.p.setTotal(StringHp.String2Int(dl.getTotal()));
				}
				if (dl != null && dl.getDoctor() != null)
				{
					for (int i = 0; i < dl.getDoctor().size(); i++)
					{
						DoctorEn putDoctorEn = dl.getDoctor().get(i);
						this.p.data.add(putDoctorEn);
					}
				}
				// Example: page 2, 15 rows, total "28": 2*15=30 >= 28, so loadEnd is set and page
				// becomes 3. A null list also ends loading.
				if (dl == null || this.p.page * this.p.rows >= StringHp.String2Int(dl.getTotal()))
				{
					this.p.loadEnd = true;
				}
				this.p.page++;

				// The check uses the whole accumulated list, so NOTHING means no doctors on any
				// page so far, not just this one.
				if (this.p.data.size() == 0)
				{
					rt.setT(PageSv.NOTHING);
				}
				else
				{
					rt.setT(PageSv.OK);
				}

			}
			else
			{
				rt.setT(PageSv.ERROE);
			}
			rt.setcode(r.getcode());
			rt.setMsg(r.getMsg());
		}

		return rt;
	}

	/**
	 * Runs only outside specialty mode, with a recommended doctor and a date. It compares yyyyMMdd
	 * strings of g.date against server date + 1 + i for each i below book_days and keeps the first
	 * match. Example: server day 10 and g.date day 12 give i=0 for day 11 and i=1 for day 12, so
	 * dateIndex is 1. With no match, dateIndex stays unset.
	 */
	private void initDateIndex()
	{
		if ((g.specialtyEn == null || g.specialtyEn.getSpecialty_id() == null) && g.doctorRecEn != null
				&& g.date != null)
		{
			AppParam appParam = (AppParam) getApplicationContext();
			Date servertime = DateHp.addDate(appParam.getServerDate(), 1);
			SimpleDateFormat sfFormat = new SimpleDateFormat("yyyyMMdd");
			int book_days = StringHp.String2Int(g.doctorRecEn.getBook_days());
			String gdateString = sfFormat.format(g.date);
			for (int i = 0; i < book_days; i++)
			{
				Date ad = DateHp.addDate(servertime, i);
				String newdateString = sfFormat.format(ad);
				if (gdateString.equals(newdateString))
				{
					g.dateIndex = i;
					break;
				}
			}
		}
	}

	public void initUi()
	{
		// The adapter and listeners are created only on the first call; later calls do nothing.
		if (this.p.adapter == null)
		{
			this.p.adapter = new DocListAdapter(this, this.p.data, this.g.specialtyEn);
			this.p.lView.setAdapter(this.p.adapter);

			this.p.lView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
				{

					// Positions at or past the adapter's item count are ignored.
					if (i < p.adapter.getCount())
					{
						Intent intent = new Intent();
						intent.setClass(DocActivity.this, HrCorfimActivity.class);
						DoctorEn doctorEn = p.adapter.getItem(i);
						// Sets the hospital name on the list item itself, so the entry in p.data
						// is changed too.
						if (g.specialtyEn != null && g.specialtyEn.getHosp_name() != null)
						{
							doctorEn.setHosp_name(g.specialtyEn.getHosp_name());
						}
						try
						{
							intent.putExtra("docid", JsonHp.Serialization(doctorEn));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						startActivity(intent);
					}
				}
			});

			this.p.lView.setOnScrollListener(new AbsListView.OnScrollListener()
			{

				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState)
				{

					// Image loading pauses while the user drags or flings and resumes once
					// scrolling stops.
					switch (scrollState)
					{
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							ImageLoader.getInstance(DocActivity.this).unlock();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							ImageLoader.getInstance(DocActivity.this).lock();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							ImageLoader.getInstance(DocActivity.this).lock();
							break;
					}
				}

				@Override
				public void onScroll(AbsListView arg0, int firstRow, int visibleRow, int allRow)
				{
					// Also resumes loading at either end of the list. Example: firstRow 10, 5
					// visible, 15 total gives 15 >= 15, so it unlocks.
					if (firstRow + visibleRow >= allRow || firstRow <= 0)
					{
						ImageLoader.getInstance(DocActivity.this).unlock();
					}

				}

			});

		}
	}

}
