/*
 * Feeds an expandable list in which each group is one SpecialtyList and its children are that
 * list's SpecialtyEn entries. Group headers show the hospital name of the first child. Children
 * get a background and padding chosen by their place in the group. Every row is inflated fresh,
 * ignoring convertView, and drawing the last group header calls AsyncInit(true) on the
 * SectionFragment's p.
 */
package com.nd.hbs.fragmentCustom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.common.StringHp;
import com.nd.hbs.R;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.hbs.fragment.SectionFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionExpandableFragmentAdapter extends BaseExpandableListAdapter {
	private Context context;//环境
	Fragment fragment;
	private LayoutInflater groupInflater;//组布局填充器
	private List<SpecialtyList> list;//组列表
	public SectionExpandableFragmentAdapter(List<SpecialtyList> list, Fragment fragment)
	{
		this.list=list;
		this.context = fragment.getActivity();
		this.fragment =fragment;
		groupInflater = LayoutInflater.from(context);
	} 
	//child
			public SpecialtyEn getChild(int groupPosition, int childPosition) { 
				return list.get(groupPosition).getSpecialty().get(childPosition);
			}
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}
			public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView,ViewGroup parent) {
				// A new view is inflated on every call, so no recycled row carries styling over
				// from another child.
				View myView = groupInflater.inflate(R.layout.exlv_child, null);			
				TextView textview=(TextView)myView.findViewById(R.id_exlv.txt_sectionname);
				SpecialtyEn s = getChild(groupPosition,childPosition);
				textview.setText(StringHp.nullToString(s.getSpecialty_name()));
				LinearLayout rlychild=(LinearLayout)myView.findViewById(R.id_exlv.rly_child);
				ImageView imgline =(ImageView) myView.findViewById(R.id_exlv.img_line );
				// Styling by place in the group, for example with three children: 0 gets
				// selector_item1 with top padding 20, 1 gets selector_item2, and 2 is last and
				// gets selector_item3 with the divider image hidden. A lone child gets
				// selector_item_bg, no divider and 20 above and below.
				List<SpecialtyEn> childEns =getGroup(groupPosition);
				if(childEns.size()==1)
				{
					rlychild.setBackgroundResource(R.drawable.selector_item_bg);
					imgline.setVisibility(View.GONE);
					rlychild.setPadding(0, 20, 0, 20);
				}
				else {
					if(childPosition==0)
					{
						rlychild.setBackgroundResource(R.drawable.selector_item1);
						rlychild.setPadding(0,20,0,1);
						
					}
					else {
						
					
						if(isLastChild)
						{
							rlychild.setBackgroundResource(R.drawable.selector_item3); 
							imgline.setVisibility(View.GONE);
							rlychild.setPadding(0,10,0,20); 
						}
						else {
							rlychild.setBackgroundResource(R.drawable.selector_item2); 
							rlychild.setPadding(0,10,0,1); 
						}
					}
				}

				return myView;
			}
			public int getChildrenCount(int groupPosition) {
				// Positions at or past the group count give zero children instead of an index
				// error, and getGroup likewise returns a new empty list.
				return groupPosition >= getGroupCount() ? 0 : list.get(groupPosition).getSpecialty().size();
			}
		public List<SpecialtyEn> getGroup(int groupPosition) {
				return groupPosition >= getGroupCount() ? new ArrayList<SpecialtyEn>() : list.get(groupPosition).getSpecialty();
			}
		public int getGroupCount() {
				return list.size();
			}
		public long getGroupId(int groupPosition) {
				return groupPosition;
			}
		public boolean hasStableIds() {
				return false;
			}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		public 	View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			
			View myView = groupInflater.inflate(R.layout.exlv_group, null);		
			TextView textview=(TextView)myView.findViewById(R.id_exlv.txt_hospname);
			// An empty group leaves the layout's own text in the header.
			if(getGroup(groupPosition).size()>0)
			{
				textview.setText(getGroup(groupPosition).get(0).getHosp_name());
			} 
			// The last group triggers AsyncInit(true) each time its header is drawn. The fragment
			// must be a SectionFragment or the cast throws.
			if(groupPosition==getGroupCount()-1)
			{
				SectionFragment f = (SectionFragment)fragment; 
				f.p.AsyncInit( true);
			}
			return myView;
		}
}
