/*
 * Base FragmentActivity whose onCreate runs initView, initLisenter and loadData in that order.
 * getHandler lazily builds a handler that weakly holds this activity and forwards messages to
 * handleMEssage. Toast and alert dialog helpers delegate to ViewUtil. It has no back-key
 * interception.
 */
package com.galvovo.sdk.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;
import com.galvovo.utils.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Activity的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initLisenter();
        loadData();
    }

    /**
     * 获取Handler
     */
    public Handler getHandler() {
        if (myHandler == null)
            myHandler = new MyHandler(this);
        else {
            // A cleared or different referent is replaced with this activity, which keeps the same
            // Handler instance for callers.
            if (myHandler.getHoldActivity() == null || myHandler.getHoldActivity() != this) {
                myHandler.updateActivity(this);
            }
        }
        return myHandler;
    }

    /**
     * 弱引用来处理Hander，以避免内存泄露
     */
    private static class MyHandler extends Handler {

        /**
         * This field is typed as a plain Activity. The constructor and updateActivity are called
         * only from getHandler, which always passes this, so the cast in handleMessage holds.
         */
        private WeakReference<Activity> activity;

        public MyHandler(Activity mActivity) {
            activity = new WeakReference<Activity>(mActivity);
        }

        public void updateActivity(Activity mActivity) {
            activity = new WeakReference<Activity>(mActivity);
        }

        public Activity getHoldActivity() {
            return activity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            Activity ac = activity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (ac != null)
                ((BaseFragmentActivity) ac).handleMEssage(msg);
        }
    }


    /**
     * 控件的事件初始化监听实现
     */
    public abstract void initLisenter();

    /**
     * View初始化控制
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * Handler 消息处理回调处理方法
     */
    public abstract void handleMEssage(Message msg);

    /**
     * 显示短暂提示
     */
    public void showToast(String message) {
        ViewUtil.showToast(this, message);
    }

    public void showAlertDialog(String title, String msg, String sureBtn, String cancelBtn, OnDialogClickEvent dialogEvents) {
        // The cancel label is passed before the confirm label.
        ViewUtil.showAlertDialog(this,0, title, msg,cancelBtn,sureBtn, dialogEvents);
    }


}
