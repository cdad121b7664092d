/*
 * Overlays a loading panel (an icon above a text line) on a target view by re-parenting. The
 * constructor builds the panel once through initMask. initMask moves every child of the target's
 * parent into a new RelativeLayout and adds the mask last, so the mask draws over them. show and
 * hide then toggle the mask's visibility through the handler's message queue. The state field only
 * records the last call to show, hide or setState; it is never read back from the view.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hbs.R;

public class LoadMask {
	// Context
	private Context context;
	// 遮罩显示内容
	private String msg;
	// 遮罩状态
	private MASK_STATE state;
	// 层
	private RelativeLayout mask;
	// 内部图标
	private ImageView iv;
	// 内部文字
	private TextView tv;
	// 被施法者
	private View applyTo;
	// 背景图
	private int bgresource;

	/**
	 * When non-null, show sets this as the icon's background instead of using the bgresource
	 * image.
	 */
	private Drawable draw;
	
	/**
	 * Kept so initMask can attach it. The constructors run initMask before setTouchEvent can be
	 * called, so in practice setTouchEvent is what applies it.
	 */
	private View.OnTouchListener onTouchListener;

	/**
	 * builder
	 * 
	 * @param context
	 * @param msg
	 * @param draw
	 * @param applyTo
	 */
	public LoadMask(Context context, String msg, Drawable draw, View applyTo) {
		this.context = context;
		this.msg = msg;
		this.applyTo = applyTo;
		this.draw = draw;
		if ((this.applyTo != null)) {
			initMask();
			// Posts a hide message so the freshly built mask ends up GONE once the handler
			// processes it.
			hide();
		}
	}

	public LoadMask(Context context, View applyTo) {
		this.context = context;
		this.msg = "加载中...";
		this.applyTo = applyTo;
		this.bgresource = R.drawable.loading;
		if ((this.applyTo != null)) {
			initMask();
			hide();
		}
	}

	/**
	 * builder
	 * 
	 * @param context
	 * @param msg
	 * @param bgresource
	 * @param applyTo
	 */
	public LoadMask(Context context, String msg, int bgresource, View applyTo) {
		this.context = context;
		this.msg = msg;
		this.applyTo = applyTo;
		this.bgresource = bgresource;
		if ((this.applyTo != null)) {
			initMask();
			hide();
		}
	}

	private void initMask() {
		// If the parent is not a ViewGroup, nothing is built and mask, iv and tv stay null.
		if (applyTo.getParent() instanceof ViewGroup) {
			// 先建立个mask
			mask = new RelativeLayout(context);

			mask.setLayoutParams(new ViewGroup.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));

			mask.setGravity(Gravity.CENTER);

			LinearLayout ll = new LinearLayout(context);

			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);

			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			
			// Starts the icon only when its image drawable is an AnimationDrawable; a drawable
			// that show sets as background is not started here. Returning true lets each draw pass
			// continue.
			iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					Drawable drawable = iv.getDrawable();
	                if( drawable instanceof AnimationDrawable) {
	                    ((AnimationDrawable)iv.getDrawable()).start();
	                }
	                
					return true;
				}
			});
			ll.addView(iv);

			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);

			ll.addView(tv, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			mask.addView(ll);
			// 新建个包含所有内容的layout，然后将原layout转移给他
			RelativeLayout vout = new RelativeLayout(context);

			ViewGroup vg = (ViewGroup) applyTo.getParent();

			// For a LinearLayout parent, the children go into a new LinearLayout with the same
			// orientation, which keeps their linear arrangement inside the RelativeLayout;
			// otherwise they go straight into vout. Always taking child 0 drains the parent in
			// order: with children A, B, C it moves A, then B, then C.
			if (vg instanceof LinearLayout) {
				LinearLayout llout = new LinearLayout(context);
				int orient = ((LinearLayout) vg).getOrientation();
				llout.setOrientation(orient);
				while (vg.getChildCount() != 0) {
					View v = vg.getChildAt(0);

					vg.removeView(v);
					llout.addView(v);
				}
				vout.addView(llout);
			} else {
				while (vg.getChildCount() != 0) {
					View v = vg.getChildAt(0);

					vg.removeView(v);
					vout.addView(v);
				}
			}
			// Added last, so the mask sits above the moved content; vout then becomes the parent's
			// only child.
			vout.addView(mask);

			vg.addView(vout);
			
			if (onTouchListener != null) {
				mask.setOnTouchListener(onTouchListener);
			}
		} else {
			System.out.println("父容器不是Group");
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the LoadMask. Each message carries the view in obj and SHOW_MASK or HIDDEN_MASK in what.
	 */
	final Handler handler = new Handler() {
		
		public void dispatchMessage(android.os.Message msg) {
			View view = (View) msg.obj;
			
			switch (msg.what) {
			case SHOW_MASK:
				view.setVisibility(View.VISIBLE);
				break;
			case HIDDEN_MASK:
				view.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	public void show() {
		state = MASK_STATE.SHOW;
		if (draw != null) {
			iv.setBackgroundDrawable(draw);
		} else {
			iv.setImageResource(bgresource);
		}
		tv.setText(msg);

		Message message = new Message();
		message.what = SHOW_MASK;
		message.obj = mask;
		handler.sendMessage(message);
	}

	/**
	 * Reads the view directly, so right after show() or hide() it can still report the old
	 * visibility until the posted message is handled.
	 */
	public boolean isVisibility() {
		
		return (mask.getVisibility() == View.VISIBLE);
	}
	
	public void hide() {
		state = MASK_STATE.HIDEN;
		
		Message message = new Message();
		message.what = HIDDEN_MASK;
		message.obj = mask;
		handler.sendMessage(message);
	}

	public void setState(MASK_STATE state) {
		this.state = state;
	}

	public MASK_STATE getState() {
		return state;
	}

	public void setText(String text) {
		tv.setText(text);
	}

	public void setImage(int resid) {
		iv.setImageResource(resid);
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		iv.setOnClickListener(clickListener);
	}

	/**
	 * Needs the mask to exist, which means applyTo had a ViewGroup parent.
	 */
	public void setTouchEvent(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
		
		mask.setOnTouchListener(onTouchListener);
	}
	
	
	/**
	 * 显示Mask
	 */
	public static final int SHOW_MASK = 1;
	/**
	 * 隐藏Mask
	 */
	public static final int HIDDEN_MASK = 2;

	/**
	 * 定义遮罩的状态
	 * 
	 */
	public enum MASK_STATE {
		SHOW, HIDEN, LOADING, ERROR
	}
}
