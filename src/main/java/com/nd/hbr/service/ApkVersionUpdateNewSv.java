/*
 * Checks a server for a newer build of the app, offers an update dialog, downloads the package and
 * hands it to the installer. checkUpdate runs isUpdate on a worker thread; isUpdate fetches the
 * version XML and parses it with parseVsXml into g.versionEn, then the result goes back through a
 * handler that shows the dialog or a toast. Confirming the dialog starts downloadApkThread, which
 * streams the file into g.fileSavePath and reports progress, completion or error to the shared
 * handler, keyed on arg2. The G holder and the CANCLE_UPDATE flag are shared between UI callbacks
 * and the download thread, so isUpdate must have filled g.versionEn before downloadApk runs.
 */
package com.nd.hbr.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nd.common.ApkHp;
import com.nd.common.DateHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.common.XmlHp;
import com.nd.hbs.R;
import com.nd.hbs.ui.UpdateDialog;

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

/**
 * app版本自动更新类
 */
public class ApkVersionUpdateNewSv {

	public static final String LOG_TAG = "version";
	Context mContext;
	public static final int PRE_DOWNLOAD = 1;// 准备下载
	public static final int DOWNLOAD = 2;// 下载中...
	public static final int DOWNLOAD_FINISH = 3;// 下载完成
	public static final int DOWNLOAD_CANCLE = 4;// 用户取消下载
	public static final int DOWNLOAD_ERROR = 5;// 下载出错
	/**
	 * Set to true only by the dialog's cancel callback and never reset here; the download loop
	 * checks it after each chunk, and the handler skips installing once it is true.
	 */
	public boolean CANCLE_UPDATE = false;
	/**
	 * Shared state: the dialog, save directory, parsed version data and loading popup, read by
	 * callbacks on the UI thread and by the download thread.
	 */
	G g = new G();

	/**
	 * Messages are dispatched on arg2, the stage code, while arg1 carries the percent;
	 * PRE_DOWNLOAD and DOWNLOAD_CANCLE fall to default and change nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MLog.i(LOG_TAG, "handler:" + msg.arg1 + "|" + msg.arg2);
			switch (msg.arg2) {
			case DOWNLOAD:
				// 更新滚动条
				g.selectDialog.setUpdateProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:// 下载完成
				if (!CANCLE_UPDATE) {
					MLog.i(LOG_TAG, "installApk:go");
					// The dialog is closed first, then the file named by g.versionEn.name inside
					// fileSavePath is passed to the installer.
					g.selectDialog.cancel();
					ApkHp.installApk(g.fileSavePath, g.versionEn.name,
							mContext);
				}
				break;
			case DOWNLOAD_ERROR:
				UiHp.toastLong(mContext, "网络异常，请稍候再试");
				// Guarded because the error branch does not itself ensure that a dialog was
				// created.
				if (g.selectDialog != null) {
					g.selectDialog.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	public ApkVersionUpdateNewSv(Context context) {
		super();
		this.mContext = context;
		// Each instance fills its own G, so the save path is set once per instance.
		initG();
	}

	void initG() {
		// 设置文件保存路径(手机内存SD卡)
		g.fileSavePath = ApkHp.getSdCardDir() + "/download";
	}

	/**
	 * 判断当前时间距离上次对话框被取消的时间是否超过5天，如果不是，则不再弹出对话框
	 */
	public void checkUpdateWithSP(final Boolean showLoading) {
		// When no skip was recorded, the check runs quietly on a fresh instance whose G is
		// separate from this one's.
		ApkSharedPreferences sh = new ApkSharedPreferences(mContext);
		if (!sh.getIsPassVersionUpdate()) {
			ApkVersionUpdateNewSv apk = new ApkVersionUpdateNewSv(mContext);
			apk.checkUpdate(false);
		} else {
			Date passDate = sh.getIsPassVersionUpdateDate();
			Calendar c = Calendar.getInstance();
			Date now = c.getTime();
			// 计算上次被取消的日子
			long dayCount = DateHp.subDateMilisecond(now, passDate) / 86400000;
			if (dayCount >= 5) {
				checkUpdate(showLoading);
			}
		}
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate(final Boolean showLoading) {
		if (showLoading) {
			showLoading();
		}
		// 获取版本信息
		final Handler checkhandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 2:
					Result<String> result = (Result<String>) msg.obj;
					// 在检查不用更新的情况下，手动更新时，给予带有信息的提示，自动检测则不用
					if (result.getR()) {
						// A true result means the server version is higher than the installed one.
						showNoticeDialog();
					} else {
						// 在手动更新时有效果
						if (showLoading) {
							Toast.makeText(mContext, result.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}
					// The popup is dismissed in both branches, but only while the activity is
					// still alive; mContext must be an Activity for this cast.
					if (g.loadingPpwin != null
							&& (Activity) mContext != null
							&& !((Activity) mContext).isFinishing()) {
						g.loadingPpwin.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
		// The network request and XML parsing run off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = checkhandler.obtainMessage();
				Result<String> result = isUpdate();
				msg.obj = result;
				msg.what = 2;
				checkhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		g.selectDialog = new UpdateDialog(mContext, R.style.dialog);
		g.selectDialog.setCancle(new UpdateDialog.Icancle() {

			@Override
			public void setCancle() {
				// Only raises the flag; the download thread notices it at its next loop check.
				CANCLE_UPDATE = true;
			}
		});
		g.selectDialog.setCanceledOnTouchOutside(false);
		g.selectDialog.show();
		g.selectDialog.setMiddleStr(g.versionEn.note);
		// 取消时暂定5天不更新
		g.selectDialog.setbtnCancleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the skip and its time, which checkUpdateWithSP reads to hold back the
				// dialog for 5 days.
				ApkSharedPreferences sh = new ApkSharedPreferences(mContext);
				sh.setIsPassVersionUpdate(true);
				Calendar c = Calendar.getInstance();
				sh.setIsPassVersionUpdateDate(c.getTime());
				g.selectDialog.cancel();
			}
		});

		// 确定，进行更新
		g.selectDialog.setbtnConfirmOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The progress view is switched on before the download thread starts sending
				// updates.
				g.selectDialog.setShowProgress();
				downloadApk();// 下载APK安装包
			}
		});
	}

	/**
	 * 检测软件是否需要更新
	 * 
	 * @return 是否需要更新
	 */
	public Result<String> isUpdate() {
		// 获取当前软件版本编号
		int versionCode = ApkHp.getVersionCode(mContext);

		// 从服务器更新
		new HashMap<String, String>();

		HttpSv ht = new HttpSv(mContext);
		// If the GET fails, r is returned as it came back, with its own message.
		Result<String> r = ht.HttpGet(mContext.getString(R.config.apk_version));

		if (r.getR()) {
			// 获取服务器的xml流数据
			try {
				InputStream inStream = StringHp.getInputStream(r.getT());

				g.versionEn = parseVsXml(inStream);
				// A version of 0, the int default when no version tag appears, counts as a
				// failure.
				if (g.versionEn != null && g.versionEn.version > 0) {
					int serviceCode = Integer.valueOf(g.versionEn.version);
					// For example, installed 12 and server 13 gives true, while server 12 gives
					// the already-latest message.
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
	 * 初始加载动画
	 */
	private void showLoading() {
		// The popup is built once and reused by later calls.
		if (g.loadingPpwin == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View layout = inflater.inflate(R.layout.loading, null);
			final ImageView img_loading = (ImageView) layout
					.findViewById(R.id_loading.img_loading);
			g.loadingPpwin = new PopupWindow(layout,
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			img_loading.setImageResource(R.drawable.loading);
			final AnimationDrawable ad = (AnimationDrawable) img_loading
					.getDrawable();
			ViewTreeObserver vto2 = img_loading.getViewTreeObserver();
			// The animation is started from the pre-draw callback, which runs on each draw pass
			// while it returns true.
			vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					ad.start();
					return true;
				}
			});
			img_loading.setVisibility(View.VISIBLE);
		}

		// Shown centred over the activity's root view.
		g.loadingPpwin.showAtLocation(((Activity) mContext).getWindow()
				.getDecorView().findViewById(android.R.id.content)
				.getRootView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 下载apk
	 */
	public void downloadApk() {
		MLog.i(LOG_TAG, "downloadApk:start");
		new downloadApkThread().start();
	}

	/**
	 * 下载apk文件
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// With no save path, nothing is downloaded and no message is sent.
				if (g.fileSavePath != null) {
					MLog.i(LOG_TAG, "downloadApk:run");
					Message pre = handler.obtainMessage();
					pre.arg2 = PRE_DOWNLOAD;
					handler.sendMessage(pre);

					ApkHp.mkdir(g.fileSavePath);

					File apkFile = new File(g.fileSavePath,
							g.versionEn.name);
					// Rejects names from the server XML such as "../x.apk" that resolve outside
					// the download directory; the IOException leads to a DOWNLOAD_ERROR message.
					if (!isInDir(new File(g.fileSavePath), apkFile)) {
						throw new IOException("invalid apk file name");
					}

					// 创建连接
					URL url = new URL(g.versionEn.url);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();

					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					int prevProgress = 0;// 初始进度
					// 写入到文件中
					do {
						Message message = handler.obtainMessage();
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						int progress = (int) (((float) count / length) * 100);

						if (prevProgress != progress) {
							prevProgress = progress;
							message.arg1 = progress;
							message.arg2 = DOWNLOAD;
							handler.sendMessage(message);
						}
						// read returns -1 at end of stream, which sends DOWNLOAD_FINISH and leaves
						// the loop before any write.
						if (numread <= 0) {
							Message message2 = handler.obtainMessage();
							message2.arg1 = progress;
							message2.arg2 = DOWNLOAD_FINISH;
							handler.sendMessage(message2);
							break;
						}
						fos.write(buf, 0, numread);// 写文件
					} while (!CANCLE_UPDATE);
					// Posted after the loop however it ended; the handler takes no action on it.
					Message cancelMessage = handler.obtainMessage();
					cancelMessage.arg2 = DOWNLOAD_CANCLE;
					handler.sendMessage(cancelMessage);
					fos.close();

					is.close();
				}
			} catch (IOException e) {
				MLog.i(LOG_TAG, "downloadApk:error");
				e.printStackTrace();
				Umeng.reportError(mContext, e, "UPDATEVERSION_ERROR");
				Message message = handler.obtainMessage();
				message.arg2 = DOWNLOAD_ERROR;
				handler.sendMessage(message);
			} finally {
				// Releases both streams and the connection on every path, including errors.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links, and the appended separator keeps "/sd/download2/a"
	 * from matching the prefix "/sd/download".
	 */
	private static boolean isInDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return filePath.startsWith(dirPath);
	}

	/**
	 * 解析XML文件
	 * 
	 * @param inStream
	 *            读取文件的输入流
	 * @return VersionEn对象
	 * @throws Exception
	 */
	private VersionEn parseVsXml(InputStream inStream) throws Exception {
		VersionEn versionEn = new VersionEn();
		Element root = XmlHp.getElement(inStream);

		// Only direct children of the root are read and tag names must match exactly; repeated
		// note tags are joined with CRLF, while for other repeated tags the last one wins.
		NodeList childNodes = root.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;
				if ("version".equals(childElement.getNodeName())) {
					versionEn.version = StringHp
							.String2Int(childElement.getFirstChild()
									.getNodeValue());
				} else if ("name".equals(childElement.getNodeName())) {
					versionEn.name = childElement.getFirstChild().getNodeValue();
				} else if ("url".equals(childElement.getNodeName())) {
					versionEn.url = childElement.getFirstChild().getNodeValue();
				} else if ("note".equals(childElement.getNodeName())) {
					if (versionEn.note == null) {
						versionEn.note = childElement.getFirstChild()
								.getNodeValue().trim();
					} else {
						versionEn.note += "\r\n"
								+ childElement.getFirstChild().getNodeValue()
										.trim();
					}
				}
			}
		}
		return versionEn;
	}

	/**
	 * 软件版本类
	 */
	class VersionEn {
		/**
		 * Compared with the installed versionCode in isUpdate.
		 */
		int version;
		String name;
		String url;
		String note;
	}

	class G {
		UpdateDialog selectDialog;
		String fileSavePath;
		VersionEn versionEn;
		PopupWindow loadingPpwin;
	}
}
