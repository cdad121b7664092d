/*
 * Draws page-indicator dots: count.get(0) is the number of dots and index.get(0) the highlighted
 * one, shown with scroll_btn_2 while the rest use scroll_btn_1. Both single-element lists are read
 * on every call, so values the owner writes into them show on the next redraw.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.hbs.R;

import java.util.List;

public class DotAdapter extends BaseAdapter {
    private Context mContext;
    private List<Integer> count;
    private List<Integer> index;
    
    private Integer[] img = {
            R.drawable.scroll_btn_1,
            R.drawable.scroll_btn_2
    };

    public DotAdapter(Activity localContext,List<Integer> count,List<Integer> index) {
        mContext = localContext;
        this.count = count;
        this.index = index;
    }
 
    public int getCount() {
        return count.get(0);
    }

    public Object getItem(int position) {        
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh ImageView is built on each call; convertView is not reused.
        ImageView imgView = new ImageView(mContext);       
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (position == index.get(0).intValue()) {
            imgView.setImageResource(img[1]);
        } else {
            imgView.setImageResource(img[0]);
        }
      return imgView;
    }	
    
}
