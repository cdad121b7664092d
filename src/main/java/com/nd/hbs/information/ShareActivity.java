/*
 * Lets the user edit and post an article's title and source text to one of three share targets
 * chosen by the launching intent. onCreate reads the article, the credentials and the flag/which
 * selectors from the extras, titles the header for the chosen target and prefills the edit box.
 * The share button's listener then branches on the same flag to send a WeChat text request, a Sina
 * Weibo status update or a Tencent Weibo post, and finishes the activity afterward. The fields set
 * in onCreate are the only state the click handler reads, and the ARTICLE extra must be present
 * because its source and title are read without a null check.
 */
package com.nd.hbs.information;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.common.MLog;
import com.nd.common.MapApiHp;
import com.nd.common.ShareItem;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.ui.TopInclude;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ShareActivity extends BaseActivity {
    private ArticleEn articleEn;
    private IWXAPI wxApi;
    private Button btn_share;
    EditText et;
    String accessToken;
    String expires_in;
    /**
     * flag holds a ShareItem constant picking the target; which picks WeChat chat (0) or WeChat
     * timeline (1) and is only read in the WeChat branches.
     */
    int flag;
    int which;

    /**
     * Tencent Weibo credentials from the "oauth" extra; when present they supply accessToken and
     * are also passed straight to TAPI.add.
     */
    OAuthV2 oAuthV2;
    OAuthV2 oAuthV2Alt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infomation_share_write);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        Bundle b = getIntent().getExtras();
        if (b != null) {
            articleEn = (ArticleEn) b.get("ARTICLE");
            // If an "oauth" object is present its token is used and expires_in stays null;
            // otherwise both strings come from the extras, and the Sina branch depends on them.
            oAuthV2=(OAuthV2)b.getSerializable("oauth");
            if(oAuthV2!=null){
                accessToken=oAuthV2.getAccessToken();
            }else{
                accessToken = b.getString("accessToken");
                expires_in = b.getString("expires_in");
            }
            // Bundle.getInt returns 0 for a missing key, so absent extras leave flag and which at
            // 0.
            flag = b.getInt("flag");
            which = b.getInt("which");
        }

        switch (flag) {
            case ShareItem.WEIXIN:
                // If WeChat is missing, a toast is shown and the activity finishes before any view
                // lookup or text setup runs.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(this, "未安装微信!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // A chat share (which 0) needs no further check; any other value goes on to the
                // timeline support check below.
                if (which == 0) {
                    TopInclude top = new TopInclude(this);
                    top.initWidthLeft("分享到微信好友");
                    break;
                }

                boolean canDo = wxApi.isWXAppSupportAPI();

                // When timeline posting is unsupported, onCreate returns here, before the edit box
                // is filled and before the button listener is attached.
                if (!canDo) {
                    Toast.makeText(this, "该版本微信不支持朋友圈", Toast.LENGTH_SHORT).show();
                    return;
                }
                TopInclude topMoments = new TopInclude(this);
                topMoments.initWidthLeft("分享到微信朋友圈");
                break;
            case ShareItem.SINAWEIBO:
                TopInclude top = new TopInclude(this);
                top.initWidthLeft("分享到新浪微博");
                break;
            case ShareItem.TENCENTWEIBO:
                TopInclude top1 = new TopInclude(this);
                top1.initWidthLeft("分享到腾讯微博");
                break;
        }

        et = (EditText) findViewById(R.id_info.editweibo);
        String src = articleEn.getArticlesourcesrc();
        int len = src.length();
        // The title is cut so title plus source fit 140 characters: a 30-character source leaves
        // size 110, and a source of 140 or more gives size 0 and an empty title. The fixed suffix
        // is added after the cut, so the final text can exceed 140 by its length.
        int size = Math.max(0, 140 - len);

        String summary = articleEn.getArticletitle();

        if (summary.length() > size) {
            summary = summary.substring(0, size);
        }
        et.setText(summary + src + " (来自12320挂号助手)");

        btn_share = (Button) findViewById(R.id_info.btn_share);

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (flag) {
                    case ShareItem.WEIXIN:
                        // The same edited text is used as the text object and as the description;
                        // buildTransaction gives the request its transaction string.
                        WXTextObject textObj = new WXTextObject();
                        textObj.text = et.getText().toString();

                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = textObj;
                        msg.description = et.getText().toString();

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("text");
                        req.message = msg;
                        // which 0 targets the chat scene and 1 the timeline; any other value
                        // leaves the scene at the request's default.
                        if (which == 0) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        }

                        if (which == 1) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        wxApi.sendReq(req);
                        finish();
                        break;
                    case ShareItem.SINAWEIBO:

                        // expires_in is parsed as a long and added to the current time in
                        // milliseconds to set the token expiry; a null or non-numeric expires_in
                        // throws NumberFormatException here.
                        Oauth2AccessToken token = new Oauth2AccessToken(accessToken, expires_in);
                        long l = Long.valueOf(expires_in);
                        token.setExpiresTime(System.currentTimeMillis() + l);
                        StatusesAPI wapi = new StatusesAPI(token);

                        Result result = new Result();
                        result.success = true;
                        try {

                            // "90.0" is sent for both coordinates when MapApiHp.getLocation
                            // returns null; otherwise the location is fetched again for each
                            // coordinate.
                            String latitude = "90.0";
                            String longitude = "90.0";
                            if (MapApiHp.getLocation(ShareActivity.this) != null) {
                                latitude = String.valueOf(MapApiHp.getLocation(ShareActivity.this)
                                        .getLatitude());
                                longitude = String.valueOf(MapApiHp.getLocation(ShareActivity.this)
                                        .getLongitude());
                            }
                            // The callbacks write their outcome into result; the toast below is
                            // chosen from result.success as soon as update returns, starting from
                            // true and turned false by the catch block or an error callback.
                            wapi.update(et.getText().toString(), latitude, longitude,
                                    new RequestListener() {

                                        @Override
                                        public void onIOException(IOException arg0) {
                                            MLog.d("SHARE", arg0.getMessage());
                                            result.success = false;
                                            result.error = arg0.getMessage();
                                        }

                                        @Override
                                        public void onError(WeiboException arg0) {
                                            MLog.d("SHARE", arg0.getMessage());
                                            result.success = false;
                                            result.error = arg0.getMessage();
                                        }

                                        @Override
                                        public void onComplete(String arg0) {
                                            MLog.d("SHARE", arg0);
                                            result.success = true;
                                            result.error = arg0;
                                        }

                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            result.success = false;
                            result.error = e.getMessage();

                        }

                        if (result.success) {
                            Toast.makeText(ShareActivity.this, "发送微博成功", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(ShareActivity.this, "发送微博失败", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        finish();

                        break;
                    case ShareItem.TENCENTWEIBO:

                        // TAPI is built with "2.a"; add posts the edited text with the stored
                        // oAuthV2 and the first non-loopback address from getHostIp, and any
                        // exception from the post shows the failure toast instead.
                        TAPI tAPI = new TAPI("2.a");
                        try {
                            String response = null;
                            response = tAPI.add(oAuthV2, "json", et.getText().toString(), getHostIp());

                            System.out.println("response=="+response);
                            tAPI.shutdownConnection();

                            Toast.makeText(ShareActivity.this, "发送微博成功", Toast.LENGTH_SHORT)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "发送微博失败", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        finish();
                        break;
                }

            }
        });

    }

    /**
     * Appends the current millisecond count to type, so "text" gives "text" followed by the
     * millis; a null type gives the millis alone. Two calls in the same millisecond return the
     * same string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Mutable holder so the anonymous RequestListener can report back, since captured locals
     * cannot be reassigned.
     */
    class Result {
        boolean success;
        String error;
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the textual form of
     * the first non-loopback one, which may be IPv4 or IPv6; returns null when none is found or
     * any exception is thrown.
     */
    public static String getHostIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception e) {
        }
        return null;
    }
}
