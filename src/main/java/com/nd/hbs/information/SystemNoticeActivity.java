/*
 * Shows a push notification's message and, when the notification carries a URI, adds an open
 * button that downloads that resource on a background thread into a fixed cache file and then
 * plays it with MediaPlayer. Progress travels from the worker thread to the handler as what=1
 * messages carrying the TextView in obj and a percentage in arg1, and the handler rewrites that
 * view's text. Playback starts only after the download loop ends and its streams are closed.
 */
package com.nd.hbs.information;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hbs.BaseActivity;
import com.nd.hbs.R;
import com.nd.hbs.ui.TopInclude;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SystemNoticeActivity extends BaseActivity {

    public static final String FROM = "FROM";

    /**
     * The handler is created with the activity, on the main thread, so dispatchMessage runs there
     * and may touch the TextView; only what 1 is acted on.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TextView tView = (TextView) msg.obj;
                    tView.setText("开始下载 " + msg.arg1 + "%");
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_system_notice);

        LinearLayout vGroup = (LinearLayout) findViewById(R.id_info_sys.sys_context);

        TopInclude topInclude = new TopInclude(this);
        topInclude.initWidthLeft("系统消息");
        topInclude.control.imgbtn_prev.setClickable(false);
        topInclude.control.imgbtn_prev.setVisibility(View.GONE);
        // Every download writes to the same cache file, so each one replaces the previous content.
        final String mFilename=new File(getCacheDir(), "jk.3pg").getAbsolutePath();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            bundle.getString("NOTIFICATION_TITLE");
            String NOTIFICATION_MESSAGE = bundle.getString("NOTIFICATION_MESSAGE");

            final TextView textView = (TextView) findViewById(R.id_info_sys.sys_text);
            textView.setText(NOTIFICATION_MESSAGE);

            String url = bundle.getString("NOTIFICATION_URI");
            // The open button is added only for a non-null, non-empty URI.
            if (url != null && !url.equals("")) {
                Button bt = new Button(this);
                bt.setText("打开");
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Each click starts a new thread, since Android forbids network I/O on the
                        // main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    URL fileUrl = new URL(url);

                                    HttpURLConnection conn = (HttpURLConnection) fileUrl
                                            .openConnection();
                                    conn.setDoInput(true);
                                    // Only the connect step has a 2-second timeout; reads have
                                    // none set here.
                                    conn.setConnectTimeout(2000);

                                    conn.setRequestMethod("GET");
                                    conn.connect();

                                    InputStream is = conn.getInputStream();
                                    File f = new File(mFilename);
                                    if (!f.exists()) {
                                        f.createNewFile();
                                    }

                                    OutputStream os = new FileOutputStream(f);
                                    // getContentLength returns -1 when the server sends no length,
                                    // which the progress line below maps to 0%.
                                    int total = conn.getContentLength();
                                    int done = 0;

                                    byte[] b = new byte[1024];

                                    try {
                                    for (;;) {// 判断资源足有尽头，就是判断资源是否被读完
                                        int l = is.read(b, 0, 1024);// 读数据！
                                        if (l == -1)
                                            break;// 判断数据是否读完
                                        os.write(b, 0, l);// 写数据
                                        // Each chunk sends a new Message whose arg1 is the share
                                        // of the content length read so far.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = textView;
                                        done += l;
                                        // Long arithmetic keeps done * 100 from overflowing int on
                                        // large files; e.g. done 512 of total 2048 gives 25.
                                        msg.arg1 = total > 0 ? (int) (done * 100L / total) : 0;
                                        handler.sendMessage(msg);
                                    }
                                    os.flush();
                                    } finally {
                                    os.close();
                                    is.close();
                                    conn.disconnect();//关掉连接
                                    }

                                    // Any exception in the download or playback setup is
                                    // swallowed, so a failed download just leaves the progress
                                    // text as last set.
                                    startPlaying(mFilename);

                                } catch (Exception e) {

                                }
                            }
                        }).start();
                    }
                });
                vGroup.addView(bt);
            }
        }
    }

    /**
     * Called from the download thread. The file's descriptor is handed to setDataSource and the
     * stream is closed right after; prepare runs synchronously, then start. The player releases
     * itself on completion, or at once if an IOException occurs.
     */
    private void startPlaying(String mFileName) {
        MediaPlayer mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            FileInputStream fis = new FileInputStream(mFileName);
            try {
                mPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            mPlayer.release();
        }
    }

}
