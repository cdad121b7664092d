/*
 * Turns a pushed message into a status-bar notification after checking switches kept in the app's
 * SharedPreferences. The title argument is parsed as JSON whose type picks the target: type 1
 * opens ArticleActivity with a ContentEn built from uri and articleid, and types 0 and 2 open
 * SystemNoticeActivity. Lights are always on, while sound and vibration follow their settings. The
 * toast shows before the JSON is read, so it appears even when the title cannot be parsed.
 */
package com.nd.hbr.androidpn.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.hbs.R;
import com.nd.hbs.information.ContentEn;
import com.nd.hbs.information.SystemNoticeActivity;
import com.nd.hbs.wxapi.ArticleActivity;

import java.util.Random;

public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	static final int SYSTEM_NOTICE = 0;
	static final int ARTICLE_NOTICE  = 1;
	static final int AUDIO_NOTICE  = 2;

	/**
	 * Seeded from the clock; supplies the random ids for system and audio notices.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	private Context context;

	private SharedPreferences sharedPrefs;

	private NotificationManager notificationManager;

	public Notifier(Context context) {

		this.context = context;
		// The preferences file name comes from a string resource, so the switches are read from
		// whatever file that resource names.
		sharedPrefs = context.getSharedPreferences(context.getString(R.config.apk_SharedPreferences), Context.MODE_PRIVATE);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * notificationTitle 为 JSON：type 为通知类型（0 系统，1 文章，2 音频），
	 * text 为通知标题，另可含 uri、articleid、channelname。
	 */
	public void notify(String notificationId, String notificationApiKey,
			String notificationTitle, String notificationMessage,
			String notificationUri) {
		Log.d(LOGTAG, "notify()...");
		Log.d(LOGTAG, "notificationId=" + notificationId);
		Log.d(LOGTAG, "notificationApiKey=" + notificationApiKey);
		Log.d(LOGTAG, "notificationTitle=" + notificationTitle);
		Log.d(LOGTAG, "notificationMessage=" + notificationMessage);
		Log.d(LOGTAG, "notificationUri=" + notificationUri);

		// Defaults: notifications, sound and vibration are on unless stored otherwise, and the
		// toast is off.
		if (isNotificationEnabled()) {

			if (isNotificationToastEnabled()) {
				Toast.makeText(context, notificationMessage, Toast.LENGTH_LONG).show();
			}

			Notification notification = new Notification();
			notification.icon = getNotificationIcon();
			notification.defaults = Notification.DEFAULT_LIGHTS;
			if (isNotificationSoundEnabled()) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (isNotificationVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// FLAG_AUTO_CANCEL removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			notification.tickerText = notificationMessage;
			
			// 将notificationTitle按JSON解析来显示
			
			JsonParser parser = new JsonParser();
			JsonElement ele = null;
			try{
				// A parse failure is swallowed and leaves ele null, which is logged below and
				// posts nothing.
				ele = parser.parse(notificationTitle);
			}catch(Exception e){
			}
			if(ele == null){
				Log.e(LOGTAG,"title format error :" + notificationTitle);
			}else if(!ele.isJsonObject()){
				Log.e(LOGTAG,"Title cannot parse to a object :" + notificationTitle);
			}else{
				JsonObject titleObj = ele.getAsJsonObject();
				JsonElement eleType = titleObj.get("type");
				// A title without a type field posts no notification, and neither does a type
				// other than 0, 1 or 2.
				if(eleType == null){
					Log.e(LOGTAG,"Type cannot be found :" + notificationTitle);
				}else if(ARTICLE_NOTICE == eleType.getAsInt()){
					
					Intent ArticleIntent = new Intent(context, ArticleActivity.class);
					
					// A missing channelname or uri becomes an empty string rather than a null
					// extra.
					ArticleIntent.putExtra(ArticleActivity.CHANNEL_NAME, titleObj.get("channelname")==null?"":titleObj.get("channelname").getAsString());		//频道名称
					
					ContentEn article = new ContentEn();
					article.setApiuri(titleObj.get("uri")==null?"":titleObj.get("uri").getAsString()); 		//科普文章APIURL
					// -1 marks a missing or unreadable articleid: get returns null for an absent
					// key, so getAsLong fails and the catch keeps -1.
					long articleid=-1;
					try{
						articleid = titleObj.get("articleid").getAsLong();
					}catch(Exception e){
						Log.e(LOGTAG, e.getMessage());
					}
					article.setArticleid(articleid); 		//文章ID
					
					// The push fields travel as extras under NOTIFICATION_* keys, with the JSON
					// text in place of the raw title.
					ArticleIntent.putExtra("NOTIFICATION_ID", notificationId);
					ArticleIntent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
					String title = titleObj.get("text")==null?"":titleObj.get("text").getAsString();
					ArticleIntent.putExtra("NOTIFICATION_TITLE", title);
					ArticleIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
					ArticleIntent.putExtra("NOTIFICATION_URI", notificationUri);
					ArticleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ArticleIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					ArticleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					ArticleIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					ArticleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					ArticleIntent.putExtra("FROM", 2);//通知过来的
					ArticleIntent.putExtra("CONTENT", article);

					// articleid cast to int is both the request code and the notification id, so a
					// second push for the same article replaces the first and, with
					// FLAG_UPDATE_CURRENT, refreshes the pending intent's extras; all notices
					// without an articleid share id -1.
					PendingIntent contentIntent = PendingIntent.getActivity(context,(int)articleid, ArticleIntent,PendingIntent.FLAG_UPDATE_CURRENT);

					// The JSON text is shown as the title and notificationMessage as the body; the
					// raw JSON string is never displayed.
					notification.setLatestEventInfo(context, title, notificationMessage,
							contentIntent);

					notificationManager.notify((int)articleid, notification);
				}else if(eleType.getAsInt() == SYSTEM_NOTICE){
					Intent systemIntent = new Intent(context, SystemNoticeActivity.class);

					systemIntent.putExtra("NOTIFICATION_ID", notificationId);
					systemIntent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
					
					String title = titleObj.get("text")==null?"":titleObj.get("text").getAsString();
					systemIntent.putExtra("NOTIFICATION_TITLE", title);
					systemIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
					systemIntent.putExtra("NOTIFICATION_URI", notificationUri);
					systemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					systemIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					systemIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					systemIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					systemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					systemIntent.putExtra("FROM", 2);//通知过来的
					// A random id keeps each system notice as its own entry; two equal ids would
					// replace one another. It is the request code too, so each keeps its extras.
					int id = random.nextInt();
					PendingIntent contentIntent = PendingIntent.getActivity(context,id, systemIntent,PendingIntent.FLAG_UPDATE_CURRENT);

					notification.setLatestEventInfo(context, title, notificationMessage,
							contentIntent);

					notificationManager.notify(id, notification);
				}else if(AUDIO_NOTICE == eleType.getAsInt()){
					Intent audioIntent = new Intent(context, SystemNoticeActivity.class);

					audioIntent.putExtra("NOTIFICATION_ID", notificationId);
					audioIntent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
					String title = titleObj.get("text")==null?"":titleObj.get("text").getAsString();
					audioIntent.putExtra("NOTIFICATION_TITLE", title);
					audioIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
					// Unlike the other types, the URI extra comes from the JSON uri field, not the
					// notificationUri argument.
					audioIntent.putExtra("NOTIFICATION_URI", titleObj.get("uri")==null?"":titleObj.get("uri").getAsString());
					audioIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					audioIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					audioIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					audioIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					audioIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					audioIntent.putExtra("FROM", 2);//通知过来的
					// Audio notices use the same random-id scheme as system notices, so each one
					// stays a separate entry.
					int id = random.nextInt();
					PendingIntent contentIntent = PendingIntent.getActivity(context,id, audioIntent,PendingIntent.FLAG_UPDATE_CURRENT);

					notification.setLatestEventInfo(context, title, notificationMessage,
							contentIntent);

					notificationManager.notify(id, notification);
				}
			}
		} else {
			Log.w(LOGTAG, "Notificaitons disabled.");
		}
	}

	/**
	 * Get notification icon resource id
	 * 
	 * @return notification icon
	 */
	private int getNotificationIcon() {
		// Returns 0 when no icon id has been stored.
		return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
	}

	/**
	 * Get notification switch settings
	 * 
	 * @return true if enabled
	 */
	private boolean isNotificationEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
	}

	/**
	 * Get notification sound switch settings
	 * 
	 * @return true if enabled
	 */
	private boolean isNotificationSoundEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}

	/**
	 * Get notification vibration switch settings
	 * 
	 * @return true if enabled
	 */
	private boolean isNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
	}

	/**
	 * Get notification Toast switch settings
	 * 
	 * @return true if enabled
	 */
	private boolean isNotificationToastEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
	}

}
