/*
 * Defers a page's data loading until it both has a view and has been shown to the user.
 * setUserVisibleHint(true) and onCreateView each set a flag and then call loadlazyData, so
 * whichever of the two arrives second triggers initData. After that first load, each later true
 * hint calls refreshData and each false hint calls noVisibleData. Subclasses can opt into
 * EventBusUtil registration, which is tied to view creation and destruction.
 */
package com.melrelor.zhaizhuanke.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrelor.zhaizhuanke.utils.EventBusUtil;

public abstract class BaseFragment extends Fragment {
    private View converView;
    /**
     * Fragment对用户可见的标记，防止该Fragment下ViewPager缓存的Fragment没有切换就调用了懒加载
     */
    private boolean isVisible = false;
    /**
     * 界面是否已经创建完成
     */
    private boolean isViewInit = false;
    /**
     * 是否是第一次加载数据
     */
    private boolean isFirstLoad = true;

    /**
     * 获取布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据 这个方法只执行一次
     */
    protected abstract void initData();

    /**
     * 刷新数据，切换Fragment都执行
     */
    protected abstract void refreshData();
    /**
     * 子类是否使用EventBus,默认不是
     */
    protected boolean isRegisterEventBus() {
        return false;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        converView=inflater.inflate(getLayoutId(),container,false);
        initView(converView);
        //注册事件
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
        // Set before loadlazyData so that, if setUserVisibleHint(true) came earlier, this call
        // performs the first load.
        isViewInit = true;
        loadlazyData();
        return converView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fragment数据的懒加载
     *
     * @param isVisibleToUser 这个fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onCreateView, a true hint only records visibility, since isViewInit is still
        // false. A false hint before the first load does nothing more, since isFirstLoad is still
        // true. A fragment that never gets a true hint never loads.
        if (isVisibleToUser) {
            isVisible = true;
            loadlazyData();
        } else {
            isVisible = false;
            loadNoVisibleData();
        }
        super.setUserVisibleHint(isVisibleToUser);

    }
    /**
     * Fragment不可见，第二次进来时调用
     * 注意：ViewPager情况
     */
    protected abstract void noVisibleData();
    /**
     * 不可见，不是第一次加载数据
     */
    private void loadNoVisibleData() {
        if (!isFirstLoad) {
            noVisibleData();
        }
    }
    private void loadlazyData() {
        //第一次加载需可见，然后才去加载数据
        if (isVisible && isViewInit) {
            //第一次需要加载初始化数据
            if (isFirstLoad) {
                initData();
                // Cleared right after initData, so the next showing takes the refreshData branch
                // instead.
                isFirstLoad = false;
            } else {
                //每次滑动进来都需要刷新数据
                refreshData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isRegisterEventBus must give the same answer here as in onCreateView for register and
        // unregister to pair up.
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
    }

}
