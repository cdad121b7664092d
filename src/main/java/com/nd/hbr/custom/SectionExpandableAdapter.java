/*
 * Shows hospitals as groups of a two-level list, each group being a SpecialtyList whose children
 * are SpecialtyEn departments. The header takes the hospital name from the group's first
 * department and uses the exlv_group layout, while each child row shows the department name and an
 * ItemDown expander with its description. Drawing the last group's header calls the hosting
 * SectionActivity's p.AsyncInit(true) to fetch more, so the Activity passed in must be a
 * SectionActivity.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.common.StringHp;
import com.nd.hbs.R;
import com.nd.hbs.SectionActivity;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.hbs.ui.ItemDown;

import java.util.ArrayList;
import java.util.List;

public class SectionExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * 上下文
     */
    private Context context;
    private Activity activity;
    private List<SpecialtyList> list;

    private LayoutInflater groupInflater;

    /**
     * 构造函数
     * 
     * @param list
     * @param activity
     */
    public SectionExpandableAdapter(List<SpecialtyList> list, Activity activity) {
        this.list = list;
        this.context = activity;
        this.activity = activity;
        groupInflater = LayoutInflater.from(context);
    }

    @Override
    public SpecialtyEn getChild(int groupPosition, int childPosition) {
        // Positions are not range-checked here; callers must pass valid group and child indexes.
        return list.get(groupPosition).getSpecialty().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // This holder is only used for newly inflated rows; recycled rows swap it for the one in
        // their tag.
        Control holder = new Control();
        SpecialtyEn s = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.exlv_child, null);
            holder.txt_sectionname = (TextView) convertView.findViewById(R.id_exlv.txt_sectionname);
            convertView.setTag(holder);
        } else {
            holder = (Control) convertView.getTag();
        }
        holder.txt_sectionname.setText(StringHp.nullToString(s.getSpecialty_name()));

        // Runs on every bind so a recycled row's expander shows the current department's
        // description rather than an older one.
        ItemDown.initDown(convertView, s.getDesc());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position past the end reports no children instead of failing; negative positions
        // are not checked.
        if (groupPosition >= getGroupCount()) {
            return 0;
        }
        return list.get(groupPosition).getSpecialty().size();
    }

    @Override
    public List<SpecialtyEn> getGroup(int groupPosition) {
        if (groupPosition >= getGroupCount()) {
            // An out-of-range group gives a new empty list, so getGroupView leaves its header
            // unnamed.
            return new ArrayList<SpecialtyEn>();
        }
        return list.get(groupPosition).getSpecialty();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Inflates a fresh header every time and does not reuse convertView, so no header state
        // carries between groups.
        View myView = groupInflater.inflate(R.layout.exlv_group, null);
        TextView textview = (TextView) myView.findViewById(R.id_exlv.txt_hospname);

        // The header text is set only when the group has at least one department; otherwise the
        // layout's default text stays.
        if (getGroup(groupPosition).size() > 0) {
            textview.setText(getGroup(groupPosition).get(0).getHosp_name());
        }

        // Paging trigger: with 8 groups, drawing group 7 calls p.AsyncInit(true), once per redraw
        // of that header.
        if (groupPosition == getGroupCount() - 1) {
            ((SectionActivity) context).p.AsyncInit(true);
        }

        return myView;

    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions, which is why they are not declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 子项视图控件
     */
    class Control {
        TextView txt_sectionname;
    }

}
