/*
 * Shows search results as a two-level list in which each group is a SpecialtyList and its children
 * are the SpecialtyEn departments it holds. The group header shows the hospital name of the
 * group's first department, and each child row shows the department name plus an ItemDown expander
 * filled with its description. Drawing the header of the last group asks the hosting
 * Search_SectionActivity to load the next page, so the context must be that activity.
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
import com.nd.hbs.Search_SectionActivity;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.hbs.ui.ItemDown;

import java.util.ArrayList;
import java.util.List;

public class Search_SectionExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * 上下文
     */
    private Context context;
    private List<SpecialtyList> list;

    private LayoutInflater groupInflater;

    /**
     * 构造函数
     * 
     * @param list
     * @param activity
     */
    public Search_SectionExpandableAdapter(List<SpecialtyList> list, Activity activity) {
        this.list = list;
        this.context = activity;
        groupInflater = LayoutInflater.from(context);
    }

    @Override
    public SpecialtyEn getChild(int groupPosition, int childPosition) {
        // No range check here, unlike getChildrenCount and getGroup; positions must be valid.
        return list.get(groupPosition).getSpecialty().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new holder is created on every call but is replaced by the stored one when a view is
        // recycled.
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

        // ItemDown is set up on every bind, including recycled views, so the expander always
        // carries the current department's description.
        ItemDown.initDown(convertView, s.getDesc());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the upper bound is checked: a position past the end gives 0 children instead of
        // throwing.
        if (groupPosition >= getGroupCount()) {
            return 0;
        }
        return list.get(groupPosition).getSpecialty().size();
    }

    @Override
    public List<SpecialtyEn> getGroup(int groupPosition) {
        if (groupPosition >= getGroupCount()) {
            // Past-the-end positions yield a fresh empty list, which getGroupView treats as a
            // group with no name.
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

        // The header is inflated anew on every call and convertView is ignored, so no stale text
        // carries over between groups.
        View myView = groupInflater.inflate(R.layout.search_exlv_group, null);
        TextView textview = (TextView) myView.findViewById(R.id_exlv.txt_hospname);

        // A group with no departments keeps the layout's default header text, since the name comes
        // from the first department.
        if (getGroup(groupPosition).size() > 0) {
            textview.setText(getGroup(groupPosition).get(0).getHosp_name());
        }
        // Drawing the last group's header requests the next page; with 5 groups, group 4 triggers
        // p.AsyncInit(true) each time it is drawn.
        if (groupPosition == getGroupCount() - 1) {
            ((Search_SectionActivity) context).p.AsyncInit(true);
        }

        return myView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable.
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
