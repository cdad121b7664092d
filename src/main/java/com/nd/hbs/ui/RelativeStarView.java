/*
 * Five-star rating row built in code. initView(count) adds five ImageViews laid out left to right
 * with RIGHT_OF rules, and the first count stars use star1 while the rest use star2. Tapping a
 * star stores its 1-based position in ChooseCount and repaints the stars up to it with star1 and
 * the rest with star2.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.hbs.R;

import java.util.ArrayList;
import java.util.List;

public class RelativeStarView extends RelativeLayout {
	
	private Context context;
	/**
	 * Stays 0 until a star is tapped; the count passed to initView does not set it.
	 */
	public int ChooseCount=0;/////用于记录点击时所选的个数
	/**
	 * int筛选是取哪个图片,默认为0,1,星图,用于区分是选中,或者没选中
	 */
	int[] img={R.drawable.star1,R.drawable.star2};
	/**
	 * 每个backview布局值集合
	 */
	List<ImageView> imageViews = new ArrayList<ImageView>();
	public RelativeStarView(Context context) {
		super(context);
		this.context=context;
	}
	public RelativeStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	public void initView(final int count){
		// Decoded only to give every cell star1's pixel width and height.
		Bitmap imgbit = BitmapFactory.decodeResource(context.getResources(), img[0]);
		for(int i=0;i<5;i++){
	   		 final ImageView imageView=new ImageView(context);
	   		 if(count>i){
	   			imageView.setBackgroundResource(img[0]); 
	   		 }
	   		 else{
	   			imageView.setBackgroundResource(img[1]); 
	   		 }
	   		 LayoutParams rlp=new LayoutParams(imgbit.getWidth(), imgbit.getHeight());
	   		 rlp.setMargins(2, 2, 2, 2);
	   		 // Ids run from 1 upward by list size, so the third star gets id 3 and sits to the
	   		 // right of id 2; the first star has no rule and sits at the left.
	   		 imageView.setId(imageViews.size()+1);
	   		 if(!imageViews.isEmpty()){
	   			rlp.addRule(RIGHT_OF, imageViews.get(imageViews.size()-1).getId());
	   		 }
	   		 imageView.setLayoutParams(rlp);
	   		 imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	   		 imageView.setTag(i);
	   		 imageView.getBackground();
	   		 imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the 0-based index. Tapping the third star (tag 2) sets
					// ChooseCount to 3, paints stars 0 to 2 with star1 and stars 3 and 4 with
					// star2.
					int i=(Integer) imageView.getTag();
					ChooseCount=i+1;
					for (int j = 0; j < imageViews.size(); j++) {
						if(j>i){
							imageViews.get(j).setBackgroundResource(img[1]);
						}else{
							imageViews.get(j).setBackgroundResource(img[0]);
						}
					}
				}
   				
   			});
	   		 imageViews.add(imageView);
	   		addView(imageView);
		}
	}
}
