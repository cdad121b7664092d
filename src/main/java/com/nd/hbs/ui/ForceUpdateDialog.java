/*
 * Shows an update notice that the back key and outside taps cannot close when built with a theme,
 * then downloads a new APK and hands it to the installer. onCreate inflates the layout, binds
 * views into the shared holder g and starts in confirm mode, and the three buttons report clicks
 * to one BtnClickListener. update switches to progress mode and starts a background thread that
 * streams the file to disk and posts status messages to handler. The handler moves the progress
 * bar, installs on finish or shows an error. The public CANCLE_UPDATE flag is read by both the
 * thread and the handler.
 */
package com.nd.hbs.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.common.ApkHp;
import com.nd.common.MLog;
import com.nd.common.UiHp;
import com.nd.hbr.service.Umeng;
import com.nd.hbs.R;
import com.nd.hbs.en.ValEn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ForceUpdateDialog extends AlertDialog {
	Context mContext;

	public ForceUpdateDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Read by the download thread after each chunk and by handler on DOWNLOAD_FINISH; setting it
	 * true ends the copy loop after the current chunk and skips the install.
	 */
	public boolean CANCLE_UPDATE = false;

	public ForceUpdateDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		this.setCancelable(false);// 按返回、点击其他位置不关闭dialog

	}

	/**
	 * Holder for the views bound in initG plus the download state; every view field stays null
	 * until onCreate has run, so the setters below need the dialog shown first.
	 */
	public class G {
		public ForceUpdateDialog self;

		public Button btn_kill;
		public Button btn_cancle;
		public Button btn_confirm;

		public LinearLayout ly_btn_kill;
		public LinearLayout ly_confirm;
		public LinearLayout ly_progress;

		public TextView txt_top;
		public TextView txt_middle;
		public ProgressBar update_progress;

		VersionEn versionEn;
		String fileSavePath;

	}

	public G g = new G();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_notice);
		initG();
		this.setShowConfrim();
	}

	private void initG() {
		// The APK lands in this folder under the SD card root, with the file name set in update.
		g.fileSavePath = ApkHp.getSdCardDir() + "/download";
		g.btn_kill = (Button) findViewById(R.id_upnotice.btn_kill);
		g.btn_cancle = (Button) findViewById(R.id_upnotice.btn_cancle);

		// The three buttons forward to the same btnClickListener, which tells them apart by the
		// Button passed in; setbtnConfirmOnClickListener and setbtnCancleOnClickListener replace
		// these forwarders.
		g.btn_kill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (btnClickListener != null) {
					btnClickListener.click(ForceUpdateDialog.this,
							(Button) v);
				}
			}
		});
		g.btn_confirm = (Button) findViewById(R.id_upnotice.btn_confirm);
		g.btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (btnClickListener != null) {
					btnClickListener.click(ForceUpdateDialog.this,
							(Button) v);
				}
			}
		});

		g.ly_btn_kill = (LinearLayout) findViewById(R.id_upnotice.ly_btn_kill);
		g.ly_confirm = (LinearLayout) findViewById(R.id_upnotice.ly_confirm);
		g.ly_progress = (LinearLayout) findViewById(R.id_upnotice.ly_progress);

		g.txt_top = (TextView) findViewById(R.id_upnotice.txt_top);
		g.txt_middle = (TextView) findViewById(R.id_upnotice.txt_middle_1);
		g.txt_middle.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		g.update_progress = (ProgressBar) findViewById(R.id_upnotice.update_progress);

		g.btn_cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (btnClickListener != null) {
					btnClickListener.click(ForceUpdateDialog.this,
							(Button) v);
				}
			}
		});
		g.self = this;
		// Created only here, so update must not run before onCreate or g.versionEn is still null.
		g.versionEn = new VersionEn();

	}

	// 按钮的单击触发器。
	public interface BtnClickListener {
		void click(ForceUpdateDialog force, Button v);
	}

	private BtnClickListener btnClickListener;

	public ForceUpdateDialog setTopStr(String topStr) {
		g.txt_top.setText(topStr);
		return this;
	}

	// 内容按HTML解析。
	public ForceUpdateDialog setMiddleStr(String middleStr) {
		// A null string leaves the current text as it is, and the view check turns a call before
		// onCreate into a no-op.
		if (g.txt_middle != null) {
			if (middleStr != null) {
				g.txt_middle.setText(Html.fromHtml(middleStr));
			}
		}
		return this;
	}

	public ForceUpdateDialog setbtnConfirmOnClickListener(
			android.view.View.OnClickListener onClickListener) {
		g.btn_confirm.setOnClickListener(onClickListener);
		return this;
	}

	public ForceUpdateDialog setbtnCancleOnClickListener(
			android.view.View.OnClickListener onClickListener) {
		g.btn_cancle.setOnClickListener(onClickListener);
		return this;
	}

	/**
	 * The confirm and progress rows are exclusive: each mode shows one and hides the other.
	 */
	public ForceUpdateDialog setShowConfrim() {
		g.ly_confirm.setVisibility(View.VISIBLE);
		g.ly_progress.setVisibility(View.GONE);
		return this;
	}

	public ForceUpdateDialog setShowProgress() {
		g.ly_confirm.setVisibility(View.GONE);
		g.ly_progress.setVisibility(View.VISIBLE);
		return this;
	}

	public ForceUpdateDialog setUpdateProgress(Integer progress) {
		g.update_progress.setProgress(progress);
		return this;
	}

	Icancle icancle;

	public interface Icancle {
		void setCancle();
	}

	/**
	 * Dialog.cancel itself calls dismiss, so closing through cancel reaches icancle.setCancle from
	 * both overrides.
	 */
	@Override
	public void cancel() {
		super.cancel();
		if (icancle != null) {
			icancle.setCancle();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (icancle != null) {
			icancle.setCancle();
		}
	}

	public void setCancle(Icancle i) {
		this.icancle = i;
	}

	public void setBtnClickListener(BtnClickListener btnListener) {
		btnClickListener = btnListener;
	}

	// 安装更新代码。
	/** 版本信息 */
	class VersionEn {
		int version;
		String url;
		String name;
		String note;
	}

	/** 下载状态：1=预下载、2=下载中、3=下载结束，安装、4=取消，5=出现异常 */
	public final static int PRE_DOWNLOAD = 1;
	/**
	 * Codes travel in arg2. handler has cases only for DOWNLOAD, DOWNLOAD_FINISH and
	 * DOWNLOAD_ERROR, so PRE_DOWNLOAD and DOWNLOAD_CANCLE messages are just logged.
	 */
	public final static int DOWNLOAD = 2;
	public final static int DOWNLOAD_FINISH = 3;
	public final static int DOWNLOAD_CANCLE = 4;
	public final static int DOWNLOAD_ERROR = 5;
	public static final String LOG_TAG = "version";

	/** 处理下载进度与结果 */
	private Handler handler = new Handler() {
		// The handler is built in a field initializer with no Looper, so it binds to the thread
		// that constructs the dialog, and every message from the download thread runs there; arg1
		// carries the percent.
		@Override
		public void handleMessage(Message msg) {
			MLog.i(LOG_TAG, "handler:" + msg.arg1 + "|" + msg.arg2);
			switch (msg.arg2) {
			case DOWNLOAD:
				g.self.setUpdateProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				// 如果点了按钮，则取消下载。否则执行下一步。
				if (!CANCLE_UPDATE) {
					MLog.i(LOG_TAG, "installApk:go");
					ApkHp.installApk(g.fileSavePath, g.versionEn.name,
							mContext);
					// Closing after handing off the file also fires icancle.
					g.self.cancel();
				}
				break;
			case DOWNLOAD_ERROR:
				UiHp.toastLong(mContext, "网络异常，请稍候再试");
				// Reveals the row with btn_kill, whose clicks go to btnClickListener; the dialog
				// itself stays open.
				g.ly_btn_kill.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	public void downloadApk() {
		new downloadApkThread().start();
	}

	/** 下载线程 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// fileSavePath is null only before initG has run.
				if (g.fileSavePath != null) {
					MLog.i(LOG_TAG, "downloadApk:run");
					Message pre = handler.obtainMessage();
					pre.arg2 = PRE_DOWNLOAD;
					handler.sendMessage(pre);
					// The folder is created first so FileOutputStream can open the file inside it.
					ApkHp.mkdir(g.fileSavePath);
					URL url = new URL(g.versionEn.url);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = null;
					FileOutputStream fos = null;
					try {
					conn.connect();// 联机主机
					// Taken from the Content-Length header and used as the denominator for
					// progress.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File apkFile = new File(g.fileSavePath,
							g.versionEn.name);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					int preProgress = 0;
					Message msg = null;
					do {
						msg = handler.obtainMessage();
						int numread = is.read(buf);
						count += numread;
						// This is the percent of the declared length: with a length of 2048, the
						// first 1024-byte chunk gives 50. A message is posted only when the whole
						// percent changes, which keeps UI updates to about one hundred.
						int progress = (int) (((float) count / length) * 100);
						// 如果进度与之前进度相等，则不更新，如果更新太频繁，否则会造成界面卡顿
						if (preProgress != progress) {
							preProgress = progress;
							msg.arg1 = progress;
							msg.arg2 = DOWNLOAD;
							handler.sendMessage(msg);
						}

						// read returns -1 at the end of the stream; the finish message is posted
						// and the loop is left without writing.
						if (numread <= 0) {// 读取完毕，下载结束
							msg = handler.obtainMessage();
							msg.arg1 = progress;
							msg.arg2 = DOWNLOAD_FINISH;
							handler.sendMessage(msg);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!CANCLE_UPDATE);
					// Reached after both a normal finish and a cancel, so a DOWNLOAD_CANCLE
					// message follows whenever the loop ends without an exception.
					msg = handler.obtainMessage();
					msg.arg2 = DOWNLOAD_CANCLE;
					handler.sendMessage(msg);
					} finally {
						// The nested finally blocks close the file, then the stream, then the
						// connection, so each close runs even if an earlier one throws.
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							try {
								if (is != null) {
									is.close();
								}
							} finally {
								conn.disconnect();
							}
						}
					}
				}
			} catch (IOException e) {
				// Any IOException from connecting, reading or writing, including a malformed URL,
				// is reported and turned into a DOWNLOAD_ERROR message for the handler.
				MLog.i(LOG_TAG, "downloadApk:error");
				e.printStackTrace();
				Umeng.reportError(mContext, e,
						"UPDATEVERSION_ERROR");

				Message msg = handler.obtainMessage();
				msg.arg2 = DOWNLOAD_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Switches to progress mode, takes the URL from t.getUri and uses a fixed file name so the
	 * installer reads the same path the thread wrote.
	 */
	public void update(ValEn t) {
		this.setShowProgress();
		// 添加更新信息
		g.versionEn.url = t.getUri();
		g.versionEn.name = "hbs.apk";

		downloadApk();
	}

}
