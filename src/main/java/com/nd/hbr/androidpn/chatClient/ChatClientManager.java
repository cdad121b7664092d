package com.nd.hbr.androidpn.chatClient;

import android.os.Handler;
import android.util.Log;

import com.nd.hbr.androidpn.client.ServiceManager;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.consult.ChatActivity;
import com.nd.hbs.en.UserAccountEn;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

import java.util.Properties;

/**
 * Chat connection of ChatActivity to the XMPP server named in res/raw/androidpn. The account is
 * the signed-in user's uid, which is also its password; it is created on first use. Each step is
 * posted to the activity's handler: CONNECTION, REGISTER, AUTH, then WAITTING, or FAILURE with
 * the reason as obj.
 */
public class ChatClientManager {

	public final static String LOGTAG = "ChatClientManager";

	private ChatActivity chatActivity;
	private XMPPConnection connection;
	private String realname;
	private String password;

	public ChatClientManager(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	/**
	 * The connection exists when this returns; connecting and signing in run on their own thread.
	 */
	public void connect(final ConnectionListener connectionListener,
			final PacketListener packetListener) {
		Properties props = ServiceManager.loadProperties(chatActivity);
		ConnectionConfiguration config = new ConnectionConfiguration(
				props.getProperty("xmppHost"), Integer.parseInt(props.getProperty("xmppPort")));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setReconnectionAllowed(false);
		config.setRosterLoadedAtLogin(false);
		connection = new XMPPConnection(config);
		// Without the provider chat replies arrive as plain IQs and ChatPackListener skips them.
		ProviderManager.getInstance().addIQProvider("chat", "androidpn:iq:chat", new ChatIQProvider());
		final Handler handler = chatActivity.handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String failure = "连接服务器失败";
				try {
					handler.sendEmptyMessage(ChatActivity.CONNECTION);
					connection.connect();
					connection.addConnectionListener(connectionListener);
					connection.addPacketListener(packetListener, new PacketTypeFilter(ChatIQ.class));

					failure = "注册失败";
					handler.sendEmptyMessage(ChatActivity.REGISTER);
					UserAccountEn en = UserAccountBll.getSession(chatActivity);
					String username = en.getH_Uid().toLowerCase();
					realname = en.getH_RealName();
					password = en.getH_Uid();
					try {
						connection.getAccountManager().createAccount(username, password);
					} catch (XMPPException e) {
						// 409 conflict: the account exists already
						if (e.getXMPPError() == null || e.getXMPPError().getCode() != 409) {
							throw e;
						}
					}

					failure = "认证失败";
					handler.sendEmptyMessage(ChatActivity.AUTH);
					connection.login(username, password, "ChatClient");
					handler.sendEmptyMessage(ChatActivity.WAITTING);
				} catch (Exception e) {
					Log.e(LOGTAG, failure, e);
					handler.obtainMessage(ChatActivity.FAILURE, failure).sendToTarget();
				}
			}
		}).start();
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public String getRealname() {
		return realname;
	}

	public String getPassword() {
		return password;
	}
}
