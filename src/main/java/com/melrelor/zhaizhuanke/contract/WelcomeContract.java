/*
 * Pairs a view that receives the welcome image list, or a failure callback, with a model whose
 * getImgList reports back through the presenter passed in.
 */
package com.melrelor.zhaizhuanke.contract;

import com.melrelor.zhaizhuanke.bean.LoaddingBean;
import com.melrelor.zhaizhuanke.presenter.WelcomePresenter;

import java.util.List;

public interface WelcomeContract {

    interface View {

        void setImgList(List<LoaddingBean> imgList);

        void onInitImgFail();
    }

    interface Model {

        void getImgList(WelcomePresenter welcomePresenter);
    }
}
