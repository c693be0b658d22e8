package com.dorvolio.doucitydelivery.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolio.doucitydelivery.core.activity.MyActivity;

/**
 * Base of the pager fragments: onCreateView inflates the layout, then runs findViews and action.
 * onVisible/onInvisible follow the pager's page changes (setUserVisibleHint).
 */
public abstract class MyFragment extends Fragment {
    /**
     * 布局根视图
     */
    protected View view;
    /**
     * 所在Activity (子类在onCreate中赋值)
     */
    protected MyActivity activity;
    /**
     * recyclerView 动画播放
     */
    public boolean layoutAnimationPlayed = false;

    /**
     * @return 布局id
     */
    protected abstract int getLayoutId(Bundle savedInstanceState);

    /**
     * Called right after inflation, so view is already set for lookups.
     */
    protected abstract void findViews();

    /**
     * Runs after findViews, with the views already found.
     */
    protected abstract void action();

    /**
     * 页面显示
     */
    protected abstract void onVisible();

    /**
     * 页面隐藏
     */
    protected abstract void onInvisible();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        view = inflater.inflate(getLayoutId(savedInstanceState), container, false);
        findViews();
        action();
        // The pager may have made this page visible before its view existed.
        if (getUserVisibleHint()) {
            onVisible();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView the hint is only stored, and onCreateView calls onVisible later if
        // the page is showing by then.
        if (view == null) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * RecycleView 动画播放（同 MyActivity.runLayoutAnimation）
     */
    public void runLayoutAnimation(RecyclerView listView) {
        // activity must already be assigned, or this throws NullPointerException.
        layoutAnimationPlayed = true;
        activity.runLayoutAnimation(listView);
    }
}
