/*
 * Holds the loaded comments in an in-memory list and renders one row per comment. CommentActivity
 * fills it through appendComment or resetComment and then calls notifyDataSetChanged itself.
 */
package com.nd.hbs.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论adapter
 */
public class CommentAdapter extends BaseAdapter{
	
	private Context context;
	private List<CommentEn> list=new ArrayList<CommentEn>();
	
	public CommentAdapter(Context context) {
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentEn commentEn=list.get(position);
		// A recycled row is reused, and a new one is inflated only when none is given; each field
		// is then overwritten, so no stale text remains.
		if(null==convertView){
			convertView=LayoutInflater.from(context).inflate(R.layout.infomation_comment_item, null);
		}
		convertView.setTag(commentEn);
		TextView tViewName=(TextView) convertView.findViewById(R.id_info_comment.name);
		tViewName.setText(commentEn.getH_accountname());
		TextView tViewTime=(TextView) convertView.findViewById(R.id_info_comment.time);
		tViewTime.setText(commentEn.getCreatetime());
		TextView tViewComment=(TextView) convertView.findViewById(R.id_info_comment.content);
		tViewComment.setText(commentEn.getArticlecomment());
		ImageView iPersion=(ImageView) convertView.findViewById(R.id_info_comment.sex);
		// Anonymous 1 shows the default icon; otherwise sex 1 shows man and any other value, 0
		// included, shows woman.
		if(1==commentEn.getAnonymous()){
			iPersion.setBackgroundResource(R.drawable.default_usericon);
		}else{
			if(1==commentEn.getSex()){
				iPersion.setBackgroundResource(R.drawable.man);
			}else{
				iPersion.setBackgroundResource(R.drawable.woman);
			}
		}
		return convertView;
	}
	
	public void appendComment(List<CommentEn> commnets){
		list.addAll(commnets);
	}
	
	public void resetComment(List<CommentEn> commnets){
		// Clearing before adding makes this a full replacement, used for reloads from start 0.
		list.clear();
		list.addAll(commnets);
	}

}
