/*
 * Implements every Smack connection callback by writing one line under LOGTAG. Close and reconnect
 * progress are logged as info, and failures as errors with the exception. It holds no state and
 * changes nothing on the connection.
 */
package com.nd.hbr.androidpn.chatClient;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Logs the state of the chat connection; ChatActivity notices a lost network by itself.
 */
public class ChatConnctionListener implements ConnectionListener {

	public final static String LOGTAG = "ChatConnctionListener";

	@Override
	public void connectionClosed() {
		Log.i(LOGTAG, "connectionClosed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.e(LOGTAG, "connectionClosedOnError", e);
	}

	@Override
	public void reconnectingIn(int seconds) {
		// seconds is the delay before the next reconnection attempt.
		Log.i(LOGTAG, "reconnectingIn " + seconds);
	}

	@Override
	public void reconnectionSuccessful() {
		Log.i(LOGTAG, "reconnectionSuccessful");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.e(LOGTAG, "reconnectionFailed", e);
	}
}
