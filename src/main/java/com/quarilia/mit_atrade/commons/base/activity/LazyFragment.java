/*
 * Base fragment for pager pages that load their data when shown. setUserVisibleHint tracks
 * visibility in visible, and each time the page becomes visible lazyLoad hides any open soft
 * keyboard and calls the subclass's loadData. onCreate fills context from the host activity and
 * makes a ResponseHandler.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;

/**
 * 延迟加载Fragment基类
 */
public abstract class LazyFragment extends Fragment {

    private static final String tag = AppLog.makeTag(SessionFragment.class);

    protected boolean loaded;

    protected boolean visible;
    protected Context context;
    protected ResponseHandler helper;

    /**
     * Fragment创建，初始化基本数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.helper = new ResponseHandler();
    }

    /**
     * 显示、隐藏
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint returns the value just passed to super, so loadData runs on every
        // switch to visible, not only the first.
        if (getUserVisibleHint()) {
            visible = true;
            if (visible) { //是否显示
                lazyLoad();
            }
        } else {
            visible = false;
        }
    }

    /**
     * context stays null until onCreate (a pager marks its first page visible before that); then
     * only the keyboard step is skipped and loadData still runs, as in SessionFragment.
     */
    public final void lazyLoad() {
        if (context != null) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // context comes from getActivity, so the Activity cast holds. The keyboard is hidden only
        // when the input method is active and the focused view has a window token.
        if (imm.isActive() && ((Activity) context).getCurrentFocus() != null) {
            if (((Activity) context).getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        }
        loadData(); //加载数据
    }

    protected abstract void loadData();
}
