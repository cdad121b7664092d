// Stand-in for the WeChat SDK's send-message request holder (com.tencent.mm.sdk.openapi.SendMessageToWX).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** Chat with a friend. */
		public static final int WXSceneSession = 0;
		/** Moments (timeline). */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
