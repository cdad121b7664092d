/*
 * Lists a user's service orders (UserCenterActivity.ServiceEn) with service name, start time, end
 * time and order time, each row having a button that submits the service again. The button builds
 * a ShfwActivity.Item from the row's itemid and service name and passes it to
 * ServiceOrderActivity.submit, so the Activity given to the constructor must be a
 * ServiceOrderActivity. Rows keep a ListItemView holder in their tag for reuse.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nd.common.StringHp;
import com.nd.hbs.R;
import com.nd.hbs.ServiceOrderActivity;
import com.nd.hbs.ShfwActivity;
import com.nd.hbs.UserCenterActivity;
import com.nd.hbs.en.SourceEn;

import java.util.HashMap;
import java.util.List;

public class ServiceOrderListAdapter extends BaseAdapter {
    /* 上下文 */
    private Context context;
    private Activity activity;
    /* 视图容器 */
    private LayoutInflater listContainer;
    /* 列表数据 */
    private List<UserCenterActivity.ServiceEn> list;

    /**
     * Overwritten on every getView call; the click listener does not read it, it captures the
     * row's order directly.
     */
    private ListItemView listItemView;
    private UserCenterActivity.ServiceEn orderEn;
    HashMap<Integer, SourceEn> souHashMap = new HashMap<Integer, SourceEn>();

    public ServiceOrderListAdapter(Activity activity, List<UserCenterActivity.ServiceEn> data) {
        this.list = data;
        this.activity = activity;
        this.context = activity;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserCenterActivity.ServiceEn getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder is made on every call and discarded when a recycled row supplies its own
        // from the tag.
        listItemView = new ListItemView();
        if (convertView == null) {
            listContainer = LayoutInflater.from(context);
            convertView = listContainer.inflate(R.layout.item_order1_service, null);
            listItemView.txt_servicename = (TextView) convertView.findViewById(R.id_order.txt_servicename);
            listItemView.txt_stime = (TextView) convertView.findViewById(R.id_order.txt_stime);
            listItemView.txt_etime = (TextView) convertView.findViewById(R.id_order.txt_etime);
            listItemView.txt_btime = (TextView) convertView.findViewById(R.id_order.txt_btime);
            listItemView.btn_hr = (Button) convertView.findViewById(R.id_order.btn_hr);

            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Declared final so the listener below captures this row's order; each bind sets a new
        // listener, replacing one left on a recycled row.
        final UserCenterActivity.ServiceEn en = list.get(position);
        // Null fields are shown as empty text after their Chinese labels.
        listItemView.txt_servicename.setText("服务名称：" + StringHp.nullToString(en.servicename));
        listItemView.txt_stime.setText("开始时间：" + StringHp.nullToString(en.startpretime));
        listItemView.txt_etime.setText("结束时间：" + StringHp.nullToString(en.endpretime));
        listItemView.txt_btime.setText("下单时间：" + StringHp.nullToString(en.ordertime));
        listItemView.btn_hr.setTag(en);
        listItemView.btn_hr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only itemid and title are filled; the order's times are not passed on to submit.
                ShfwActivity.Item item = new ShfwActivity.Item();
                item.itemid = en.itemid;
                item.title = en.servicename;
                // The cast fails if the adapter was built with any other Activity.
                ServiceOrderActivity orderActivity = (ServiceOrderActivity) activity;
                orderActivity.submit(item);
            }
        });
        return convertView;
    }

    /**
     * Holder for one order row's text fields and button.
     */
    public final class ListItemView { // 自定义控件集合
        public TextView txt_servicename, txt_stime, txt_etime, txt_btime;
        public Button btn_hr;

    }

}
