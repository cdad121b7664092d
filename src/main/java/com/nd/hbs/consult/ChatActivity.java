/*
 * Runs the patient side of a live consultation chat screen: it opens a chat connection through
 * ChatClientManager, then drives the UI from numbered status codes handled by the public handler
 * on the main thread. The handler shows a loading mask and enables or disables the inputs, and it
 * turns incoming ChatIQ packets into doctor bubbles. Outgoing text and uploaded images go out
 * through sendPacket, which reuses the ChatIQ stored with setChatIQ and the from/to pair captured
 * on REQUEST_SUCCESSED. sendPacket does nothing until that ChatIQ is set. History comes from
 * ChatRecordDAO in pages of limit rows: the start field counts the rows loaded so far, and a
 * downward fling at the top of the list loads the next page above the others. Background work
 * (image upload, image download, the wait timer) reaches views only by posting Messages to the
 * handler.
 */
package com.nd.hbs.consult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.common.MLog;
import com.nd.common.MMAlert;
import com.nd.common.NetHp;
import com.nd.common.UiHp;
import com.nd.hbr.androidpn.chatClient.ChatClientManager;
import com.nd.hbr.androidpn.chatClient.ChatConnctionListener;
import com.nd.hbr.androidpn.chatClient.ChatIQ;
import com.nd.hbr.androidpn.chatClient.ChatPackListener;
import com.nd.hbr.service.FileSv;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.sqlite.dao.ChatRecordDAO;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.IQ;

/**
 * Of the gesture callbacks, only onFling does any work; it triggers paging of older history.
 */
public class ChatActivity extends BaseActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener {
	// 当前activity是否活着
	public static boolean isAlive = false;
	/**
	 * 选择图片回传
	 */
	public static final int RESULT_LOAD_IMAGE = 1005;
	/**
	 * Handler 消息类型
	 */
	public static final int CONNECTION = 1;
	public static final int REGISTER = 2;
	public static final int AUTH = 3;
	public static final int WAITTING = 4;
	public static final int SUCCESSED = 5;
	public static final int FAILURE = 6;
	public static final int INNER_SUCCESSED = 7;
	public static final int SHOW_IMAGE = 8;
	public static final int BREAK_OFF = 9;
	public static final int REQUEST_SUCCESSED = 10;
	public static final int NO_EXPERTS = 11;
	/**
	 * Set only by the NO_EXPERTS case; while it holds that value, the network receiver leaves the
	 * "no experts" screen in place and does not replace it with the network-error mask.
	 */
	private int msgstatus = 0;
	public Domain domain;
	/**
	 * Created with the no-argument constructor, so it runs on the thread that builds the activity
	 * (the main thread). The upload worker, the image download pool and the wait timer send their
	 * results here so that all view changes happen on that thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			/** 连接服务器中 */
			case CONNECTION:
				domain.mask.show();
				domain.mask.setText("连接中... ...");
				break;
			/** 注册身份中 */
			case REGISTER:
				domain.mask.show();
				domain.mask.setText("注册中... ...");
				break;
			/** 认证身份中 */
			case AUTH:
				domain.mask.show();
				domain.mask.setText("认证中... ...");
				break;
			/** 等待医生连接中 */
			case WAITTING:
				domain.mask.show();
				domain.mask.setText("等待医生接受咨询... ...");
				// The one-shot timer fires after 1000 ms on the Timer's own thread. Cancelling it
				// inside run ends that thread after the single send. The packet is a pattern-0
				// ChatIQ with fromx set to "realname/password".
				final Timer timer = new Timer();
				final TimerTask tast = new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						ChatIQ iq = new ChatIQ();
						iq.setDatetime(sdf.format(new Date()));
						iq.setPattern(0);
						iq.setFromx(new StringBuilder(String.valueOf(chatManager.getRealname()))
								.append("/")
								.append(chatManager.getPassword()).toString());
						chatManager.getConnection().sendPacket(iq);
					}
				};
				timer.schedule(tast, 1 * 1000);
				break;
			/** 医生连接成功并接收消息 */
			case SUCCESSED:
				domain.mask.hide();
				domain.enable();
				// msg.obj must be a ChatIQ whose fromx has the form "name/sexdigit". For example,
				// "dr/1" gives doctor "dr" and sex "1", so the bubble uses MAN. Any other digit
				// gives WOMAN. A fromx without "/" makes substring throw, because indexOf returns
				// -1.
				ChatIQ chatIQ = (ChatIQ) msg.obj;
				com.nd.hbr.androidpn.chatClient.Message m = chatIQ.getMessage();
				String doctorandsex = chatIQ.getFromx();
				int index = doctorandsex.indexOf("/");
				String doctor = doctorandsex.substring(0, index);
				String sex = doctorandsex.substring(index + 1, index + 2);
				UserType ut = UserType.WOMAN;
				if ("1".equals(sex.trim())) {
					ut = UserType.MAN;
				}
				ChatMessageBox box = new ChatMessageBox(ChatActivity.this,
						ChatType.PEER);
				box.showMessage(m.getMsgText(), domain.wrapper, ut,
						doctor);
				break;
			/** 注册或连接服务器失败 */
			case FAILURE:
				domain.mask.show();
				// The mask stays up with the error icon, and the inputs are not re-enabled here.
				domain.mask.setText(msg.obj == null ? "" : msg.obj.toString());
				domain.mask.setImage(R.drawable.error_ico);
				break;
			/** 图片上传成功，显示消息 */
			case INNER_SUCCESSED:
				domain.mask.hide();
				domain.enable();
				// msg.obj is the "@!...!@" image marker built in uploadPicture; sendMessage
				// renders it as the user's own bubble, which ChatMessageBox recognises as an
				// image.
				ChatActivity.this.sendMessage(msg.obj.toString());
				break;
			/** 在聊天框内显示传输的图片 */
			case SHOW_IMAGE:
				domain.mask.hide();
				domain.enable();
				ImageDrawable idDrawable = (ImageDrawable) msg.obj;
				// msg.obj comes from ChatMessageBox.loadImage. The downloaded bitmap replaces the
				// loading placeholder that was set as the same view's background.
				idDrawable.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				idDrawable.view.setBackgroundDrawable(idDrawable.drawable);
				break;
			/** 医生退出 */
			case BREAK_OFF:
				domain.mask.hide();
				domain.disable();
				// breakOff sends the closing packet and schedules the disconnect, so the input
				// must already be disabled to stop further sends.
				topInclude.control.center.setText("咨询断开了");
				breakOff();
				break;
			/** 连接并加载历史聊天记录 */
			case REQUEST_SUCCESSED:
				ChatIQ msgChatIQ = (ChatIQ) msg.obj;
				com.nd.hbr.androidpn.chatClient.Message msgChat = msgChatIQ.getMessage();
				String msgdoctorandsex = msgChatIQ.getFromx();
				// from keeps the sender's "name/sex" string and to keeps the receiver id. They
				// become the keys of the history query, and sendPacket later uses them in swapped
				// order. History is appended before the new message, so the incoming bubble ends
				// up at the bottom.
				from = msgdoctorandsex;
				to = msgChatIQ.getTox();
				loadHistoryData(from, to, start, limit);
				domain.mask.hide();
				domain.enable();
				int msgindex = msgdoctorandsex.indexOf("/");
				String msgdoctor = msgdoctorandsex.substring(0, msgindex);
				String msgsex = msgdoctorandsex.substring(msgindex + 1,
						msgindex + 2);
				UserType msgut = UserType.WOMAN;
				if ("1".equals(msgsex.trim())) {
					msgut = UserType.MAN;
				}
				ChatMessageBox msgbox = new ChatMessageBox(ChatActivity.this,
						ChatType.PEER);
				msgbox.showMessage(msgChat.getMsgText(),
						domain.wrapper, msgut, msgdoctor);
				break;
			/** 没有专家 */
			case NO_EXPERTS:
				// Recording the status here keeps a later loss of network from hiding this screen
				// behind the error mask.
				msgstatus = NO_EXPERTS;
				domain.mask.hide();
				domain.sv.setVisibility(View.GONE);
				domain.ly_noexpert.setVisibility(View.VISIBLE);
				domain.disable();
				topInclude.control.center.setText("没有任何专家");
				break;
			}
		}
	};

	/**
	 * chatIQ is set from outside through setChatIQ. sendPacket mutates it in place and reuses it
	 * as the template for every outgoing packet; while it is null, sendPacket is a no-op.
	 */
	public ChatIQ getChatIQ() {
		return chatIQ;
	}

	public void setChatIQ(ChatIQ chatIQ) {
		this.chatIQ = chatIQ;
	}

	private ChatIQ chatIQ;

	private ChatClientManager chatManager;
	/**
	 * Shared by the timer thread, the upload callback thread and the main thread to stamp packet
	 * and record times.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());

	/**
	 * Domain must exist before connect, because handler cases dereference domain. The inputs start
	 * disabled and are enabled only by the handler cases that hide the mask.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kszx_zjzx);
		// 网络改变广播
		IntentFilter mFilter = new IntentFilter();
		// Paired with the unregisterReceiver call in onDestroy.
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		topInclude = new TopInclude(ChatActivity.this);
		topInclude.initWidthLeft("咨询详情");
		// With no live connection the screen simply closes. Otherwise the user must confirm, and
		// leaving runs breakOff before finishing.
		topInclude.control.imgbtn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatManager == null || chatManager.getConnection() == null
						|| !chatManager.getConnection().isConnected()) {
					ChatActivity.this.finish();
					sAllActivity.remove(ChatActivity.this);
				} else {
					new AlertDialog.Builder(ChatActivity.this)
							.setTitle("提示")
							.setMessage("确定不再咨询么？")
							.setNegativeButton("还想咨询", null)
							.setPositiveButton("我要离开",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d,
												int which) {
											breakOff();
											ChatActivity.this.finish();
											sAllActivity.remove(ChatActivity.this);
										}
									}).show();
				}
			}
		});
		gestureDetector = new GestureDetector(this);
		// 初始化页面域对象
		domain = new Domain(this);
		// 监听滑动到顶部事件
		domain.sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the ScrollView keep its normal scrolling; the detector only
				// watches the events so that onFling can see them.
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		domain.disable();

		domain.sendButton.setOnClickListener(this);
		domain.bqButton.setOnClickListener(this);
		expandKeyboard(false, domain.text);
		// 连接聊天服务器
		connectRemoteExpert();
	}

	/**
	 * Appends one page of records, queried by offset and limit, to the bottom in the order the DAO
	 * returns them. A say value of "1" marks a doctor line: it is shown as a PEER bubble, with
	 * doctorSex "0" giving WOMAN and anything else MAN. Every other say value is rendered as the
	 * user's own bubble.
	 */
	protected void loadHistoryData(String doctor, String patient, int start,
			int limit) {
		ChatRecordDAO dao = new ChatRecordDAO(ChatActivity.this);
		List<ChatRecord> list = dao.queryChatRecords(doctor, patient, start,
				limit);
		ChatMessageBox box;
		// Advancing the offset by the rows actually returned makes the next page start after them.
		// For example, start 0 with 20 rows returned gives start 20, which then allows onFling to
		// load more.
		this.start += list.size();
		UserType ut;
		for (ChatRecord chatRecord : list) {
			if ("1".equals(chatRecord.say)) {
				ut = UserType.MAN;
				if ("0".equals(chatRecord.doctorSex)) {
					ut = UserType.WOMAN;
				}
				box = new ChatMessageBox(this, ChatType.PEER);
				box.showMessage(chatRecord.message, domain.wrapper, ut,
						chatRecord.doctor);
			} else {
				sendMessage(chatRecord.message);
			}
		}
	}

	/**
	 * @param showTop
	 *            是否在聊天记录的最上面插入 为true代表插入 false为不插入
	 */
	protected void loadHistoryData(String doctor, String patient, int start,
			int limit, boolean showTop) {

		// Same paging as the overload above, but with showTop true each bubble is inserted at
		// index 0. Rows A, B, C from the DAO therefore end up displayed C, B, A above the existing
		// messages.
		ChatRecordDAO dao = new ChatRecordDAO(ChatActivity.this);

		List<ChatRecord> list = dao.queryChatRecords(doctor, patient, start,
				limit);

		ChatMessageBox box;

		this.start += list.size();

		UserType ut;

		for (ChatRecord chatRecord : list) {

			if ("1".equals(chatRecord.say)) {
				ut = UserType.MAN;
				if ("0".equals(chatRecord.doctorSex)) {
					ut = UserType.WOMAN;
				}
				box = new ChatMessageBox(this, ChatType.PEER, showTop);

				box.showMessage(chatRecord.message, domain.wrapper, ut,
						chatRecord.doctor);

			} else {
				sendMessage(chatRecord.message, showTop);
			}
		}
	}
	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Only the receiver is released here; the chat connection is closed only through breakOff.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back behaves normally when no connection is live. Otherwise a dialog appears, and
			// only "我要离开" runs breakOff and then the default back handling.
			if (chatManager == null || chatManager.getConnection() == null
					|| !chatManager.getConnection().isConnected()) {
				return super.onKeyDown(keyCode, event);
			} else {
				new AlertDialog.Builder(ChatActivity.this)
						.setTitle("提示")
						.setMessage("确定不再咨询么？")
						.setNegativeButton("还想咨询", null)
						.setPositiveButton("我要离开",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d,
											int which) {
										breakOff();
										ChatActivity.super.onKeyDown(keyCode,
												event);
									}
								}).show();
			}
			break;
		}
		return false;
	}

	/**
	 * 断开连接方法
	 */
	private void breakOff() {
		// Sends msgtype 1 with pattern 2 and empty text. Since the pattern is not 1, nothing is
		// saved to the record table.
		Toast.makeText(ChatActivity.this, "会话断开", Toast.LENGTH_SHORT).show();
		// The postDelayed Handler belongs to the calling thread. The 500 ms delay gives the packet
		// time to go out before the connection is closed.
		sendPacket(1, 2, "");
		// delay 一下 disconnect, 不然还没来得及调用 sendPacket 方法，连接已经断开了
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				chatManager.getConnection().disconnect();
			}
		}, 500);
	}

	/**
	 * 聊天连接
	 */
	private void connectRemoteExpert() {
		// Delegates to connect; onCreate and the 1001 activity result both reach the same setup.
		connect();
	}

	/**
	 * 发送消息(MessageBox封装) (包括文本、图片)
	 */
	protected void sendMessage(String message) {
		// Only renders a bubble locally and sends nothing. The avatar is MAN when the session's
		// H_Sex is "1", and WOMAN for every other value.
		UserAccountEn en = UserAccountBll.getSession(this);
		UserType ut = UserType.MAN;
		if (!"1".equals(en.getH_Sex())) {
			ut = UserType.WOMAN;
		}
		ChatMessageBox box = new ChatMessageBox(ChatActivity.this, ChatType.SELF);
		box.showMessage(message, domain.wrapper, ut);
	}

	/**
	 * @param showTop
	 *            是否显示在最上面 主要针对 历史聊天记录，就是加载更多加入记录时使用
	 */
	protected void sendMessage(String message, boolean showTop) {
		// Local-only rendering like the overload above; showTop true inserts the bubble above
		// existing history.
		UserAccountEn en = UserAccountBll.getSession(this);
		UserType ut = UserType.MAN;
		if (!"1".equals(en.getH_Sex())) {
			ut = UserType.WOMAN;
		}
		ChatMessageBox box = new ChatMessageBox(ChatActivity.this,
				ChatType.SELF, showTop);
		box.showMessage(message, domain.wrapper, ut);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1001 with result code 1 builds a fresh connection.
		if (requestCode == 1001) {
			if (resultCode == 1) {
				connect();
			}
		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			// Resolves the picked content URI to a file path through the MediaStore DATA column,
			// because UpLoadImage reads from a File path.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			uploadPicture(picturePath);
			cursor.close();
		} else if (requestCode == CapturePicFromCamera.REQUEST_CODE_TAKE_PICTURE
				&& resultCode == RESULT_OK) {
			// Rebuilds the same fixed path that was passed as EXTRA_OUTPUT when the camera was
			// launched. Without external storage, no path was given and nothing is uploaded.
			if (CapturePicFromCamera.isHasSdcard()) {
				String picturePath = new StringBuilder(
						CapturePicFromCamera.SDCARD_ROOT_PATH)
						.append(CapturePicFromCamera.SAVE_PATH_IN_SDCARD)
						.append(CapturePicFromCamera.IMAGE_CAPTURE_NAME)
						.toString();
				uploadPicture(picturePath);
			}
		}
	}

	/**
	 * UpLoadImage starts its own thread, so this callback runs off the main thread. That is why
	 * the bubble is requested through handler instead of by touching views directly. Parse errors
	 * and failures are swallowed silently.
	 */
	private void uploadPicture(String picturePath) {
		new UpLoadImage(this, picturePath,
				new UpLoadImageCallBack() {
					@Override
					public void loadSuccessfull(String json) {
						try {
							JsonParser jParser = new JsonParser();
							JsonElement jElement = jParser.parse(json);
							if (jElement instanceof JsonObject) {
								JsonObject jObject = (JsonObject) jElement;
								String code = jObject.get("Code")
										.getAsString();
								@SuppressWarnings("unused")
								String Msg = jObject.get("Msg").getAsString();
								String Data = jObject.get("Data")
										.getAsString();
								// Only Code "1" continues. Data, for example "pic.png|480|640", is
								// wrapped as "@!pic.png|480|640!@". It is sent as msgtype 2 with
								// pattern 1, which also saves it to the record table, and it is
								// then shown locally.
								if (code.equals("1")) {
									Data = new StringBuilder("@!").append(Data)
											.append("!@").toString();
									sendPacket(2, 1, Data);

									Message m = new Message();
									m.what = INNER_SUCCESSED;
									m.obj = Data;
									handler.sendMessage(m);
								}
							}
						} catch (Exception ex) {
						}
					}

					@Override
					public void loadRate(long current, long count) {
					}

					@Override
					public void loadFailure(String message) {
					}
				});
	}

	/**
	 * Building an instance is enough to start the upload, because the constructor launches a
	 * thread on itself. Every callback fires on that thread.
	 */
	public static class UpLoadImage implements Runnable {
		private static final String URL = "imageapi.ashx?act=300";
		private StringBuffer stringBuffer = new StringBuffer();
		private Context context;
		private String filePath;
		private UpLoadImageCallBack loadCcallBack;

		public UpLoadImage(Context context, String filepath,
				UpLoadImageCallBack loadCallBack) {
			this.context = context;
			this.filePath = filepath;
			this.loadCcallBack = loadCallBack;
			new Thread(this).start();
		}

		@Override
		public void run() {
			URL url = null;
			try {
				// The endpoint is the configured base URL followed by the fixed path. If the URL
				// is malformed, the method returns without calling any callback.
				url = new URL(new StringBuilder(context.getString(R.config.webimageapi_url)).append(URL).toString());
			} catch (MalformedURLException ex) {
				MLog.e("Chat_LoadImage", ex.getMessage());
			}
			if (url == null) {
				return;
			}

			DataOutputStream out = null;
			HttpURLConnection urlConn = null;
			try {
				File file = new File(filePath);
				// A missing file only shows a toast, posted to the main looper; no callback fires
				// in this case.
				if (!file.exists()) {
					MLog.i("Chat_LoadImage", "文件不存在，" + file.getAbsolutePath());
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(context, "不存在该图片", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// count is the total file size passed to every loadRate call.
				long count = file.length();
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				// The body is the raw file bytes, with no form encoding applied despite this
				// header.
				urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				out = new DataOutputStream(urlConn.getOutputStream());

				InputStream in = new FileInputStream(file);
				byte[] bufferOut = new byte[1024];
				int bytes = 0;
				long rate = 0;
				// loadRate reports the running total after each chunk of up to 1024 bytes. For
				// example, a 3000-byte file reports 1024, 2048 and then 3000.
				while ((bytes = in.read(bufferOut, 0, bufferOut.length)) != -1) {
					out.write(bufferOut, 0, bytes);
					rate += bytes;
					if (loadCcallBack != null) {
						loadCcallBack.loadRate(rate, count);
					}
				}
				in.close();
				out.flush();
				// The response is read in 1024-byte chunks and decoded with the platform default
				// charset into stringBuffer, then handed to loadSuccessfull whole.
				DataInputStream dataInput = new DataInputStream(urlConn.getInputStream());
				byte[] ch = new byte[1024];
				int len = 0;
				while ((len = dataInput.read(ch, 0, ch.length)) != -1) {
					stringBuffer.append(new String(ch, 0, len));
				}
				dataInput.close();
				if (loadCcallBack != null) {
					loadCcallBack.loadSuccessfull(stringBuffer.toString());
				}
			} catch (Exception ex) {
				// Any failure while connecting, writing or reading ends in loadFailure with the
				// exception message; the finally block still closes the stream and the connection.
				ex.printStackTrace();
				if (loadCcallBack != null) {
					loadCcallBack.loadFailure(ex.getMessage());
				}
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				if (urlConn != null) {
					try {
						urlConn.disconnect();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * All three methods are called on the upload worker thread, never on the main thread.
	 */
	public interface UpLoadImageCallBack {
		public void loadSuccessfull(String json);

		public void loadFailure(String message);

		public void loadRate(long current, long count);
	}

	/**
	 * Each call creates a new ChatClientManager and adds its connection to the inherited
	 * connections list, so calling it again does not replace the earlier entries.
	 */
	private void connect() {
		chatManager = new ChatClientManager(this);
		chatManager.connect(new ChatConnctionListener(), new ChatPackListener(
				this));
		connections.add(chatManager.getConnection());
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	/**
	 * Decodes in two passes. The first pass reads only the bounds. The sample size is the larger
	 * of the ceiling ratios image/screen, and it is applied only when both ratios exceed 1. For
	 * example, a 1500x4000 image on a 720x1280 screen gives width 3 and height 4, so inSampleSize
	 * is 4.
	 */
	private Bitmap createBitmapByInputStream(InputStream is) {
		Display currentDisplay = ChatActivity.this.getWindowManager()
				.getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();
		Bitmap bmp = null;

		try {
			// 为了判断图片大小，将图片读取进来，这时设置了inJustDecodeBounds，
			// 因此不会读取整个图片内容.
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
			// returns null.
			bmpFactoryOptions.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

			int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
					/ (float) dh);
			int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
					/ (float) dw);

			if (heightRatio > 1 && widthRatio > 1) {
				if (heightRatio > widthRatio) {
					bmpFactoryOptions.inSampleSize = heightRatio;
				} else {
					bmpFactoryOptions.inSampleSize = widthRatio;
				}
			}

			bmpFactoryOptions.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * 发包
	 * 
	 * @param msgtype
	 *            消息类型
	 * @param pattern
	 *            状态, 为1时保存聊天记录
	 * @param content
	 *            消息内容
	 */
	private void sendPacket(int msgtype, int pattern, String content) {
		// A null template means no session has been set yet, so nothing is sent or saved.
		ChatIQ iq = getChatIQ();
		if (iq == null) {
			return;
		}
		iq.setDatetime(sdf.format(new Date()));
		iq.setType(IQ.Type.SET);
		iq.getMessage().setMsgType(msgtype);
		iq.getMessage().setMsgText(content);
		iq.getMessage().setSid(iq.getMessage().getSid());
		iq.setFrom(null);
		iq.setTo(null);
		// The received direction is reversed: fromx gets to and tox gets from, so the reply is
		// addressed to the doctor who sent the earlier packet.
		iq.setFromx(to);
		iq.setTox(from);
		iq.setPattern(pattern);
		chatManager.getConnection().sendPacket(iq);
		// Only pattern 1 is saved. The record uses say "0", which loadHistoryData treats as the
		// user's own line, and the doctor key is tox in "name/sex" form, which ChatRecord's
		// constructor splits.
		if (1 == pattern) {
			ChatRecordDAO dao = new ChatRecordDAO(ChatActivity.this);
			dao.saveToRecord(iq.getTox(), iq.getFromx(), content, "0",
					iq.getDatetime());

		}
	}

	@Override
	public void onClick(View v) {
		String content;
		switch (v.getId()) {
		// 选择图片或拍照
		case R.id_chat.bq:
			// Option 0 opens the gallery and option 1 opens the camera; both results come back
			// through onActivityResult.
			MMAlert.showAlert(ChatActivity.this,
					getString(R.string.send_multimedia),
					getResources()
							.getStringArray(R.array.send_multimedia_item), null,
					new MMAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {
							Intent i;
							switch (whichButton) {
							case 0:// 选择图片
								i = new Intent(Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(i, RESULT_LOAD_IMAGE);
								break;
							case 1:// 拍照
								i = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Creating the parent directories first lets the camera write the
								// full image to the fixed path that onActivityResult reads back.
								if (CapturePicFromCamera.isHasSdcard()) {
									File file = new File(
											new StringBuilder(
													CapturePicFromCamera.SDCARD_ROOT_PATH)
													.append(CapturePicFromCamera.SAVE_PATH_IN_SDCARD)
													.toString(),
											CapturePicFromCamera.IMAGE_CAPTURE_NAME);
									if (!file.exists()) {
										File pFile = file.getParentFile();
										pFile.mkdirs();
									}
									i.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(file));
								}
								startActivityForResult(i,
										CapturePicFromCamera.REQUEST_CODE_TAKE_PICTURE);
								break;
							}
						}
					});

			break;
		// 发送
		case R.id_chat.send:
			// The text is trimmed. An empty result or a missing network stops the send before the
			// input is cleared.
			content = domain.text.getText() == null ? "" : domain.text
					.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(ChatActivity.this, "消息不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!NetHp.isNetworkAvailable(ChatActivity.this)) {
				UiHp.toastError(this, "无可用的网络");
				return;
			}
			expandKeyboard(false, domain.text);
			domain.text.clearFocus();
			domain.text.setText(null);
			// The packet carries the raw text, which is also what gets saved to the record table.
			sendPacket(1, 1, content);
			// Bubbles render text through Html.fromHtml, which collapses plain newlines.
			// Converting them to <br/> keeps the line breaks.
			String msg = content.replace("\n", "<br/>");
			sendMessage(msg);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示或隐藏软键盘
	 */
	private void expandKeyboard(boolean expand, View view) {
		// With expand false, the keyboard for the view's window is hidden; with true, it is forced
		// open.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (expand)
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public enum UserType {
		MAN, WOMAN
	}

	/**
	 * Shares one fixed capture path between launching the camera and reading the result.
	 * SDCARD_ROOT_PATH is fixed when the class is first loaded.
	 */
	public static class CapturePicFromCamera {
		public static final int REQUEST_CODE_TAKE_PICTURE = 1007;
		public static final String SAVE_PATH_IN_SDCARD = "/bi.data/";
		public static final String IMAGE_CAPTURE_NAME = "camera_x_y_z.png";
		public static final String SDCARD_ROOT_PATH = Environment
				.getExternalStorageDirectory().getAbsolutePath();

		/**
		 * True only when external storage is reported as mounted.
		 */
		public static boolean isHasSdcard() {
			String status = Environment.getExternalStorageState();
			return status.equals(Environment.MEDIA_MOUNTED);
		}

		@SuppressWarnings("unused")
		Bitmap bitmap;
		int maxH = 200;

		private void getImage(String urlpath) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 不去真的解析图片，只是获取图片的头部信息，包含宽高等
			options.inJustDecodeBounds = true;
			// 得到图片的头部信息，包括图片的宽和高
			bitmap = BitmapFactory.decodeFile(urlpath, options);
			// 按照高度是200来等比例缩放
			float be = options.outHeight / (float) maxH;
			// Picks a sample size so that the height comes near 200, rounding half up and never
			// going below 1. For example, 500 gives 2.5, so intBe is 2 with remainder 100, and 0.5
			// rounds it up to 3. A height of 50 gives 0, which is clamped to 1.
			int intBe = (int) be;
			int t = options.outHeight % maxH;
			float tt = t / (float) maxH;
			if (tt >= 0.5) {
				intBe++;
			}
			if (intBe <= 0) {
				intBe = 1;
			}

			options.inSampleSize = intBe;
			// 这里一定要将其设置回false，因为之前我们将其设置成了true
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(urlpath, options);
		}
	}

	public enum ChatType {
		SELF, PEER
	}

	/**
	 * Each instance inflates one bubble view: the SELF layout without a name label, or the PEER
	 * layout with a name label. isTop decides whether the bubble is appended or inserted at index
	 * 0.
	 */
	public static class ChatMessageBox {
		private View panelView;
		private TextView messageView;
		private TextView headTextView;
		private ImageView headImageView;
		private ImageView imageView;
		private Context context;
		private boolean isTop;
		private ChatType chatType;

		/**
		 * Equivalent to the three-argument constructor with istop false.
		 */
		public ChatMessageBox(Context context, ChatType chatType) {
			super();
			this.context = context;
			this.chatType = chatType;

			switch (chatType) {
			case SELF:
				initSelf();
				break;
			case PEER:
				initPeer();
				break;
			default:
				break;
			}
			isTop = false;
		}

		public ChatMessageBox(Context context, ChatType chatType, boolean istop) {
			super();
			this.context = context;
			this.chatType = chatType;

			switch (chatType) {
			case SELF:
				initSelf();
				break;
			case PEER:
				initPeer();
				break;
			default:
				break;
			}
			isTop = istop;
		}

		private void initSelf() {
			panelView = View.inflate(context, R.layout.item_chat_myself, null);
			messageView = (TextView) panelView
					.findViewById(R.id_chat_item.chat_myself_text);
			headImageView = (ImageView) panelView
					.findViewById(R.id_chat_item.head_myself_image);
			imageView = (ImageView) panelView
					.findViewById(R.id_chat_item.chat_myself_image);
		}

		/**
		 * Only the PEER layout fills headTextView; for SELF boxes it stays null.
		 */
		private void initPeer() {
			panelView = View.inflate(context, R.layout.item_chat_other, null);

			messageView = (TextView) panelView
					.findViewById(R.id_chat_item.chat_other_text);
			headImageView = (ImageView) panelView
					.findViewById(R.id_chat_item.head_other_image);
			headTextView = (TextView) panelView
					.findViewById(R.id_chat_item.head_other_name);
			imageView = (ImageView) panelView
					.findViewById(R.id_chat_item.chat_other_image);
		}

		/**
		 * A message holding both "@!" and "!@" is treated as an image in the form url|h|w. For
		 * example, "@!p.png|480|640!@" gives url "p.png", w 640 and h 480. A non-numeric part
		 * makes parseInt throw. loadImage casts context to ChatActivity, so boxes that show images
		 * must be built with this activity.
		 */
		public void showMessage(String message, final ViewGroup parent) {
			panelView.setVisibility(View.VISIBLE);
			int start = message.indexOf("@!");
			int end = message.lastIndexOf("!@");
			if (-1 != start && -1 != end) {// 说明是图片
				String imageurl = message.substring(start + 2, end);
				// 取 w
				int split = imageurl.lastIndexOf("|");
				// The last "|"-separated part is the width, and the one before it is the height.
				String w = imageurl.substring(split + 1, imageurl.length());
				if (split != -1) {
					imageurl = imageurl.substring(0, split);
				}
				// 取 H
				split = imageurl.lastIndexOf("|");
				String h = imageurl.substring(split + 1, imageurl.length());
				if (split != -1) {
					imageurl = imageurl.substring(0, split);
				}
				messageView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.loading));
				loadImage((ChatActivity) context, imageView, imageurl,
						Integer.parseInt(w), Integer.parseInt(h));
			} else {
				// Plain text goes through Html.fromHtml and is kept as a plain string, so <br/>
				// becomes a line break and other markup is dropped.
				messageView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				Spanned html = Html.fromHtml(message);
				String msg = "";
				if (null != html) {
					msg = html.toString();
				}
				messageView.setText(msg);
			}

			if (isTop) {
				parent.addView(panelView, 0);
			} else {
				parent.addView(panelView);
			}

			// The scroll runs 500 ms later, after layout. It assumes the parent's parent is a
			// ScrollView, as Domain's wrapper is, and it scrolls to the bottom even when the
			// bubble was inserted at the top.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					((ScrollView) parent.getParent())
							.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
		}

		/**
		 * Runs on FileSv's executor. The sample size comes from the w and h declared in the
		 * message rather than from a bounds pass, so the download stream is decoded only once.
		 */
		private static void loadImage(final ChatActivity activity,
				final ImageView imageView, final String url, final int w,final int h) {
			FileSv.executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream is = FileSv.download(url);
						Display currentDisplay = activity.getWindowManager().getDefaultDisplay();
						int dw = currentDisplay.getWidth();
						int dh = currentDisplay.getHeight();
						int heightRatio = (int) Math.ceil(h /(float)dh);
						int widthRatio = (int) Math.ceil(w /(float) dw);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Same rule as createBitmapByInputStream: it samples only when both ratios
						// exceed 1 and uses the larger ratio.
						if (heightRatio > 1 && widthRatio > 1) {
							if (heightRatio > widthRatio) {
								options.inSampleSize = heightRatio;
							} else {
								options.inSampleSize = widthRatio;
							}
						}
						// Any exception here is swallowed, and the loading placeholder stays in
						// place.
						Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
						is.close();
						Drawable drawable = new BitmapDrawable(bitmap);
						Message m = new Message();
						m.what = SHOW_IMAGE;
						m.obj = new ImageDrawable(imageView, drawable);
						activity.handler.sendMessage(m);
					} catch (Exception ex) {
					}
				}
			});
		}

		/**
		 * Sets the avatar from ut and then renders the message. In this file it is called only for
		 * SELF boxes, through sendMessage.
		 */
		public void showMessage(String message, ViewGroup parent, UserType ut) {
			if (chatType == ChatType.SELF) {
				if (ut == UserType.MAN) {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.man));
				} else {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.woman));
				}
			} else if (chatType == ChatType.PEER) {
				if (ut == UserType.WOMAN) {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.man_doctor));
				} else {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.woman_doctor));
				}
			}
			showMessage(message, parent);
		}

		/**
		 * For PEER boxes it also sets the name label. This is the overload that handler cases and
		 * history rows use for doctor messages.
		 */
		public void showMessage(String message, ViewGroup parent, UserType ut,
				String username) {
			if (chatType == ChatType.SELF) {
				if (ut == UserType.MAN) {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.man));
				} else {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.woman));
				}
			} else if (chatType == ChatType.PEER) {
				if (ut == UserType.WOMAN) {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.woman_doctor));
				} else {
					headImageView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.man_doctor));
				}
				headTextView.setText(username);
			}
			showMessage(message, parent);
		}
	}

	/**
	 * Bitmap 与 ImageView的封装
	 */
	public static class ImageDrawable {
		/**
		 * Carries the target view and its new drawable through Message.obj from the download
		 * thread to the SHOW_IMAGE case.
		 */
		public ImageView view;
		public Drawable drawable;

		public ImageDrawable(ImageView view, Drawable drawable) {
			this.view = view;
			this.drawable = drawable;
		}
	}

	/**
	 * Looks up the chat views once after setContentView so that the handler and listeners can
	 * reach them.
	 */
	class Domain {
		public LinearLayout wrapper;// 聊天内容
		private ScrollView sv;// 聊天内容的滚动容器
		private LinearLayout ly_noexpert;
		public RelativeLayout aa;
		private LoadMask mask;
		public Button bqButton;
		public Button sendButton;
		public EditText text;

		public Domain(Activity act) {
			wrapper = (LinearLayout) act.findViewById(R.id_chat.wrapper);
			// The scroll container is the wrapper's parent, which is the same relation
			// ChatMessageBox relies on for its auto-scroll.
			sv = (ScrollView) wrapper.getParent();
			ly_noexpert = (LinearLayout) act.findViewById(R.id.ly_noexpert);
			bqButton = (Button) act.findViewById(R.id_chat.bq);
			sendButton = (Button) act.findViewById(R.id_chat.send);
			text = (EditText) act.findViewById(R.id_chat.content);
			aa = (RelativeLayout) act.findViewById(R.id_chat.aaa);
			mask = new LoadMask(act, aa);
		}

		/**
		 * enable and disable always switch the image button, the send button and the text field
		 * together.
		 */
		public void enable() {
			boolean enable = true;
			bqButton.setEnabled(enable);
			sendButton.setEnabled(enable);
			text.setEnabled(enable);
		}

		public void disable() {
			boolean enable = false;
			bqButton.setEnabled(enable);
			sendButton.setEnabled(enable);
			text.setEnabled(enable);
		}
	}

	// 网络切换广播
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Only the case with no active usable network changes the UI. Regaining a network only
		// logs, so an interrupted session stays disabled.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 网状态已经改变
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("mark", "网络状态已经改变");
				ConnectivityManager connectivityManager = (ConnectivityManager) ChatActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					Log.d("mark", "当前网络名称：" + name);
				} else {

					// The NO_EXPERTS screen is kept as it is.
					if (msgstatus != NO_EXPERTS) {
						Log.d("mark", "没有可用网络");
						UiHp.toastLong(ChatActivity.this, "网络不稳定，会话结束");
						ChatActivity.this.domain.mask.show();
						ChatActivity.this.domain.mask
								.setText("网络异常，请返回重新发起咨询");
						ChatActivity.this.domain.mask
								.setImage(R.drawable.error_ico);
						ChatActivity.this.domain.sv.setVisibility(View.GONE);
						ChatActivity.this.domain.disable();
						ChatActivity.this.topInclude.control.center
								.setText("咨询中断");
					}
				}
			}
		}
	};
	private TopInclude topInclude = null;

	private GestureDetector gestureDetector;
	/**
	 * Number of history rows loaded so far, used as the offset of the next page.
	 */
	private int start = 0;
	/**
	 * History page size; onFling asks for more only after at least this many rows have loaded.
	 */
	private final int limit = 20;
	/**
	 * Both stay null until REQUEST_SUCCESSED, so until then history queries and outgoing packets
	 * carry null addresses.
	 */
	private String from;
	private String to;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A drag of more than 100 px downward counts. It loads a page only when the list is
		// scrolled to the top. For example, a first load of 20 rows sets start to 20 and allows
		// the next page, while a first load of 7 never allows one.
		if (e2.getY() - e1.getY() > 100) {
			int top = domain.sv.getScrollY();
			if (top == 0 && start >= limit) {
				loadHistoryData(from, to, start, limit, true);
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * One stored chat line. say "1" marks a doctor line and any other value the user's own line.
	 */
	public static class ChatRecord {
		public ChatRecord() {
		}

		public ChatRecord(String doctor, String patient, String message,
				String say, String date_time) {
			// Splits "name/sex" the same way as the handler: for example, "dr/0" gives doctor "dr"
			// and doctorSex "0". A value without "/" makes substring throw.
			int index = doctor.indexOf("/");
			this.doctor = doctor.substring(0, index);
			this.doctorSex = doctor.substring(index + 1, index + 2);
			this.patient = patient;
			this.message = message;
			this.say = say;
			this.date_time = date_time;
		}

		public String doctor;
		public String doctorSex;
		public String patient;
		public String message;
		public String say;
		public String date_time;
	}
}
