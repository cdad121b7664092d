/*
 * Binds a list of HospEn records to hospital search rows showing address, level and grade, name,
 * distance and photo. Inflated rows keep a ListItemView holder in their tag so recycled rows skip
 * view lookups. Binding the last row calls the hosting Search_HospActivity to load the next page,
 * so the context must be that activity.
 */
package com.nd.hbr.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.MLog;
import com.nd.common.StringHp;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbs.R;
import com.nd.hbs.Search_HospActivity;
import com.nd.hbs.en.HospEn;

import java.util.List;

public class Search_HospListAdapter extends BaseAdapter {
    /* 上下文 */
    private Context context;
    /* 视图容器 */
    private LayoutInflater listContainer;
    /* 列表数据 */
    private List<HospEn> list;

    public Integer DATA_TYPE = 0;

    public Search_HospListAdapter(Context context, List<HospEn> data) {
        this.list = data;
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HospEn getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = null;

        // Looks up children only for a new row; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            listItemView = new ListItemView();
            listContainer = LayoutInflater.from(context);
            convertView = listContainer.inflate(R.layout.search_item_hosp, null);
            listItemView.address = (TextView) convertView.findViewById(R.id_item_hosp.txt_hospaddress);
            listItemView.level = (TextView) convertView.findViewById(R.id_item_hosp.txt_hosplevel);
            listItemView.name = (TextView) convertView.findViewById(R.id_item_hosp.txt_hospname);
            listItemView.image = (ImageView) convertView.findViewById(R.id_item_hosp.img_hosp);
            listItemView.rly = (RelativeLayout) convertView.findViewById(R.id_item_hosp.rly);
            listItemView.distance = (TextView) convertView.findViewById(R.id_item_hosp.txt_distance);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        HospEn en = list.get(position);
        listItemView.address.setText("地址：" + StringHp.nullToString(en.getAddr()));
        // The level line is "等级：" followed by the DicSv level text and then the DicSv grade text,
        // with null values turned into empty strings first.
        listItemView.level.setText("等级：" + DicSv.getHospLevel(StringHp.nullToString(en.getLevel())) + DicSv.getHospGrade(StringHp.nullToString(en.getGrade())));
        listItemView.name.setText(StringHp.nullToString(en.getName()));
        listItemView.distance.setText(StringHp.nullToString(en.getDistance()));
        // 设置图片
        ImageLoader.getInstance(context).setMaxLinked(ImageLinkCountSv.SEARCH_HOSP_LIST_LISTVIEW).addTask(en.getPhoto(), listItemView.image);

        // Reaching the final row triggers paging: with 10 hospitals, binding position 9 calls
        // p.AsyncInit(true), and every rebind of that row calls it again.
        if (position == getCount() - 1) {
            ((Search_HospActivity) context).p.AsyncInit(true);
        }
        // Logs each bound position under the "page" tag.
        MLog.i("page", position + "p");
        return convertView;
    }

    public final class ListItemView { // 自定义控件集合
        public ImageView image;
        public TextView name, level, address, distance;
        RelativeLayout rly;
    }

}
