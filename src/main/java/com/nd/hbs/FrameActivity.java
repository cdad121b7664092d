/*
 * Hosts other activities inside one content frame and keeps their window views as a stack, each
 * tagged with its activity's class name. initG sets up the header and footer and shows
 * NNMainActivity through ChangeMenu, which replaces the whole stack with a single view. next
 * pushes a view after removing any earlier copy and hiding the current top; back pops the top and
 * shows the view beneath it. The Back key pops while more than one view remains and otherwise
 * calls exit_main, which needs a second press within two seconds to finish every activity in
 * sAllActivity and end the process.
 */
package com.nd.hbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.common.MLog;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.ArrayList;
import java.util.List;

public class FrameActivity extends BaseActivity {

    class FrameViews {
        View top;
        FrameLayout content;
        View foot;
    }

    FrameViews frameViews = new FrameViews();
    SimAsyncSv simAsyncSv;

    private void initG() {
        //底部
        FootNew foot = new FootNew(this);
        foot.init();

        //顶部
        TopInclude topinc = new TopInclude(this);
        topinc.initWidthLeft();

        //view容器/主体
        AppParam param = (AppParam) getApplicationContext();
        this.frameViews.content = (FrameLayout)findViewById(R.id.content);
        ChangeMenu(new Intent(this, NNMainActivity.class));
    }

    Integer counter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        initG();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the activity through the local activity manager, keyed by its class name, and clears
     * the frame so that its decor view becomes the only child. The tag set here is what
     * removeSame, removeNeedLogin and the stack logic match on.
     */
    public void ChangeMenu(Intent intent) {
        String id = intent.getComponent().getClassName();
		Window win = this.getLocalActivityManager().startActivity(id, intent);
		View currView = win.getDecorView();
		currView.setTag(id);
		currView.setVisibility(View.VISIBLE);

        frameViews.content.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        frameViews.content.addView(currView, params);
        frameViews.content.bringChildToFront(currView);
    }



    /**
     * Pushes onto the stack. Any view already tagged with this class is removed first, so an
     * activity appears at most once. The previous top is set INVISIBLE rather than removed, so
     * back can show it again.
     */
    public void next(Intent intent) {
        MLog.i("dd", intent.getComponent().getClassName() + " " + NNMainActivity.class.getName());
		String id = intent.getComponent().getClassName();
		Window win = this.getLocalActivityManager().startActivity(id, intent);
		View currView = win.getDecorView();
		currView.setTag(id);
		currView.setVisibility(View.VISIBLE);
        removeSame(id);

        if (frameViews.content.getChildCount() > 0) {
            frameViews.content.getChildAt(frameViews.content.getChildCount() -1).setVisibility(View.INVISIBLE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        frameViews.content.addView(currView, params);
        frameViews.content.bringChildToFront(currView);
    }


    /**
     * Collects the matching indices first and then removes them from last to first. With tags [A,
     * B, A] and nid A the indices are [0, 2]; removing 2 and then 0 works, whereas removing 0
     * first would shift the second A to index 1 and put index 2 out of range. Every child needs a
     * tag, because each is read with getTag().toString().
     */
    private void removeSame(String nid) {
        List<Integer> indexlList = new ArrayList<Integer>();
        if (frameViews.content.getChildCount() > 0) {
            for(int i = 0; i < frameViews.content.getChildCount(); i++) {
                String id = frameViews.content.getChildAt(i).getTag().toString();
                if (id.equals(nid)) {
                    indexlList.add(i);
                }
			}

            for(int i = indexlList.size() - 1; i>=0; i--) {
				frameViews.content.removeViewAt(indexlList.get(i));
			}
		}
    }

    /**
     * Removes the views of the listed activities using the same reverse-index removal as
     * removeSame.
     */
    private void removeNeedLogin() {
        List<String> idList = new ArrayList<String>();
        idList.add(UserCenterActivity.class.getName());
        idList.add(UserPwdActivity.class.getName());
        idList.add(UserInfoEditActivity.class.getName());
        idList.add(OrderActivity.class.getName());
        idList.add(OrderDetailActivity.class.getName());
        idList.add(HrCorfimActivity.class.getName());

        List<Integer> indexlList = new ArrayList<Integer>();
        if (frameViews.content.getChildCount() > 0) {
            for(int i = 0; i < frameViews.content.getChildCount(); i++) {
                String id = frameViews.content.getChildAt(i).getTag().toString();
                if (idList.contains(id)) {
                    indexlList.add(i);
                }
            }

            for(int i = indexlList.size() - 1; i>=0; i--) {
                frameViews.content.removeViewAt(indexlList.get(i));
            }
        }
    }

    /**
     * Removes the top view and makes the new top visible again, undoing the INVISIBLE that next
     * set on it.
     */
    public void back() {
        View view = frameViews.content.getChildAt(frameViews.content.getChildCount() -1);
        frameViews.content.removeView(view);
        if (frameViews.content.getChildCount() > 0) {
            frameViews.content.getChildAt(frameViews.content.getChildCount() -1).setVisibility(View.VISIBLE);
		}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is handled here, and it is reported as consumed. Every other
        // event, including Back's key-up, goes to the superclass.
        boolean b = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (frameViews.content.getChildCount() > 1) {
                back();
            } else {
                exit_main();
            }
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }

    Boolean isExit = false;
    /**
     * Double-press exit. The first call sets isExit, shows a toast and schedules a message in 2000
     * ms that clears it. A second call within that time sends the user to the home screen,
     * finishes and clears every activity in sAllActivity, and calls System.exit(0).
     */
    public void exit_main() {
        if (isExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            for (Activity ac : sAllActivity)
                ac.finish();
            sAllActivity.clear();
            System.exit(0);
        } else {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出挂号助手", 2000).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Any message it handles resets isExit, which closes the two-second window that exit_main
     * opened.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
}
