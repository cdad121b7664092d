/*
 * Turns OrderCommentEn reviews into rows of item_comment showing a masked patient name, disease,
 * two ratings as text, the comment and its publish time. Each inflated row keeps its child views
 * in a ListItemView tag, which recycled rows reuse. Binding the last row casts the context to
 * DocRecActivity and calls p.AsyncInit(true), so the adapter must be built with a DocRecActivity;
 * scrolling to the end is what drives the next load.
 */
package com.nd.hbr.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.common.StringHp;
import com.nd.hbs.DocRecActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.OrderCommentBll;
import com.nd.hbs.en.OrderCommentEn;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{
	private List<OrderCommentEn> list;
	private Context	context;//运行上下文
	private LayoutInflater listContainer;//视图容器  
	
	public CommentListAdapter(Context context, List<OrderCommentEn> list){
		this.list = list;
		this.context = context;
	}
	
	//IModel
	public int getCount() {
		return list.size();
	}
	public OrderCommentEn getItem(int arg0) {
		return list.get(arg0);
	}
	public long getItemId(int position) {
		return position;
	}
	//IView
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		if(convertView ==null){//不重复利用convertView
			//初始化自定义视图容器
			listItemView = new ListItemView();
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_comment, null);
			listItemView.img_doc       = (ImageView)convertView.findViewById(R.id_item_comment.img_doc);
			listItemView.txt_patientname = (TextView)convertView.findViewById(R.id_item_comment.txt_patientname);
			listItemView.txt_diseasename    = (TextView)convertView.findViewById(R.id_item_comment.txt_diseasename);
			listItemView.txt_efficacy    = (TextView)convertView.findViewById(R.id_item_comment.txt_efficacy);
			listItemView.txt_attitude    = (TextView)convertView.findViewById(R.id_item_comment.txt_attitude);
			listItemView.txt_comment   = (TextView)convertView.findViewById(R.id_item_comment.txt_comment);
			listItemView.txt_publishtime   = (TextView)convertView.findViewById(R.id_item_comment.txt_publishtime);
			convertView.setTag(listItemView);	
		}
		else{
			listItemView = (ListItemView)convertView.getTag();
		}
		OrderCommentEn en = list.get(position);
		
		// 患者姓名只显示首字，其余用*遮盖
		String realname = StringHp.nullToString(en.getH_realname());
		// Example: a three-character name "ABC" becomes "A**"; names of one character or empty
		// names are shown unchanged.
		if(realname.length()>1){
			String tmp = "";
			for(int i = 1;i<realname.length();i++){
				tmp += "*";
			}
			realname = realname.substring(0,1);
			realname += tmp;
		}
		listItemView.txt_patientname.setText(realname);
		listItemView.txt_diseasename.setText(StringHp.nullToString(en.getSickname()));
		// Both the effect score and the service score are parsed to int and mapped through the
		// same getdocService lookup, so the two rating texts share one wording scale.
		int ef = StringHp.String2Int(en.getDoctoreffect());
		int at = StringHp.String2Int(en.getDoctorservice());
		String efstr = OrderCommentBll.getdocService(ef);
		String atstr = OrderCommentBll.getdocService(at);
		listItemView.txt_efficacy.setText(efstr);
		listItemView.txt_attitude.setText(atstr);
		listItemView.txt_comment.setText(StringHp.nullToString(en.getComment()));
		// The publish time is shown as given by the entry, after the fixed "发表于:" prefix, with no
		// date parsing.
		listItemView.txt_publishtime.setText("发表于:" + StringHp.nullToString(en.getCreatetime()));
		
		// 显示到最后一项时加载下一页
		if(position == getCount()-1){
			((DocRecActivity) context).p.AsyncInit(true);
		}
		return convertView;
	}

	//控制绑定
	public final class ListItemView{				
		public ImageView   img_doc;
		public TextView  txt_patientname;
		public TextView  txt_diseasename;
		public TextView  txt_efficacy;
		public TextView  txt_attitude;
		public TextView  txt_comment;
		public TextView  txt_publishtime;
	}
}
