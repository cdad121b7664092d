/*
 * Builds a fixed set of time-slot cells for a list or grid, each labelled "<source>号/<last five
 * characters of the time>". Every constructor runs sortTimes to make the labels and then initViews
 * to build one RelativeLayout per label. When appoint is other than null or "none", only the slot
 * whose time ends with the same five characters as appoint is kept, and its index is saved in
 * appointPosition. Cells built from TimeSourceTe entries whose te is "1" get an extra te image and
 * Item.te set to true. getView returns the prebuilt cells and ignores convertView.
 */
package com.nd.hbr.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.R;

/**
 * 分时约号列表适配器
 *
 */
public class PreOrderNumbersAdapter extends BaseAdapter {

    private String[] times = null;
    /**
     * Sized to the input length, while only times.length cells are created and served. In appoint
     * mode that is a single cell at index 0.
     */
    private Item[] views = null;
    private HrCorfimActivity.TimeSourceTe[] tst = null;// 支持特惠号源
    private Context context = null;
    /**
     * Defaults to "none", which means every slot is shown. The two-argument string constructor
     * keeps this default.
     */
    private String appoint = "none";
    /**
     * Index in the input array of the slot that matches appoint. It stays 0 if appoint is "none"
     * or no slot matches.
     */
    private int appointPosition;

    public PreOrderNumbersAdapter(Context c, HrCorfimActivity.TimeSourceTe[] t, String a) {
        context = c;
        // appoint must be set before sortTimes runs, since sortTimes reads it to choose between
        // all slots and a single match.
        appoint = a;
        tst = t;
        this.views = new Item[t.length];
        // sortTimes must run before initViews, because initViews reads times and appointPosition,
        // and sortTimes sets both.
        times = sortTimes(t, "号/");
        initViews();
    }

    public PreOrderNumbersAdapter(Context c, String[] t, String[] s) {
        this.context = c;
        this.views = new Item[t.length];
        this.times = sortTimes(t, s, "号/");
        initViews();
    }

    public PreOrderNumbersAdapter(Context c, String[] t, String[] s, String a) {
        this.context = c;
        this.appoint = a;
        this.views = new Item[t.length];
        this.times = sortTimes(t, s, "号/");
        initViews();
    }

    public int getAppointPosition() {
        return appointPosition;
    }

    private void initViews() {
        for (int i = 0; i < times.length; i++) {
            RelativeLayout lin = new RelativeLayout(context);
            TextView lt = new TextView(context);
            lin.setGravity(Gravity.CENTER);
            lin.setBackgroundColor(context.getResources().getColor(
                    R.color.light_green));
            lt.setTextColor(context.getResources().getColor(R.color.gray));
            lt.setGravity(Gravity.CENTER);
            lt.setHeight(60);
            lt.setText(times[i]);

            lin.addView(lt);

            views[i] = new Item();
            // tst is only set by the TimeSourceTe constructor
            int src = (appoint == null || appoint.equals("none")) ? i : appointPosition;
            // tst is null for both string-array constructors, so their cells always get te =
            // false.
            if (tst != null && tst[src].te != null && "1".equals(tst[src].te)) {
                ImageView iv = new ImageView(context);
                iv.setBackgroundResource(R.drawable.te);
                lin.addView(iv);
                views[i].te = true;
            } else {
                views[i].te = false;
            }

            views[i].view = lin;
        }
    }

    private String[] sortTimes(HrCorfimActivity.TimeSourceTe[] t, String type) {
        String[] ts;
        String ti;
        String ai;
        // Every time string needs at least five characters, or substring throws
        // StringIndexOutOfBoundsException.
        int lng = 5;
        if (appoint == null || appoint.equals("none")) {
            ts = new String[t.length];
            for (int i = 0; i < t.length; i++) {
                ti = t[i].time;
                ti = ti.substring(ti.length() - lng, ti.length());
                ti = type + ti;
                // Worked example: time "xx08:30" with source "3" gives "08:30", then "号/08:30",
                // then "3号/08:30".
                ti = t[i].source + ti;
                ts[i] = ti;
            }
        } else {
            // appoint is reduced to its last five characters and compared with the last five
            // characters of each time.
            ai = appoint.substring(appoint.length() - lng, appoint.length());
            ts = new String[1];
            for (int i = 0; i < t.length; i++) {
                ti = t[i].time;
                ti = ti.substring(ti.length() - lng, ti.length());
                // The first match wins and the loop stops. If nothing matches, ts[0] stays null.
                if (ai.equals(ti)) {
                    ti = type + ti;
                    ti = t[i].source + ti;
                    ts[0] = ti;
                    appointPosition = i;
                    break;
                }
            }
        }
        return ts;
    }

    /**
     * Same rules as the TimeSourceTe version, but times and sources come from parallel arrays. s
     * must be at least as long as t in the all-slots case.
     */
    private String[] sortTimes(String[] t, String[] s, String type) {
        String[] ts;
        String ti;
        if (appoint == null || appoint.equals("none")) {
            ts = new String[t.length];
            for (int i = 0; i < t.length; i++) {
                ti = t[i];
                ti = ti.substring(ti.length() - 5, ti.length());
                ti = type + ti;
                ti = s[i] + ti;
                ts[i] = ti;
            }
        } else {
            String ai = appoint.substring(appoint.length() - 5,
                    appoint.length());
            ts = new String[1];
            for (int i = 0; i < t.length; i++) {
                ti = t[i];
                ti = ti.substring(ti.length() - 5, ti.length());
                if (ai.equals(ti)) {
                    ti = type + ti;
                    ti = s[i] + ti;
                    ts[0] = ti;
                    appointPosition = i;
                    break;
                }
            }
        }
        return ts;
    }

    @Override
    public int getCount() {
        return times.length;
    }

    @Override
    public Object getItem(int position) {
        return views[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are built once in initViews, so every call for a position returns the same view
        // object.
        return views[position].view;
    }

    public class Item {
        public RelativeLayout view;
        // 是否支持 特惠号源
        public boolean te;
    }

}
