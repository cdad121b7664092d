package com.nd.hbr.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.nd.hbs.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

import java.util.Properties;
import java.util.UUID;

/**
 * Holds the push connection to the XMPP server named in res/raw/androidpn and shows each
 * notification IQ through Notifier. The account has random credentials kept in the app
 * preferences (XMPP_USERNAME, XMPP_PASSWORD) and is created on the server when it is new there.
 * If connecting or signing in fails the service stops, and indexActivity starts it again on the
 * next launch.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	private Handler handler;

	private XMPPConnection connection;

	private boolean destroyed;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connect();
				} catch (Exception e) {
					Log.e(LOGTAG, "push connection failed", e);
					stopSelf();
				}
				final boolean stop;
				synchronized (NotificationService.this) {
					stop = destroyed;
				}
				if (stop && connection != null) {
					connection.disconnect();
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		final XMPPConnection conn;
		synchronized (this) {
			destroyed = true;
			conn = connection;
		}
		if (conn != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					conn.disconnect();
				}
			}).start();
		}
	}

	private void connect() throws XMPPException {
		Properties props = ServiceManager.loadProperties(this);
		ConnectionConfiguration config = new ConnectionConfiguration(
				props.getProperty("xmppHost"), Integer.parseInt(props.getProperty("xmppPort")));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setRosterLoadedAtLogin(false);
		connection = new XMPPConnection(config);
		ProviderManager.getInstance().addIQProvider("notification",
				"androidpn:iq:notification", new NotificationIQProvider());
		connection.connect();
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				final NotificationIQ iq = (NotificationIQ) packet;
				connection.sendPacket(IQ.createResultIQ(iq));
				// Notifier may show a Toast, so it runs on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						new Notifier(NotificationService.this).notify(iq.id, iq.apiKey,
								iq.title, iq.message, iq.uri);
					}
				});
			}
		}, new PacketTypeFilter(NotificationIQ.class));

		SharedPreferences prefs = getSharedPreferences(
				getString(R.config.apk_SharedPreferences), MODE_PRIVATE);
		String username = prefs.getString("XMPP_USERNAME", null);
		String password = prefs.getString("XMPP_PASSWORD", null);
		if (username == null || password == null) {
			username = UUID.randomUUID().toString();
			password = UUID.randomUUID().toString();
			prefs.edit().putString("XMPP_USERNAME", username)
					.putString("XMPP_PASSWORD", password).commit();
		}
		try {
			connection.getAccountManager().createAccount(username, password);
		} catch (XMPPException e) {
			// 409 conflict: the account exists already
			if (e.getXMPPError() == null || e.getXMPPError().getCode() != 409) {
				throw e;
			}
		}
		connection.login(username, password, "AndroidpnClient");
	}
}
