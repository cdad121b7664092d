/*
 * Displays one news article in a WebView and lets the user share it, comment on it and get back to
 * the home screen. onCreate reads the ContentEn and display options from the intent extras, builds
 * the top bar and the share and comment controls, then calls loadArticle. loadArticle fetches the
 * ArticleEn through AsyncRequest and renders its HTML. The fetched articleEn is the state that
 * doShare and onActivityResult read, so sharing does nothing until a load has succeeded. The
 * authorize page and the comment screen report back through onActivityResult with request codes 3
 * and 99.
 */
package com.nd.hbs.wxapi;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nd.common.MMAlert;
import com.nd.common.Result;
import com.nd.common.ShareItem;
import com.nd.common.SinaWeiboShareClient;
import com.nd.common.TencentWeiboShareClient;
import com.nd.common.WeiBoShareListener;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.indexActivity;
import com.nd.hbs.information.ArticleEn;
import com.nd.hbs.information.CommentActivity;
import com.nd.hbs.information.ContentEn;
import com.nd.hbs.information.ShareActivity;
import com.nd.hbs.information.SharePanelDlg;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;
import com.nd.hbs.ui.VScrollView;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BaseActivity
{

	public static final String ARTICLE = "ARTICLE";
	public static final String CONTENT = "CONTENT";

	public static final String TITLE_COLOR = "TITLE_COLOR";

	public static final String FROM = "FROM";

	/**
	 * Extra key for the title shown in the top bar; unlike the other keys it is not final.
	 */
	public static String CHANNEL_NAME = "channelname";

	final String mimeType = "text/html";
	final String encoding = "UTF-8";

	private String from;

	private WebView webView;

	private RelativeLayout layout;

	private TextView preView;

	private TextView share;

	private TextView comment;

	private TextView comment_num;

	private TextView fresh;

	private ContentEn contentEn = null;
	private ArticleEn articleEn = null;

	private LoadMask mask;
	private View maskView;

	private boolean isFold = true;

	String dirPath = null;

	/**
	 * Colour sent to the server as the bg query parameter. onCreate replaces it with the
	 * TITLE_COLOR extra, which may be null.
	 */
	String titlebgColor = "#ff0000";

	private List<ShareItem> items = new ArrayList<ShareItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.infomation_article);
		Intent intent = getIntent();
		// The activity expects extras; without a bundle, the next line fails.
		Bundle bundle = intent.getExtras();
		String channelname = bundle.getString(ArticleActivity.CHANNEL_NAME);
		Serializable serializable = bundle.getSerializable(ArticleActivity.CONTENT);
		titlebgColor = bundle.getString(ArticleActivity.TITLE_COLOR);
		// getInt returns 0 when FROM is absent, so from is never null and defaults to "0". The
		// value "2" means the entry has no back button and gets the home check in onKeyDown.
		from = String.valueOf(bundle.getInt(ArticleActivity.FROM));

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Display height minus 220 pixels; for example, 1280 gives 1060.
		screenH= wm.getDefaultDisplay().getHeight() - 220;

		if (serializable != null)
		{
			contentEn = (ContentEn) serializable;
		}

		TopInclude topInclude = new TopInclude(this);
		topInclude.initWidthLeft(channelname);
		if (from != null && "2".equals(from))
		{// 不显示后退
			topInclude.control.imgbtn_prev.setClickable(false);
			topInclude.control.imgbtn_prev.setVisibility(View.GONE);
		}

		// 整体
		layout = (RelativeLayout) findViewById(R.id_info.layout);

		dirPath = getFilesDir().getAbsolutePath();
		// Share panel entries in display order. doShare dispatches on each item's type.
		items.add(new ShareItem(R.drawable.selector_share_sinaweibo, "新浪微博", ShareItem.SINAWEIBO));
		items.add(new ShareItem(R.drawable.selector_share_tencentweibo, "腾讯微博", ShareItem.TENCENTWEIBO));
		items.add(new ShareItem(R.drawable.selector_share_weixin, "微信", ShareItem.WEIXIN));
		items.add(new ShareItem(R.drawable.selector_share_msg, "短信", ShareItem.MESSAGE));
		items.add(new ShareItem(R.drawable.selector_share_copylink, "复制链接", ShareItem.COPYLINK));

		// 分享
		share = (TextView) findViewById(R.id_article.share);
		share.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SharePanelDlg dlg = new SharePanelDlg(items, ArticleActivity.this, R.style.MMTheme_DataSheet);
				// 对话框关闭时恢复分享按钮的背景
				dlg.showDialog(R.layout.infomation_article_share, new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialog)
					{
						share.setBackgroundResource(R.drawable.share_normal);
					}
				});
				// Set after the panel opens so the button looks pressed while it is showing; the
				// cancel listener restores it.
				share.setBackgroundResource(R.drawable.share_pressed);
			}
		});

		// 评论
		comment = (TextView) findViewById(R.id_article.comment);
		comment.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent();
				intent.putExtra(ArticleActivity.CONTENT, contentEn);
				intent.setClass(ArticleActivity.this, CommentActivity.class);
				// Request code 99 is matched in onActivityResult to hide the new-comment badge on
				// return.
				startActivityForResult(intent, 99);
			}
		});

		// 评论数量
		comment_num = (TextView) findViewById(R.id_article.comment_num);
		// 内容
		webView = (WebView) findViewById(R.id_info.webview);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Network images stay blocked until the page reports 100% progress in the WebChromeClient
		// set in loadAfter, so the text renders first.
		webView.getSettings().setBlockNetworkImage(true); // 图片延迟加载

		final VScrollView vsv = (VScrollView) findViewById(R.id_info.sv_webview);
		vsv.setOnTouchListener(new View.OnTouchListener() {
			// Per-gesture state: the y position at touch-down, and whether any move event
			// followed.
			float downY=0;
			boolean move=false;
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()){
					case (MotionEvent.ACTION_DOWN) : {
						downY=event.getY();
						break;
					}
					case (MotionEvent.ACTION_MOVE) : {
						move=true;
						break;
					}
					case (MotionEvent.ACTION_UP) :
						if (move) {
							// Background poll that reads the scroll offset every 500 ms and stops
							// once two reads in a row match, that is, once scrolling has stopped.
							// A first read of 0 ends it at once, because preY starts at 0.
							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean isDone=false;
									int preY=0;
										while (!isDone) {
										int	nowY=	vsv.getScrollY();
										if (preY==nowY) {
											isDone=true;
										}
										preY=nowY;
										try {
											Thread.sleep(500);
										} catch	(InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
							// Signed drag distance of the gesture, positive when the finger moved
							// down. For example, down at 300 and up at 180 gives -120.
							offsetY= (int) (event.getY()-downY);
						}
						break;
				}
				// Returning false leaves the event to the scroll view, so normal scrolling still
				// happens.
				return false;
			}
		});

		mask = new LoadMask(this, "加载中...", R.drawable.loading, vsv);
		loadArticle();

	}

	protected void loadArticle()
	{
		// 初始化
		articleEn = null;
		new AsyncRequest(this, new AsyncRequest.RequestCallBack()
		{
			@Override
			public void loadBefore()
			{
				mask.show();
			}

			@SuppressWarnings(
			{ "unchecked", "rawtypes" })
			@Override
			public Result<?> loadData(AsyncRequest.Params params)
			{
				// loadData only fills in params (action, scheme and result type) and returns null,
				// leaving AsyncRequest to perform the request they describe. Without an api URI
				// nothing is set.
				if (contentEn != null && contentEn.getApiuri() != null)
				{
					if (titlebgColor == null)
					{
						titlebgColor = "#ABABAB";
					}

					if (titlebgColor.contains("#"))
					{
						// '#' would start a URL fragment, so it is percent-encoded. For example,
						// "#ff0000" becomes "%23ff0000" and the action becomes apiuri +
						// "&bg=%23ff0000". The field keeps the encoded value.
						titlebgColor = titlebgColor.replace("#", "%23");
					}

					String uri = contentEn.getApiuri() + "&bg=" + titlebgColor;

					params.setAction(uri);
					params.setScheme(R.config.webhis_url);
					TypeToken<ArticleEn> typeCls = new TypeToken<ArticleEn>()
					{

					};
					params.setTypeCls(typeCls);
				}
				return null;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void loadAfter(Result<?> result)
			{
				mask.hide();
				// Renders only a successful result that carries an ArticleEn; otherwise the mask
				// is hidden and the view stays empty.
				if (result != null && result.getR() && result.getT() != null)
				{
					articleEn = (ArticleEn) result.getT();
					String content = articleEn.getArticlecontent();
					// Strips every backslash from the article HTML; the regex "\\\\" matches a
					// single literal backslash.
					content = content.replaceAll("\\\\", "");

					// Appends a centred link to the source page after the body.
					content += "<p style='width:100%;text-align:center;text-indent:-2em;'>";
					content += "<a href='" + articleEn.getArticlesourcesrc() + "' style='text-decoration:none;color:#5786BF;'>浏览原文</a>";
					content += "</p><br/><br/>";

				    // Inline script. countpics moves each img src into an xsrc attribute and
				    // blanks src. reloadImg restores xsrc for images whose top lies between
				    // offsetY and offsetY + deviceH.
				    String	jsloadpic="<script language=\"javascript\"> function positionXY(x, y){  this.x = x;  this.y = y; } function getObjectPosition(targetObject) {  var target = targetObject;  var position = new positionXY(target.offsetLeft, target.offsetTop); target = target.offsetParent; while (target) { position.x += target.offsetLeft;  position.y += target.offsetTop;  target = target.offsetParent;  }  return position;  }  var array_pic=[];  function countpics() {array_pic=document.getElementsByTagName('img');for(var index =0 ;index<array_pic.length;index++) {var o =array_pic[index]; o.setAttribute('xsrc',o.src); o.src='#' ; }} function reloadImg(offsetY ,deviceH ) {   for(var index =0 ;index<array_pic.length;index++) {  var o =array_pic[index];   var position = getObjectPosition(o); if(null==o.getAttribute('xsrc')){break;} if((position.y-offsetY)<=deviceH && (position.y-offsetY)>0) {   o.src = o.getAttribute('xsrc');o.removeAttribute('xsrc');}}}</script>";
				     content+=jsloadpic;
				     webView.loadDataWithBaseURL("", content, mimeType, encoding, null);

					// 评论数量
					SharedPreferences asp = ApkSharedPreferences.getSharedPreferences(ArticleActivity.this);
					// The count seen on the last visit is stored per article under "comment" + id,
					// and is 0 if the article was never opened.
					int lastCommentCount = asp.getInt("comment" + articleEn.getArticleid(), 0);
					int commentCount = 0;
					try
					{
						// A missing or non-numeric count leaves commentCount at 0.
						commentCount = Integer.parseInt(articleEn.getCommentcount());
					}
					catch (Exception e)
					{
					}

					asp.edit().putInt("comment" + articleEn.getArticleid(), commentCount).commit();
					// The badge appears only when the count has grown since the last visit. For
					// example, last 3 and now 5 shows it; because 5 is stored first, reopening
					// with 5 hides it.
					if (commentCount - lastCommentCount > 0)
					{
						comment_num.setVisibility(View.VISIBLE);
					}
					else
					{
						comment_num.setVisibility(View.GONE);
					}

					webView.setWebChromeClient(new WebChromeClient()
					{
						@Override
						public void onProgressChanged(WebView view, int newProgress)
						{
							if (newProgress == 100)
							{
								// Lifts the image block set in onCreate once loading is complete.
								webView.getSettings().setBlockNetworkImage(false);// 页面全部加载完毕,则开启网络加载图片功能
							}
						}

					});
				}

			}
		}, true).request();
	}

	int screenH = 0;

	int offsetY = 0;

	private String buildTransaction(final String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void doShare(ShareItem item)
	{
		// Nothing can be shared until loadArticle has produced an article.
		if (articleEn == null)
		{
			return;
		}
		switch (item.getType())
		{
		case ShareItem.SINAWEIBO:

			new SinaWeiboShareClient(this, item).share(articleEn);

			break;
		case ShareItem.TENCENTWEIBO:

			// The listener either opens ShareActivity with an existing authorization, or opens the
			// authorize page for a result under request code 3.
			new TencentWeiboShareClient(this, item).share(new WeiBoShareListener()
			{

				@Override
				public void jumpShareWebView(OAuthV2 authV2)
				{
					Intent intent = new Intent();
					intent.putExtra(ARTICLE, articleEn);
					intent.putExtra("flag", ShareItem.TENCENTWEIBO);
					intent.putExtra("oauth", authV2);
					intent.setClass(ArticleActivity.this, ShareActivity.class);
					startActivity(intent);

				}

				@Override
				public void jumpAuthorizeWebView(OAuthV2 authV2)
				{
					Intent intent = new Intent(ArticleActivity.this, OAuthV2AuthorizeWebView.class);
					intent.putExtra("oauth", authV2);
					startActivityForResult(intent, 3);
				}
			});

			break;
		case ShareItem.WEIXIN:

			// Options 0 and 1 differ only in the which extra passed to ShareActivity; any other
			// index does nothing.
			MMAlert.showAlert(ArticleActivity.this, getString(R.string.send_title), getResources().getStringArray(R.array.send_wx_select), null, new MMAlert.OnAlertSelectId()
			{

				@Override
				public void onClick(int whichButton)
				{
					switch (whichButton)
					{
					case 0: // 分享到微信好友
						int flag = ShareItem.WEIXIN;
						int which = 0;
						Intent intent = new Intent();
						intent.setClass(ArticleActivity.this, ShareActivity.class);
						intent.putExtra("flag", flag);
						intent.putExtra("which", which);
						intent.putExtra(ARTICLE, articleEn);
						ArticleActivity.this.startActivity(intent);
						break;
					case 1: // 分享到微信朋友圈
						flag = ShareItem.WEIXIN;
						which = 1;
						intent = new Intent();
						intent.setClass(ArticleActivity.this, ShareActivity.class);
						intent.putExtra("flag", flag);
						intent.putExtra("which", which);
						intent.putExtra(ARTICLE, articleEn);
						ArticleActivity.this.startActivity(intent);
						break;
					default:
						break;
					}
				}
			});

			break;
		case ShareItem.MESSAGE:

			String src = articleEn.getArticlesourcesrc();
			int len = src.length();
			// The title is cut so that title plus link fit in 140 characters before the suffix. A
			// 40-character link leaves 100 for the title; a link of 140 or more leaves none.
			int size = Math.max(0, 140 - len);
			String smsBody = articleEn.getArticletitle();
			if (smsBody.length() > size)
			{
				smsBody = smsBody.substring(0, size);
			}
			smsBody += src + " (来自12320挂号助手)";
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", smsBody);
			startActivity(sendIntent);

			break;
		case ShareItem.COPYLINK:

			// Builds the same text as the SMS body, but puts it on the clipboard.
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			src = articleEn.getArticlesourcesrc();
			len = src.length();
			size = Math.max(0, 140 - len);
			smsBody = articleEn.getArticletitle();
			if (smsBody.length() > size)
			{
				smsBody = smsBody.substring(0, size);
			}
			smsBody += src + " (来自12320挂号助手)";
			clip.setText(smsBody);

			// Injects a BACK key press from a worker thread once the text is copied.
			new Thread(new Runnable()

			{
				@Override
				public void run() {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				}
			}).start();

			Toast.makeText(this, "已成功复制链接！", Toast.LENGTH_SHORT).show();

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 3 is the authorize page. resultCode 2 carries the OAuthV2 object, whose status 0
		// means success.
		if (requestCode == 3)
		{
			if (resultCode == 2)
			{
				OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
				if ((oAuth == null) || (oAuth.getStatus() != 0))
				{
					Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
					OAuthV2 authV2 = (OAuthV2) data.getExtras().get("oauth");

					try
					{
						// The authorization is stored with Java serialization as auth_tencent.dat
						// in the private files directory; openFileOutput writes the same file that
						// the check above creates.
						File file = new File(dirPath + File.separator + "auth_tencent.dat");
						if (!file.exists())
							file.createNewFile();

						FileOutputStream fout = openFileOutput("auth_tencent.dat", MODE_PRIVATE);
						if (fout != null)
						{
							ObjectOutputStream objectOutputStream = new ObjectOutputStream(fout);
							objectOutputStream.writeObject(authV2);
							objectOutputStream.close();
							fout.close();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// Reuses the returned intent, which already holds the oauth extra, to open
					// ShareActivity for this article.
					data.putExtra(ARTICLE, articleEn);
					data.setClass(ArticleActivity.this, ShareActivity.class);
					data.putExtra("flag", ShareItem.TENCENTWEIBO);
					startActivity(data);

				}
			}
		}
		else if (99 == requestCode)
		{
			// Back from the comment screen, the new comments count as seen.
			comment_num.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 来源为2时按返回键，若首页不在则打开首页
		if (ArticleActivity.this.from != null && "2".equals(ArticleActivity.this.from)&&keyCode == KeyEvent.KEYCODE_BACK)
		{
			boolean exsit = false;
			// Searches the live activities that BaseActivity keeps for a home screen instance.
			for (Activity activity : BaseActivity.sAllActivity)
			{
				if (activity instanceof indexActivity)
				{
					exsit = true;
					break;
				}

			}
			if (!exsit)
			{// 首页没有发现
				Intent intent = new Intent();
				intent.setClass(ArticleActivity.this, indexActivity.class);
				ArticleActivity.this.startActivity(intent);

			}
		}
		// Default key handling still runs, so Back is processed as usual after home is started.
		return super.onKeyDown(keyCode, event);
	}

}
