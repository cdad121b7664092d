/*
 * Shows the comment screen for one order in one of two modes, chosen by the TYPE extra. With "0"
 * the user rates attitude and efficacy with StarViews, enters a reason and a comment, and submits
 * them through OrderCommentBll.Comment on a SimAsyncSv. Any other value disables the inputs, hides
 * the button, loads the stored comment with OrderCommentBll.Get and fills the views through
 * initComment. All widgets and fetched data sit in the CommentViews holder that the anonymous
 * callbacks share. Pretool.isOrderListNeedReload is cleared on entry and set only after a
 * successful submit.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.service.Pretool;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.bll.DoctorBll;
import com.nd.hbs.bll.OrderCommentBll;
import com.nd.hbs.en.OrderCommentEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.StarView;
import com.nd.hbs.ui.TopInclude;

import java.util.List;

/**
 * 评论页
 */
public class CommentActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener{

	/**
	 * These are intent extra keys; initG reads both from the launching intent's extras.
	 */
	public static final String ORDER_ID = "ORDER_ID";
	public static final String TYPE = "TYPE";//0 添加评论 
	
	SimAsyncSv sAsyncSv;
	/**
	 * A single holder is created with the activity, so every callback reads and writes the same
	 * widget references.
	 */
	CommentViews views = new CommentViews();
	
	void initG()
	{
		//初始化数据
		Pretool.isOrderListNeedReload = false;
		
		//注入顶部
		TopInclude top = new TopInclude(this);
		top.initWidthLeft();
		
		//注入底部
		FootNew foot = new FootNew(this);
		foot.init();
		
		views.starview_atitude = (StarView)findViewById(R.id_comment.starview_atitude);
		views.starview_efficacy = (StarView)findViewById(R.id_comment.starview_efficacy);
		views.txt_at=(TextView)findViewById(R.id_comment.txt_at);
		views.txt_ef=(TextView)findViewById(R.id_comment.txt_ef);
		views.etxt_comment=(EditText)findViewById(R.id_comment.etxt_comment);
		views.etxt_reason=(EditText)findViewById(R.id_comment.etxt_reasion);
		views.orderId=this.getIntent().getExtras().getString(ORDER_ID);
		views.type=this.getIntent().getExtras().getString(TYPE);
		views.btn_confirm=(Button)findViewById(R.id_comment.btn_confirm);
		// "0" enters the writing mode; any other string shows the read-only view of an existing
		// comment.
		if(views.type.equals("0"))
		{
			// Both ratings start at 4 stars, and the labels use score 90, which matches the 50 +
			// stars × 10 mapping (4 → 90).
			views.starview_atitude.initView(4);
			views.starview_efficacy.initView(4);
			views.txt_at.setText(OrderCommentBll.getdocService(90));
			views.txt_ef.setText(OrderCommentBll.getdocService(90));
			views.starview_atitude.setIstartChange(new StarView.IstartChange(){
				@Override
				public void change(int chooseCount) {
					// The label follows the chosen star count as score 50 + count × 10, so 1 star
					// gives 60 and 5 stars give 100.
					views.txt_at.setText(OrderCommentBll.getdocService(50+chooseCount*10));
				}
			});
			views.starview_efficacy.setIstartChange(new StarView.IstartChange(){
				@Override
				public void change(int chooseCount) {
					views.txt_ef.setText(OrderCommentBll.getdocService(50+chooseCount*10));
				}
			});
			views.etxt_comment.setEnabled(true);
			views.etxt_reason.setEnabled(true);
			sAsyncSv = new SimAsyncSv(CommentActivity.this);
			// IinitData submits the comment and maps the business result to SimAsyncSv.OK or
			// ERROE, copying its code and message so that IinitErrorUi can toast the server's
			// message.
			sAsyncSv.setIMethod(new SimAsyncSv.ISimMethod() {
				
				@Override
				public void IinitOkUi() {
					Pretool.isOrderListNeedReload = true;
					UiHp.toastLong(CommentActivity.this, "评论成功");
					finish();
				}
				
				@Override
				public void IinitErrorUi(final Result<Integer> r) {
					UiHp.toastLong(CommentActivity.this, r.getMsg());
				}
				
				@Override
				public Result<Integer> IinitData() {
					Result<Integer> initResult = new Result<Integer>();
					// This uses the same 50 + count × 10 scoring as the labels; for example, 3
					// stars on attitude sends 80.
					int atitude=views.starview_atitude.ChooseCount*10+50;
					int efficacy=views.starview_efficacy.ChooseCount*10+50;
					if(atitude==0)
					{
						atitude=60;
					}
					if(efficacy==0)
					{
						efficacy=60;
					}
					String sickname=views.etxt_reason.getText().toString().trim();
					OrderCommentBll bll = new OrderCommentBll(CommentActivity.this);
					// Comment takes efficacy before attitude, and the trimmed reason is sent as
					// the sick name.
					Result<String> result=bll.Comment(views.orderId,views.etxt_comment.getText().toString(), efficacy, atitude,sickname);
					if (result.getR()==true) {
						initResult.setT(SimAsyncSv.OK);
					} else {
						initResult.setT(SimAsyncSv.ERROE);
					}
					initResult.setcode(result.getcode());
					initResult.setMsg(result.getMsg());
					return initResult;
				}
			});
			views.btn_confirm.setVisibility(views.btn_confirm.VISIBLE);
			views.btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判定条件
					if(views.etxt_reason.getText().toString().trim().equals(""))
					{
						UiHp.toastLong(CommentActivity.this, "就诊原因不能为空");
					}else {
						String comment=views.etxt_comment.getText().toString().trim();
						if(comment.equals(""))
						{
							UiHp.toastLong(CommentActivity.this, "评论不能为空");
						}else if (comment.length()>150) {
							UiHp.toastLong(CommentActivity.this, "评论不能超过150个字");
						}else {
							sAsyncSv.AsyncInit();
						}
						
					}
				}
			});
		}else {
			//非评论状态,加载评论信息
			views.etxt_comment.setEnabled(false);
			views.etxt_reason.setEnabled(false);
			// In read-only mode the stored comment is loaded at once instead of on a button click.
			sAsyncSv = new SimAsyncSv(CommentActivity.this);
			sAsyncSv.setIMethod(new SimAsyncSv.ISimMethod() {
				
				@Override
				public void IinitOkUi() {
					initComment(views.orderCommentEn);
				}
				
				@Override
				public void IinitErrorUi(final Result<Integer> r) {
					UiHp.toastLong(CommentActivity.this, r.getMsg());
				}
				
				@Override
				public Result<Integer> IinitData() {
					Result<Integer> initResult = new Result<Integer>();
					OrderCommentBll bll = new OrderCommentBll(CommentActivity.this);
					Result<List<OrderCommentEn>> result=bll.Get(views.orderId);
					if (result.getR()==true) {
						// Only the first returned comment is kept; an empty list still reports OK
						// and leaves orderCommentEn null, so initComment changes nothing.
						if(result.getT().size()>0)
						{
							views.orderCommentEn=result.getT().get(0);
						}
						initResult.setT(SimAsyncSv.OK);
					} else {
						initResult.setT(SimAsyncSv.ERROE);
					}
					initResult.setcode(result.getcode());
					initResult.setMsg(result.getMsg());
					return initResult;
				}
			});
			views.btn_confirm.setVisibility(views.btn_confirm.GONE);
			sAsyncSv.AsyncInit();
		}
	}
	//评论界面视图
	class CommentViews
	{
		StarView starview_atitude;//服务态度
		StarView starview_efficacy;//医生疗效
		TextView txt_at;//服务态度文字
		TextView txt_ef;//医生疗效文字
		EditText etxt_comment;//评论文字
		EditText etxt_reason;//就诊原因
		
		/**
		 * "0" is only the default; initG overwrites type from the intent.
		 */
		String type="0";//默认为0  填写就诊过程评价
		String orderId="";
		Button btn_confirm;
		
		/**
		 * The read-only IinitData fills this field, and IinitOkUi reads it.
		 */
		OrderCommentEn orderCommentEn;
	}
	//初始化已经评论
	private void initComment(OrderCommentEn en)
	{
		// The value is null when the order had no stored comment.
		if(en!=null)
		{
			// Stored scores are strings: they are converted to int for the label text and back to
			// a string for DoctorBll.scoreToStarCount.
			int atitude=StringHp.String2Int(en.getDoctorservice());
			int efficacy=StringHp.String2Int(en.getDoctoreffect());
			
			// The stars are made unclickable so that a shown comment cannot be re-rated.
			views.starview_atitude.setIsClickable(false);
			views.starview_efficacy.setIsClickable(false);
			views.starview_atitude.initView(DoctorBll.scoreToStarCount(atitude+""));
			views.starview_efficacy.initView(DoctorBll.scoreToStarCount(efficacy+""));
			views.txt_at.setText(OrderCommentBll.getdocService(atitude));
			views.txt_ef.setText(OrderCommentBll.getdocService(efficacy));
			views.etxt_comment.setText(StringHp.nullToString(en.getComment()));
			views.etxt_reason.setText(StringHp.nullToString(en.getSickname()));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.comment);
		initG();
	}

	/**
	 * This is left empty; star changes arrive through the StarView IstartChange callbacks instead.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		
	}

}
