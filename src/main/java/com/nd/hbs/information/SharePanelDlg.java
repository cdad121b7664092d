/*
 * Bottom-anchored dialog that shows share targets in a grid. showDialog inflates the given layout,
 * fills its GridView from the items list through an inline adapter, places the window at the
 * bottom and shows it. Tapping a cell hands that cell's ShareItem to the hosting ArticleActivity's
 * doShare, so the context must be an ArticleActivity. The one-argument constructor leaves items
 * null, so only the list constructor gives showDialog's adapter something to read.
 */
package com.nd.hbs.information;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.common.ShareItem;
import com.nd.hbs.R;
import com.nd.hbs.wxapi.ArticleActivity;

import java.util.List;

public class SharePanelDlg extends Dialog {

	private Window window = null;
	private Context m_Context = null;
	private List<ShareItem> items;
	/**
	 * Dialog构造函数 *@param context
	 */
	public SharePanelDlg(Context context)
	{
		super(context);
		m_Context = context;
	}

	public SharePanelDlg(List<ShareItem> items,Context context, int theam) {
		super(context, theam);
		m_Context=context;
		this.items=items;
	}

	public void showDialog(int id,DialogInterface.OnCancelListener onCancelListener)
	{		
		LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(id, null);
        
        GridView gView=(GridView)layout.findViewById(R.id_article_share.gv);
        // A fully transparent selector hides the grid's default press highlight.
        gView.setSelector(new ColorDrawable(0x00000000));  
        BaseAdapter adapter=new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ShareItem item=items.get(position);
				View v=null;
				 // A recycled cell is reused, and its tag is reset to the current item on every
				 // bind so the click reads the item now shown, not the one it first held.
				 if (convertView == null) {  		          
					 v=LayoutInflater.from(m_Context).inflate(R.layout.infomation_article_share_item, null);
				  	}else{
				  		v=convertView;
				  	}
				 v.setTag(item);
				 ImageView image=(ImageView)v.findViewById(R.id_share_item.image);
				 image.setImageDrawable(m_Context.getResources().getDrawable(item.getResourceid()));
				 TextView text=(TextView)v.findViewById(R.id_share_item.text);
				 text.setText(item.getDesc());
				 v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cast requires the dialog's context to be an ArticleActivity; any
						// other context throws ClassCastException on tap.
						ArticleActivity parent=(ArticleActivity)m_Context;
						parent.doShare((ShareItem)v.getTag());
					}
				});
				return v;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return items.get(position);
			}
			
			@Override
			public int getCount() {
				return items.size();
			}
		};
		gView.setAdapter(adapter);
		
		// Zero offsets with bottom gravity pin the window to the bottom edge; a touch outside it
		// cancels the dialog.
		Window w = getWindow(); 
		WindowManager.LayoutParams lp = w.getAttributes(); 
		lp.x = 0; 
		lp.y = 0;  
		lp.gravity= Gravity.BOTTOM;//(show at the bottom of the display)
		onWindowAttributesChanged(lp); 
		setCanceledOnTouchOutside(true); 
		setContentView(layout);

		show();
		
		// The cancel listener is optional and is attached after show; passing null leaves none
		// set.
		if(onCancelListener!=null){
			setOnCancelListener(onCancelListener);
		}
	};
	
	/**
	 * Sets offset x 0, y -1000 with bottom gravity regardless of the x and y arguments.
	 */
	public void windowDeploy(int x, int y) {
		Window w = getWindow(); 
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;  
		lp.gravity= Gravity.BOTTOM;
		onWindowAttributesChanged(lp); 
	}

	//初始化控件信息的处理函数
	private void setControler()
	{
		
		
	}

}
