/*
 * Shows a help or notice text. An AsyncInitSv loads the cached SysyuyuehelpEN list in IinitData,
 * keeps its first entry in the widgets holder, and IinitOkUi renders that entry's text as HTML.
 * initG must create the service before onCreate calls AsyncInit.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.nd.common.Result;
import com.nd.common.UiHp;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbs.bll.SysyuyuehelpBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.SysyuyuehelpEN;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.List;

public class NoticeActivity extends BaseActivity
{
	NoticeWidgets widgets = new NoticeWidgets();
	AsyncInitSv asyncInitService;

	
	private void initG()
	{
		FootNew foot = new FootNew(this);
		foot.init();
		TopInclude include = new TopInclude(this);
		include.initWidthLeft();
		widgets.txt_about=(TextView) this.findViewById(R.id_notice.txt_notice);
		
		asyncInitService = new AsyncInitSv(this);
		asyncInitService.setIPageMethod(new AsyncInitSv.IinitMethod()
		{
			@Override
			public void IinitNothingUi()
			{				
			}

			@Override
			public void IinitOkUi()
			{
				// An empty list leaves sysyuyuehelpEN null, so the text view keeps its layout
				// content.
				if(widgets.sysyuyuehelpEN!=null){
				widgets.txt_about.setText(Html.fromHtml(widgets.sysyuyuehelpEN.getYuyuehelptext()));
				}
			}
			
			@Override
			public Result<Integer> IinitData()
			{
				
				Result<Integer> initResult = new Result<Integer>();
				SysyuyuehelpBll bll=new SysyuyuehelpBll(NoticeActivity.this);
			
				Result<List<SysyuyuehelpEN>> r2=bll.GetListCache();
				if (r2.getR())
				{
					// Only the first entry is shown. An empty but successful list still counts as
					// OK.
					if(r2.getT().size()>0){
						widgets.sysyuyuehelpEN=r2.getT().get(0);
					}					
					initResult.setT(AsyncInitSv.OK);
				} else
				{
					r2.setMsg(r2.getMsg());
					initResult.setT(AsyncInitSv.ERROE);
				}				
				initResult.setcode(r2.getcode());
				initResult.setMsg(r2.getMsg());
				return initResult;
			}

			@Override
			public void IinitErrorUi(Result<Integer> r)
			{
				UiHp.toastError(NoticeActivity.this, r.getMsg());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// root view
		this.setContentView(R.layout.notice);
		// init ui
		initG();
		
		//init data
		asyncInitService.AsyncInit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Carries the fetched entry from IinitData to IinitOkUi.
	 */
	class NoticeWidgets
	{
		UserAccountBll userAccountBll = new UserAccountBll(NoticeActivity.this);
		Button btn_confirm;
		SysyuyuehelpEN sysyuyuehelpEN;
		TextView txt_about;
	}

}
