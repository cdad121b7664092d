/*
 * Screen for writing a comment on the article passed as the "CONTENT" extra. The top bar's next
 * button publishes at once when the comment is anonymous or a user is logged in. Otherwise it
 * opens LoginActivity with request code 101, and onActivityResult publishes when that returns
 * LoginActivity.RESULT_CODE. Tapping the anonymous area flips isAnonymous and its icon. publish
 * posts to ims/Comment/add through AsyncRequest; on success it bumps a per-article counter in
 * shared preferences and finishes.
 */
package com.nd.hbs.information;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.BaseActivity;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.util.HashMap;

public class WriteCommentActivity extends BaseActivity
{
	/**
	 * 属性:是否匿名
	 */
	private boolean isAnonymous = false;

	private EditText editcomment;

	private RelativeLayout editcommentarea;

	/**
	 * 提示框
	 */
	private TextView tipcomment;

	private ImageView signcomment;

	private LoadMask mask;

	private ContentEn articleEn;

	private UserAccountEn userAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infomation_comment_write);

		// This is read once at creation; after a login, onActivityResult calls publish directly
		// without re-reading it.
		userAccount = ((AppParam) getApplication()).getUserAccount();

		Intent intent = getIntent();
		// The extras must be present and hold "CONTENT" as a ContentEn, or creation fails here.
		articleEn = (ContentEn) intent.getExtras().get("CONTENT");

		// 顶部动态视图
		TopInclude topInclude = new TopInclude(this);
		topInclude.initWidthLeft("发表评论");
		topInclude.initWCommentTop();
		topInclude.setNextClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Login is demanded only for a named comment; an anonymous one skips it.
				if (!isAnonymous && userAccount == null)
				{
					Intent intent = new Intent(WriteCommentActivity.this, LoginActivity.class);
					startActivityForResult(intent, 101);
				}
				else
				{
					publish();
				}
			}
		});

		editcomment = (EditText) findViewById(R.id_info.editcomment);
		editcomment.requestFocus();

		editcommentarea = (RelativeLayout) findViewById(R.id_info.editcommentarea);

		editcommentarea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The icon is chosen from the old value before flipping, so it shows the selected
				// sign once isAnonymous becomes true, the same mapping used at startup below.
				if (isAnonymous)
				{
					signcomment.setBackgroundResource(R.drawable.comment_sign_normal);
				}
				else
				{
					signcomment.setBackgroundResource(R.drawable.comment_sign_selected);
				}
				isAnonymous = !isAnonymous;
			}
		});

		tipcomment = (TextView) findViewById(R.id_info.tipcomment);
		// signcomment is assigned after the listener that uses it is registered, which works
		// because the listener runs only on a later click.
		signcomment = (ImageView) findViewById(R.id_info.signcomment);


		if (isAnonymous)
		{
			signcomment.setBackgroundResource(R.drawable.comment_sign_selected);
		}
		else
		{
			signcomment.setBackgroundResource(R.drawable.comment_sign_normal);
		}

		onFocusChange(true);

	}

	/** 根据焦点状态显示或隐藏软键盘 */
	private void onFocusChange(final boolean hasFocus)
	{
		// 延迟500毫秒后弹出或隐藏输入法
		final boolean isFocus = hasFocus;
			// The Handler is created on the UI thread here, so run executes there. toggleSoftInput
			// toggles rather than forces, so a keyboard that is already visible would be hidden.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					InputMethodManager imm = (InputMethodManager) editcomment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (isFocus)
					{
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					else
					{
						imm.hideSoftInputFromWindow(editcomment.getWindowToken(), 0);
					}
				}
			}, 500L);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes, and a login that ends with any other result, publish nothing.
		if (requestCode == 101 && resultCode == LoginActivity.RESULT_CODE)
		{
			publish();
		}
	}

	/**
	 * 发表评论
	 */
	private void publish()
	{
		// The text is captured once, before the async work starts, and is sent as is, even when
		// empty.
		final String articlecomment = editcomment.getText().toString();
		CommentEn en = new CommentEn();
		en.setAnonymous(isAnonymous ? 1 : 0);
		en.setArticlecomment(articlecomment);
		en.setArticlecommentid(articleEn.getArticleid());
		new AsyncRequest(this, new AsyncRequest.RequestCallBack()
		{
			@Override
			public void loadBefore()
			{
			}

			@Override
			public Result<?> loadData(AsyncRequest.Params params)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				// The parameters are built when loadData runs, so isAnonymous is read at that
				// moment, not when publish was called.
				map.put("articleid", String.valueOf(articleEn.getArticleid()));
				map.put("articlecomment", articlecomment);
				map.put("anonymous", String.valueOf(isAnonymous ? 1 : 0));
				params.setMap(map);
				params.setAction("ims/Comment/add");
				params.setScheme(R.config.webhis_url);
				TypeToken<String> typeCls = new TypeToken<String>()
				{
				};
				params.setTypeCls(typeCls);
				params.setFormat(AsyncRequest.Type.STRING);
				params.setMethod(AsyncRequest.Method.POST);
				// Only params is filled; no Result is returned from here.
				return null;
			}

			@Override
			public void loadAfter(Result<?> result)
			{
				// On failure nothing is shown and the screen stays open for another attempt.
				if (result.getR())
				{
					Toast.makeText(WriteCommentActivity.this,"发表成功", Toast.LENGTH_SHORT).show();

					SharedPreferences asp = ApkSharedPreferences.getSharedPreferences(WriteCommentActivity.this);
					// The counter is keyed per article and starts at 0: article 42 with 2 stored
					// becomes 3, and a first comment stores 1.
					int y = asp.getInt("comment" + articleEn.getArticleid(), 0);
					// commit writes synchronously, so the new count is stored before finish closes
					// the screen.
					asp.edit().putInt("comment" + articleEn.getArticleid(),y+1).commit();

					finish();
				}
			}
		}, true).request();
	}
}
