/*
 * Shows the About screen. On creation it sets up the footer and top bar, appends the installed
 * package's version name to the edition label, and then runs one asynchronous load through
 * SimAsyncSv. The load callback reads the about records through SysAboutBll with a CacheContext
 * and keeps the first one. The success callback renders that record's text, phone number and
 * homepage, and the error callback shows a toast. initG must run before AsyncInit, because initG
 * creates asyncService and binds the views that the callbacks fill.
 */
package com.nd.hbs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import com.nd.common.Result;
import com.nd.common.UiHp;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.SysAboutBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.SysAboutEN;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.util.List;

public class AboutActivity extends BaseActivity{
	/**
	 * Holds the bound text views and the record loaded in the background, shared between the load
	 * callback and the UI callbacks.
	 */
	AboutViews views=new AboutViews(); 
	SimAsyncSv asyncService;  
	LoadMask mask = null;
	class AboutViews{
		Button btn_confirm; 
		
		TextView txt_about,tel_about,net_about;
		SysAboutEN sysAboutEN;
		UserAccountBll userAccountBll = new UserAccountBll(AboutActivity.this);
	}  
		
	private void initG(){  
		//底部菜单 
    	new FootNew(this).init();
        new TopInclude(this).initWidthLeft(); 
         
        views.txt_about=(TextView) findViewById(R.id_about.txt_about); 
        views.tel_about=(TextView) findViewById(R.id_about.tel_about); 
        views.net_about=(TextView) findViewById(R.id_about.net_about); 
        TextView edition=(TextView) findViewById(R.id_about.edition_about);
        
        // Shown when the package lookup throws; a found package replaces it with its own version
        // name.
        String versionName = "1.0";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName; 
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Appends rather than replaces, so the layout's label text stays as a prefix, e.g. a label
        // of "Version " with the fallback gives "Version 1.0".
        edition.setText(edition.getText()+versionName);
        
        asyncService=new SimAsyncSv(this);
		asyncService.setIMethod(new SimAsyncSv.ISimMethod() {
			/**
			 * 初始化异步数据，注意这里是Override
			 * */
			@Override
			public Result<Integer> IinitData() 
			{ 	
				Result<Integer> initResult = new Result<Integer>();  
				SysAboutBll bll = new SysAboutBll(AboutActivity.this);
				CacheContext cc=new CacheContext(AboutActivity.this);
				Result<List<SysAboutEN>> r2 = bll.GetList(cc); 
				// A successful but empty list still reports OK; sysAboutEN then stays null and the
				// success UI leaves every view unchanged.
				if (r2.getR()) {  	
					if(r2.getT().size()>0)
						views.sysAboutEN = r2.getT().get(0);

					initResult.setT(SimAsyncSv.OK); //异步取值和本地存储操作成功
				}
				else
				{
					r2.setMsg(r2.getMsg());
					initResult.setT(SimAsyncSv.ERROE); //服务端数据有错误 
				}
				// Code and message are copied in both branches so the error callback can show the
				// message that came back.
				initResult.setcode(r2.getcode());
				initResult.setMsg(r2.getMsg());
				return initResult; 
			}     
			/** 
			 * 成功的ui初始化，注意这里是Override 
			 * 
			 * */
			@Override
			public void IinitOkUi(){   
				if(views.sysAboutEN!=null)
				{		
					// Null fields become empty strings before Html.fromHtml; the eight
					// non-breaking spaces indent the first line of the about text.
					String atString=views.sysAboutEN.getAbouttext()==null?"":views.sysAboutEN.getAbouttext();				
					String html="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+atString;
					views.txt_about.setText(Html.fromHtml(html));
					
					atString=views.sysAboutEN.getTel()==null?"":views.sysAboutEN.getTel();
					views.tel_about.setText(Html.fromHtml(atString));
					views.tel_about.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					// LinkMovementMethod lets links in the rendered text respond to taps.
					views.tel_about.setMovementMethod(LinkMovementMethod.getInstance());
					
					atString=views.sysAboutEN.getHomepage()==null?"":views.sysAboutEN.getHomepage();
					views.net_about.setText(Html.fromHtml(atString));
					views.net_about.setAutoLinkMask(Linkify.WEB_URLS);
					views.net_about.setMovementMethod(LinkMovementMethod.getInstance());

				} 
			}
			/** 
			 * 异常的ui初始化，注意这里是Override 
			 * 
			 * */
			@Override
			public void IinitErrorUi(Result<Integer> r) { 
				UiHp.toastError(AboutActivity.this, r.getMsg());
			} 
		});
	} 
	 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about); 
		initG(); 
        // Starts the load only after initG has installed the callbacks.
        asyncService.AsyncInit(); 
		
	}         
	 
	@Override		
	protected void onResume()
	{ 		
		super.onResume();
	}
	
	
	
}
