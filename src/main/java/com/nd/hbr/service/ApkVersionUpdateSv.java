/*
 * Checks a remote XML version description against the installed version code, asks the user
 * whether to update, then downloads the package into the SD card download folder and starts its
 * install. checkUpdate runs isUpdate on a worker thread and hands the Result to a main-thread
 * handler, which opens the notice dialog. The notice dialog's update button opens the progress
 * dialog, and that dialog starts the download thread. The download thread reports progress,
 * completion and errors through the shared handler, with arg2 as the event code and arg1 as a
 * percentage. State moves between threads through the nested G holder and the CANCLE_UPDATE flag.
 */
package com.nd.hbr.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nd.common.ApkHp;
import com.nd.common.DateHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.common.XmlHp;
import com.nd.hbs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApkVersionUpdateSv {
	public static final String LOG_TAG = "version";
	/**
	 * Event codes carried in Message.arg2; the shared handler acts only on DOWNLOAD,
	 * DOWNLOAD_FINISH and DOWNLOAD_ERROR, so PRE_DOWNLOAD and DOWNLOAD_CANCLE are only logged.
	 */
	public static final int PRE_DOWNLOAD = 1;
	public static final int DOWNLOAD = 2;
	public static final int DOWNLOAD_FINISH = 3;
	public static final int DOWNLOAD_CANCLE = 4;
	public static final int DOWNLOAD_ERROR = 5;
	/**
	 * Set by the download dialog's cancel button. The download loop stops after its current write
	 * once this is true, and the finish case then skips the install.
	 */
	public boolean CANCLE_UPDATE = false;
	G g=new G();	
	/**
	 * Holder shared by the dialogs, the handler and the download thread. fileSavePath is filled at
	 * construction, versionEn by isUpdate, and mProgress and mDownloadDialog by
	 * showDownloadDialog.
	 */
	class G{
		VersionEn versionEn;
		// 下载保存路径
		String fileSavePath;
		// 显示更新进度
		ProgressBar mProgress;
		/* 下载对话框 */
		Dialog mDownloadDialog;
		
		PopupWindow loadingPpwin;
	}
	
	/**
	 * Created on the thread that builds this object, so that thread needs a Looper. The download
	 * thread posts here so that progress and dialog changes run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MLog.i(LOG_TAG, "handler:" + msg.arg1 + "|" + msg.arg2);
			switch (msg.arg2) {
			case DOWNLOAD:
				// 设置进度条
				g.mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				// 隐藏当前下载对话框
				// 安装 APK 文件
				if (!CANCLE_UPDATE) {
					MLog.i(LOG_TAG, "installApk:go");
					g.mDownloadDialog.dismiss();
					// Installs from fileSavePath plus the name from the version XML, the same pair
					// the download thread wrote to.
					ApkHp.installApk(g.fileSavePath,
							g.versionEn.name, mContext);
				}
				break;
			case DOWNLOAD_ERROR:
				UiHp.toastLong(mContext, "网络异常，请稍候再试");
				if(g.mDownloadDialog!=null){
					g.mDownloadDialog.dismiss();
				}
				break;
			}
		};
	};
	Context mContext;
	public ApkVersionUpdateSv(Context mContext) {		
		this.mContext = mContext;		
		initG();		
	}

	void initG(){
		g.fileSavePath = ApkHp.getSdCardDir() + "/download";	
	}
	
	/**
	 * Skips the network check while the user's "later" choice is younger than seven days. Days are
	 * whole numbers, cut down by integer division: a choice made 6 days 23 hours ago gives 6 and
	 * nothing runs, while 8 days gives 691,200,000 / 86,400,000 = 8 and the check runs.
	 */
	public void checkUpdateWithSP(Boolean showLoading){
		ApkSharedPreferences asp = new ApkSharedPreferences(mContext);
		if(asp.getIsPassVersionUpdate() == false){
			// When no "later" choice is stored, a separate instance checks without the loading
			// popup. A failed check then shows no toast, and that instance keeps its own version
			// and dialog state.
			ApkVersionUpdateSv apkversion = new ApkVersionUpdateSv(mContext);	
			apkversion.checkUpdate(false);
		}else{			
			Date cu = asp.getIsPassVersionUpdateDate();
			Calendar calendar = Calendar.getInstance();
			Date nowDate = calendar.getTime();
			long second = 1000l;
			long minute = second * 60l;
			long hour = minute * 60l;
			long day = hour * 24l;		
			Long intDay= DateHp.subDateMilisecond(nowDate, cu)/day;
			if(intDay>=7){
				
				checkUpdate(showLoading);
			}			
		}	
	}
	/**
	 * showLoading casts the context to Activity, so passing true needs an Activity context. The
	 * handler below must be created on a Looper thread, normally the UI thread.
	 */
	public void checkUpdate(Boolean showLoading) {

		if (showLoading) {
			showLoading();
		}
		final Handler checkhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					Result<String> resultT = ((Result<String>) msg.obj);
					// A true result means the server version is higher and g.versionEn is filled;
					// a failure message is shown only when visible loading was requested.
					if (resultT.getR() == true) {
						showNoticeDialog();
					}else if(showLoading){						
						Toast.makeText(mContext,resultT.getMsg(), Toast.LENGTH_LONG).show();
					}
					if(g.loadingPpwin!=null&&(Activity)mContext!=null&&!((Activity) mContext).isFinishing()){
						g.loadingPpwin.dismiss();
					}
					break;
				}
			};
		};
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = checkhandler.obtainMessage();
				// Runs the HTTP request and the XML parsing off the UI thread. The result always
				// reaches the handler with what set to 2, the only case it handles.
				Result<String> result = isUpdate();
				msg.obj = result;
				msg.what = 2;
				checkhandler.sendMessage(msg);
			}
		}).start();
	}

	private void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);		
		builder.setTitle("检测到软件更新");	
		
		// The note text comes from every note element of the version XML, joined by line breaks.
		String msg = g.versionEn.note;
		
		builder.setMessage(msg);
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		// 稍后更新
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
				// Storing the flag and the current time makes checkUpdateWithSP skip checks for
				// the next seven days.
				ApkSharedPreferences asp = new ApkSharedPreferences(mContext);
				asp.setIsPassVersionUpdate(true);
				Calendar calendar = Calendar.getInstance();
				asp.setIsPassVersionUpdateDate(calendar.getTime());
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// The progress bar is captured before the download thread starts, because the thread's
		// first DOWNLOAD message writes to g.mProgress.
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		g.mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only sets the flag: the download thread notices it after its next write,
						// and nothing here deletes the partial file.
						CANCLE_UPDATE = true;
					}
				});
		g.mDownloadDialog = builder.create();
		g.mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	/**
	 * Returns the HTTP Result itself with its flag and message overwritten. The flag is true only
	 * when the server version is above the installed code, e.g. server 12 against installed 11. An
	 * equal or lower version, a missing or zero version, or a parse exception gives false with a
	 * message, and a failed HTTP call passes through unchanged.
	 */
	public Result<String> isUpdate() {
		int versionCode = ApkHp.getVersionCode(mContext);
		

		new HashMap<String, String>();
		HttpSv httpService = new HttpSv(mContext);
		Result<String> r = httpService.HttpGet(mContext.getString(R.config.apk_version));

		if (r.getR()) {
			try {
				InputStream inStream = StringHp.getInputStream(r.getT());
				g.versionEn = parseVsXml(inStream);
				if (g.versionEn != null && g.versionEn.version > 0) {
					int serviceCode = Integer.valueOf(g.versionEn.version);
					// 版本判断
					if (serviceCode > versionCode) {
						r.setR(true);
					} else {
						r.setMsg("已经是最新版本");
						r.setR(false);
					}
				} else {
					r.setMsg("程序异常");
					r.setR(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				r.setMsg("程序异常");
				r.setR(false);
			}
		}
		
		return r;
	}


	/**
	 * Builds a full-screen popup (-1 is MATCH_PARENT for both sizes) once and reuses it on later
	 * calls. The spinner animation is started from a pre-draw listener, so it runs once the image
	 * is about to be drawn.
	 */
	private void showLoading() {
		if (g.loadingPpwin == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
			ImageView img_loading = (ImageView) view
					.findViewById(R.id_loading.img_loading);
			g.loadingPpwin = new PopupWindow(view,-1,-1);
			img_loading.setImageResource(R.drawable.loading);
			final AnimationDrawable ad = (AnimationDrawable) img_loading
					.getDrawable();
			img_loading.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							ad.start();
							return true;							
						}
					});
			img_loading.setVisibility(View.VISIBLE);	
		}
		// Anchors the popup, centred, on the activity's root view.
		g.loadingPpwin.showAtLocation(((Activity) mContext)
				.getWindow().getDecorView()
		                          .findViewById(android.R.id.content).getRootView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 下载 apk 文件
	 */
	public void downloadApk() {
		// 启动新线程下载软件
		MLog.i(LOG_TAG, "downloadApk:start");
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 有保存路径时才下载
				if (g.fileSavePath != null) {
					URL url = null;
					MLog.i(LOG_TAG, "downloadApk:run");
					Message pre = handler.obtainMessage();
					pre.arg2 = PRE_DOWNLOAD;
					handler.sendMessage(pre);
					// 创建文件路径
					ApkHp.mkdir(g.fileSavePath);
					// 本地写入的文件
					File apkFile = new File(g.fileSavePath, g.versionEn.name);
					// Rejects names from the XML that resolve outside the download folder, such as
					// "../x.apk", before anything is written.
					if (!isInsideDir(new File(g.fileSavePath), apkFile)) {
						throw new IOException("invalid apk file name: " + g.versionEn.name);
					}
					url = new URL(g.versionEn.url);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = null;
					FileOutputStream fos = null;
					try {
					// The finally chain closes the file, then the input stream, then the
					// connection; each step runs even if the previous close throws.
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					// 文件写入流
					fos = new FileOutputStream(apkFile);
					// 文件写入数据的累计值
					int count = 0;
					// 缓存池
					byte buf[] = new byte[1024];
					int prev = 0;
					do {						
						Message message = handler.obtainMessage();
						// 读取数据
						int numread = is.read(buf);						
						// Progress example: with length 204800 and count 51200 the percentage is
						// (51200 / 204800) * 100 = 25. A message is sent only when the whole
						// percentage changes, which limits how many progress updates reach the
						// handler.
						count += numread;
						// 文件下载的百分比
						int n = (int) (((float) count / length) * 100);
						if (prev != n) {
							prev = n;
							// 更新进度条
							message.arg1 = prev;
							message.arg2 = DOWNLOAD;
							handler.sendMessage(message);
						}
						// A read of -1 marks the end of the stream. The finish message carries the
						// last percentage, and the loop exits without writing.
						if (numread <= 0) {
							// 下载完毕 安装 APK 文件

							message = handler.obtainMessage();
							message.arg1 = prev;
							message.arg2 = DOWNLOAD_FINISH;
							handler.sendMessage(message);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!CANCLE_UPDATE);// 点击取消就停止下载
					// Reached both after a cancel and after a normal finish; the handler has no
					// case for this code, so it is only logged.
					Message message = handler.obtainMessage();							
					message.arg2 = DOWNLOAD_CANCLE;
					handler.sendMessage(message);
					} finally {
						try {
							if (fos != null) fos.close();
						} finally {
							try {
								if (is != null) is.close();
							} finally {
								conn.disconnect();
							}
						}
					}
				}
			} catch (IOException e) {
				// Any I/O failure, including the path check, is reported and turned into
				// DOWNLOAD_ERROR, which shows a toast and closes the progress dialog.
				MLog.i(LOG_TAG, "downloadApk:error");
				e.printStackTrace();
				Umeng.reportError(mContext, e, "UPDATEVERSION_ERROR");
				
				Message message = handler.obtainMessage();				
				message.arg2 = DOWNLOAD_ERROR;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * separator is appended so that a sibling such as /sdcard/downloads does not match
	 * /sdcard/download.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * 解析版本信息 xml
	 */
	private VersionEn parseVsXml(InputStream inStream) throws Exception {
		// Reads only direct element children of the root: version, name, url and note. url is
		// taken only from elements whose channelId attribute equals the app's UMENG_CHANNEL
		// meta-data value, and a later matching url replaces an earlier one. Repeated notes are
		// trimmed and joined with CR LF, so "a" and "b" give "a\r\nb".
		VersionEn en = new VersionEn();
		
		Element root = XmlHp.getElement(inStream);
		NodeList nodeListChild = root.getChildNodes();
		String channel = "";
		// If reading the meta-data throws, channel stays empty. An empty channel matches url
		// elements that have no channelId attribute, because getAttribute returns an empty string
		// for an absent attribute.
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
			  .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) { 		
		}		
		
		for (int j = 0; j < nodeListChild.getLength(); j++) {
			Node childNode = nodeListChild.item(j);
			if (childNode.getNodeType() == Element.ELEMENT_NODE) {
				// 版本号
				Element childElement = (Element) childNode;
				if ("version".equals(childElement.getNodeName())) {
					en.version = StringHp.String2Int(childElement.getFirstChild().getNodeValue());
				}
				// 名称
				else if ("name".equals(childElement.getNodeName())) {
					en.name = childElement.getFirstChild().getNodeValue();
				}
				// 下载地址
				else if ("url".equals(childElement.getNodeName())) {
					if(channel.equals(childElement.getAttribute("channelId"))) {
						en.url = childElement.getFirstChild().getNodeValue();						
					}					
				}
				// 说明
				else if ("note".equals(childElement.getNodeName())) {
					if (en.note == null) {
						en.note = childElement.getFirstChild().getNodeValue().trim();
					} else {
						en.note += "\r\n" + childElement.getFirstChild().getNodeValue().trim();
					}
				}
			}
		}
		return en;
	}

	/**
	 * Version entry filled by parseVsXml. Fields left unset stay null or 0, and a version of 0
	 * makes isUpdate report failure.
	 */
	class VersionEn {
		// 版本号
		int version;
		// 名称
		String name;
		// 下载地址
		String url;
		// 说明
		String note;
	}
}
