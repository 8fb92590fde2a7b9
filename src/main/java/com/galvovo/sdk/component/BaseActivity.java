/*
 * Base FragmentActivity that runs the subclass setup hooks in a fixed order during onCreate.
 * Handler messages go to the abstract handleMEssage through a weakly held activity. Toast and
 * alert dialog helpers delegate to ViewUtil, and one registered OnInterruptEvent may consume the
 * back key. getHandler creates the handler lazily, so messages reach the subclass only while the
 * activity is still reachable.
 */
package com.galvovo.sdk.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;
import com.galvovo.utils.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Activity的基类
 * <p/>
 * 扩展FragmentActivity
 */
public abstract class BaseActivity extends FragmentActivity {

    private MyHandler myHandler;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks run after super.onCreate in this order, so initLisenter can use views built in
        // initView, and loadData runs last.
        initView(savedInstanceState);
        initLisenter();
        loadData();
    }


    public Handler getHandler() {
        if (myHandler == null)
            myHandler = new MyHandler(this);
        else {
            // If the weak reference has been cleared or points elsewhere, it is re-pointed at this
            // activity instead of creating a new handler, so callers keep the same Handler object.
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
         * A static nested class with a WeakReference means a queued message does not keep the
         * activity alive.
         */
        private WeakReference<BaseActivity> activity;

        public MyHandler(BaseActivity activity) {
            this.activity = new WeakReference<BaseActivity>(activity);
        }

        public void updateActivity(BaseActivity activity) {
            this.activity = new WeakReference<BaseActivity>(activity);
        }

        public Activity getHoldActivity() {
            return activity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity ac = activity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (ac != null)
                ac.handleMEssage(msg);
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

    /**
     * 显示AlertDialog
     *
     * @param title        标题
     * @param msg          信息
     * @param sureBtn      确定按钮
     * @param cancelBtn    取消按钮
     * @param dialogEvents 事件
     */
    public void showAlertDialog(String title, String msg, String sureBtn, String cancelBtn, OnDialogClickEvent dialogEvents) {
        // ViewUtil receives cancelBtn before sureBtn.
        ViewUtil.showAlertDialog(this,0,title,msg,cancelBtn,sureBtn,dialogEvents);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only one listener is held. setOnInterruptEvent replaces it, and null turns interception off.
     */
    OnInterruptEvent onInterruptEvent;

    public interface OnInterruptEvent {
        boolean onPressBackInterrupt();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean defaultFlag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onInterruptEvent != null) {
                boolean flag = onInterruptEvent.onPressBackInterrupt();
                // For example, if the listener returns true, onKeyDown returns true and super is
                // never called. If it returns false, super decides the result.
                if (flag) {
                    defaultFlag = flag;
                } else {
                    defaultFlag = super.onKeyDown(keyCode, event);
                }
            } else {
                defaultFlag = super.onKeyDown(keyCode, event);
            }
        } else {
            defaultFlag = super.onKeyDown(keyCode, event);
        }
        return defaultFlag;
    }

    public void setOnInterruptEvent(OnInterruptEvent onInterruptEvent) {
        this.onInterruptEvent = onInterruptEvent;
    }

}
