/*
 * Backs a grid of square topic tiles, each a seventh of the screen height, from a copy of the
 * given TopicEn list plus a trailing "add" tile with channel id -2, appended on construction and
 * on every updateList. getView binds each tile's text, color and icon; icons come from a static
 * URL-keyed cache or from a worker thread that downloads them and posts a ViewImage to the
 * handler. The handler sets the drawable only if the ImageView's tag still points at the same
 * topic, then caches it. Tile taps go to the listener from setOnItemClickListener, which must be
 * set before any tap.
 */
package com.nd.hbs.information;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.DensityHp;
import com.nd.hbs.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicAdapter extends BaseAdapter {
    /**
     * A private copy, so later changes to the caller's list do not show up until updateList is
     * called.
     */
    protected List<TopicEn> lTopicEns = new ArrayList<TopicEn>();
    protected Context context = null;
    private int itemSize;
    /**
     * Shared by every adapter instance and keyed by logo URL; entries are only added, by the
     * handler.
     */
    public static HashMap<String, Drawable> cacheLogoMap = new HashMap<String, Drawable>();

    private AbsListView.LayoutParams layoutParams;

    protected AdapterView.OnItemClickListener onItemClickListener;

    public TopicAdapter(Context context, List<TopicEn> lTopicEns) {
        this.context = context;
        this.lTopicEns.addAll(lTopicEns);

        // E.g. a 1400 px tall screen gives 200 px tiles, and text sized from 200 / 5 = 40.
        itemSize = DensityHp.screenPixelsRect((Activity) context).height() / 7;

        layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);

        addExtraTopic();
    }

    @Override
    public int getCount() {
        return lTopicEns.size();
    }

    @Override
    public Object getItem(int position) {
        return lTopicEns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicEn tEn = lTopicEns.get(position);

        RelativeLayout rLayout;
        if (convertView == null) {
            rLayout = (RelativeLayout) View
                    .inflate(context, R.layout.infomation_topic_item, null);
            rLayout.setLayoutParams(layoutParams);

            TextView iView = (TextView) rLayout.findViewById(R.id_topic_item.text);
            iView.setTextColor(context.getResources().getColor(R.color.white));
            iView.setGravity(Gravity.CENTER);

            LinearLayout llLayout = (LinearLayout) rLayout.findViewById(R.id_topic_item.wrap);
            // New wraps are tagged 0; the add tile retags its wrap -2 when bound.
            llLayout.setTag(new Integer(0));

            llLayout.setBackgroundColor(Color.parseColor(tEn.getColor()));

            iView.setTextSize(DensityHp.textSize((Activity) context, itemSize / 5));

            llLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinearLayout ll = (LinearLayout) v;
                    // Position is found with indexOf on the TextView's tag; TopicEn does not
                    // override equals, so this matches by identity with the topic bound in
                    // getView.
                    onItemClickListener.onItemClick(null, ll.getChildAt(1),
                            lTopicEns.indexOf(ll.getChildAt(1).getTag()), 0);
                }
            });

        } else {
            rLayout = (RelativeLayout) convertView;
        }

        LinearLayout lxLayout = (LinearLayout) rLayout.getChildAt(0);
        TextView textView = (TextView) lxLayout.getChildAt(1);
        if (textView != null) {
            textView.setText(tEn.getChannelname());
            textView.setTag(tEn);
        }

        final ImageView imageView = (ImageView) lxLayout.getChildAt(0);
        imageView.setVisibility(View.VISIBLE);
        // Tagging the ImageView with its topic lets the handler skip drawing when the view has
        // since been recycled for another topic.
        imageView.setTag(tEn);
        textView.setVisibility(View.VISIBLE);

        lxLayout.setBackgroundColor(Color.parseColor(tEn.getColor()));
        // The add tile is recognised only when id -2 sits at the last position; it hides icon and
        // text and shows the add drawable as background.
        if (tEn.getChannelid() == -2 && position == getCount() - 1) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            lxLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.info_rss_add_press));
            lxLayout.setTag(new Integer(-2));
        } else if (tEn.getChannelid() == -1 && position == 0) {
            imageView.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.todayfocus));
        } else {
            final String logoUrl = tEn.getLogourl();

            Drawable drawable = cacheLogoMap.get(logoUrl);

            // On a cache miss each bind starts its own thread, so several binds before the first
            // download finishes each fetch the same URL.
            if (drawable == null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        Drawable drawable = null;
                        try {
                            URL url = new URL(logoUrl);

                            InputStream is = url.openStream();
                            try {
                                drawable = Drawable.createFromStream(is, null);
                            } finally {
                                is.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ViewImage viewImage = new ViewImage();
                        Message msg = new Message();

                        viewImage.view = imageView;
                        viewImage.logourl = logoUrl;
                        viewImage.topic = tEn;
                        // On failure the fallback drawable is posted, and the handler caches it
                        // under the URL, so later binds reuse it without retrying.
                        if (drawable != null) {
                            viewImage.drawable = drawable;
                        } else {
                            viewImage.drawable = context.getResources().getDrawable(R.drawable.towsex);
                        }

                        msg.obj = viewImage;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }).start();
            } else {
                imageView.setBackgroundDrawable(drawable);
            }

        }

        return rLayout;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public void updateList(List<TopicEn> lTopicEns) {
        this.lTopicEns.clear();
        this.lTopicEns.addAll(lTopicEns);
        this.notifyDataSetChanged();

        // The add tile is appended after notifyDataSetChanged, so it is part of the list the grid
        // reads during its next layout.
        addExtraTopic();
    }

    /**
     * Built when the adapter is constructed, so it runs on that thread's looper; the adapter is
     * expected to be created on the main thread so view updates are legal.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ViewImage viewImage = (ViewImage) msg.obj;

                    // Reference comparison: a recycled view now tagged with another topic keeps
                    // its current image, but the download is still cached.
                    if (viewImage.view.getTag() == viewImage.topic) {
                        viewImage.view.setBackgroundDrawable(viewImage.drawable);
                    }
                    cacheLogoMap.put(viewImage.logourl, viewImage.drawable);
                    break;

                default:
                    break;
            }
        };
    };

    class ViewImage {
        public Drawable drawable;
        public ImageView view;
        public String logourl;
        public TopicEn topic;
    }

    private void addExtraTopic() {
        TopicEn en = new TopicEn();
        en.setChannelid(-2);
        lTopicEns.add(en);
    }
}
