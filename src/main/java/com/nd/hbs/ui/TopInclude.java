/*
 * Sets up a shared header bar inside an Activity. The constructor looks up the bar's buttons and
 * title views by id and hides them all. Each init method therefore starts from a blank bar and
 * shows only what its screen needs: a back image button, a single or two-line title, and
 * optionally a text button on the right. The share, write-comment and publish buttons forward
 * their clicks to the listener given to setNextClickListener. That listener is read at click time,
 * so it may be set before or after the init call.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.common.DensityHp;
import com.nd.hbs.AboutActivity;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.CommentActivity;
import com.nd.hbs.ForgetPwdActivity;
import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.NoticeActivity;
import com.nd.hbs.OrderActivity;
import com.nd.hbs.OrderCancleActivity;
import com.nd.hbs.OrderDetailActivity;
import com.nd.hbs.R;
import com.nd.hbs.SuggestActivity;
import com.nd.hbs.UserInfoEditActivity;
import com.nd.hbs.UserPwdActivity;

/**
 * 顶部控制
 */
public class TopInclude {

	/**
	 * Target of the right-hand button in the share, write-comment and publish variants; it may
	 * stay null, and clicks are then ignored.
	 */
	private View.OnClickListener clickListener;

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setNextClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Plain holder of the header views, so callers can change them directly after an init method.
	 */
	public class Control {
		/**
		 * 文字按钮
		 */
		public Button prev, next;
		/**
		 * 图像按钮
		 */
		public ImageButton imgbtn_next, imgbtn_prev;

		/**
		 * 标题
		 */
		public TextView center;

		public TextView txt_up, txt_down;
	}

	public Control control;

	/**
	 * Shared by every back button that this class sets up.
	 */
	private View.OnClickListener onfinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.finish();
			BaseActivity.sAllActivity.remove(activity);
		}
	};

	private Activity activity;

	/**
	 * Must run after the Activity has set a layout that contains the R.id_top views; otherwise
	 * findViewById returns null and the first setVisibility call throws.
	 */
	public TopInclude(Activity activity) {
		this.activity = activity;
		control = new Control();
		control.prev = (Button) activity.findViewById(R.id_top.btn_prev);
		control.next = (Button) activity.findViewById(R.id_top.btn_next);
		control.imgbtn_next = (ImageButton) activity
				.findViewById(R.id_top.imgbtn_next);
		control.imgbtn_prev = (ImageButton) activity
				.findViewById(R.id_top.imgbtn_prev);
		control.next = (Button) activity.findViewById(R.id_top.btn_next);

		control.center = (TextView) activity.findViewById(R.id_top.txt_center);

		control.txt_up = (TextView) activity.findViewById(R.id_top.txt_up);
		control.txt_down = (TextView) activity.findViewById(R.id_top.txt_down);

		control.prev.setVisibility(View.GONE);
		control.next.setVisibility(View.GONE);
		control.imgbtn_next.setVisibility(View.GONE);
		control.imgbtn_prev.setVisibility(View.GONE);
		control.next.setVisibility(View.GONE);
		control.center.setVisibility(View.GONE);

		control.txt_up.setVisibility(View.GONE);
		control.txt_down.setVisibility(View.GONE);
	}

	/**
	 * Takes the title from a string resource; the empty text passed here is replaced by that
	 * resource.
	 */
	public void initTop(Integer downSrcId, String topStr) {
		initTop("", topStr, downSrcId);
	}

	/**
	 * Passes 0, so no resource lookup happens and downStr is used as given.
	 */
	public void initTop(String downStr, String topStr) {
		initTop(downStr, topStr, 0);
	}

	public void initTop(String downStr, String topStr, Integer downSrcId) {
		downStr = downStr == null ? "" : downStr;
		// A positive resource id takes precedence over downStr; for example, initTop("x", null,
		// id) shows the resource text, not x.
		if (downSrcId > 0) {
			downStr = activity.getString(downSrcId);
		}
		 control.imgbtn_prev.setVisibility(View.VISIBLE);
		 control.next.setVisibility(View.GONE);
		 control.imgbtn_prev.setImageResource(R.drawable.return11);
		// With no top text, downStr becomes a single centered title; otherwise topStr and downStr
		// fill the upper and lower lines.
		if (topStr == null || topStr.equals("")) {
			control.center.setVisibility(View.VISIBLE);
			control.center.setText(downStr);
		} else {
			control.txt_up.setVisibility(View.VISIBLE);
			control.txt_down.setVisibility(View.VISIBLE);
			control.txt_up.setText(topStr);
			control.txt_down.setText(downStr);
		}
		control.imgbtn_prev.setOnClickListener(onfinishClickListener);
	}

	/**
	 * 医生推荐
	 */
	public void initDocRecTop(
			View.OnClickListener prevOnClickListener,
			View.OnClickListener nextpOnClickListener) {
		// The back button always finishes the Activity, while the right button runs
		// nextpOnClickListener.
		control.imgbtn_prev.setVisibility(View.VISIBLE);
		control.next.setVisibility(View.VISIBLE);
		control.center.setVisibility(View.VISIBLE);
		control.next.setBackgroundResource(R.drawable.selector_login_cancle);
		control.imgbtn_prev.setImageResource(R.drawable.return11);
		control.next.setText("同科室医生");
		control.center.setText("推荐医生");

		control.next.setOnClickListener(nextpOnClickListener);
		control.imgbtn_prev.setOnClickListener(onfinishClickListener);
	}

	/**
	 * Shows only the title; no back button is set up.
	 */
	public void initCenterTop() {
		control.center.setVisibility(View.VISIBLE);
		control.center.setText(R.string.title_center);
	}

	/**
	 * 登录
	 */
	public void initLogin() {
		// The right button gets text but no listener here, so the caller must attach one through
		// control.next.
		control.next.setVisibility(View.VISIBLE);
		control.imgbtn_prev.setVisibility(View.VISIBLE);
		control.center.setVisibility(View.VISIBLE);
		control.imgbtn_prev.setImageResource(R.drawable.return11);
		control.next.setBackgroundResource(R.drawable.selector_login_cancle);
		control.next.setText("登录");
		control.center.setText(R.string.title_login);
		control.imgbtn_prev.setOnClickListener(onfinishClickListener);
	}

	/**
	 * 注册 步骤2
	 */
	public void initReg2() {
		control.imgbtn_prev.setVisibility(View.VISIBLE);
		control.next.setVisibility(View.VISIBLE);
		control.center.setVisibility(View.VISIBLE);
		control.imgbtn_prev.setImageResource(R.drawable.return11);
		control.next.setBackgroundResource(R.drawable.selector_login_cancle);
		control.next.setText("注册");
		control.center.setText(R.string.title_reg);
		control.imgbtn_prev.setOnClickListener(onfinishClickListener);
	}

	/**
	 * 注册 第一步
	 */
	public void initRegPre() {
		control.next.setVisibility(View.VISIBLE);
		control.imgbtn_prev.setVisibility(View.VISIBLE);
		control.center.setVisibility(View.VISIBLE);
		control.next.setBackgroundResource(R.drawable.selector_login_cancle);
		control.imgbtn_prev.setImageResource(R.drawable.return11);
		control.prev.setText(R.string.sys_cancel);
		control.next.setText("下一步");
		control.center.setText(R.string.title_reg);
		control.imgbtn_prev.setOnClickListener(onfinishClickListener);
	}

	/**
	 * 分享按钮
	 */
	public void initArticleTop() {
		control.next.setVisibility(View.VISIBLE);
		control.next.setText("分享");
		control.next.setBackgroundResource(R.drawable.selector_dropdown);
		control.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 写评论按钮
	 */
	public void initCommentTop() {
		control.next.setVisibility(View.VISIBLE);
		control.next.setText("写评论");
		// Width and height are given in dip and converted for the screen density.
		control.next.setWidth(DensityHp.dipToPx(activity, 100));
		control.next.setHeight(DensityHp.dipToPx(activity, 60));
		control.next.setBackgroundResource(R.drawable.selector_dropdown);
		control.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 发表按钮
	 */
	public void initWCommentTop() {
		control.next.setVisibility(View.VISIBLE);
		control.next.setText("发表");
		control.next.setWidth(DensityHp.dipToPx(activity, 100));
		control.next.setHeight(DensityHp.dipToPx(activity, 60));
		control.next.setBackgroundResource(R.drawable.selector_dropdown);
		control.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 设置
	 */
	public void initSetting() {
		control.center.setVisibility(View.VISIBLE);
		control.center.setText(R.string.title_setting);
	}

	/**
	 * 返回
	 */
	public void initWidthLeft(String centerStr) {
		// Null or empty text falls back to a title chosen by the Activity's type. All the checks
		// run, so if several match, the last one listed wins; with no match, the value is passed
		// to setText unchanged.
		if (centerStr == null || centerStr.equals("")) {
			if (activity instanceof AboutActivity)
				centerStr = "关于12320";
			if (activity instanceof OrderDetailActivity)
				centerStr = "我的预约";

			if (activity instanceof UserInfoEditActivity)
				centerStr = "个人信息";

			if (activity instanceof OrderActivity)
				centerStr = "已就诊记录";

			if (activity instanceof CommentActivity)
				centerStr = "我要评论";

			if (activity instanceof ForgetPwdActivity)
				centerStr = "忘记密码";

			if (activity instanceof SuggestActivity)
				centerStr = "用户反馈";

			if (activity instanceof HrCorfimActivity)
				centerStr = "预约确认";

			if (activity instanceof NoticeActivity)
				centerStr = "预约须知";

			if (activity instanceof UserPwdActivity)
				centerStr = "修改密码";

			if (activity instanceof OrderCancleActivity)
				centerStr = "已取消记录"; 
		}
		control.imgbtn_prev.setVisibility(View.VISIBLE);
		control.center.setVisibility(View.VISIBLE);
		control.imgbtn_prev.setImageResource(R.drawable.return11);
		control.center.setText(centerStr);
		control.imgbtn_prev.setOnClickListener(onfinishClickListener);
	}

	/**
	 * Always uses the fallback title chosen by the Activity's type.
	 */
	public void initWidthLeft() {
		initWidthLeft(null);
	}
}
