/*
 * Sets an image or a background on a view and immediately starts a view animation loaded from an
 * animation resource. The new content is set before the animation starts, so the animation plays
 * over it.
 */
package com.nd.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nd.hbs.R;

/**
 * 动画工具类
 */
public class AnimHp {

	/**
	 * 显示图片并播放 animRes 动画
	 */
	public static void imageAnim(Context context, Bitmap bitmap, ImageView imageView, int animRes) {
		imageView.setImageBitmap(bitmap);
		imageView.startAnimation(AnimationUtils.loadAnimation(context, animRes));
	}

	/**
	 * 设为背景并渐显
	 */
	public static void fadeIn(Activity activity, Drawable drawable, View view) {
		view.setBackgroundDrawable(drawable);
		// The animation is loaded from the activity each time, so each call starts a new animation
		// instance.
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fadein));
	}
}
