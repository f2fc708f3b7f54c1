/*
 * Connects the welcome view to a WelcomeModel it creates. getImgList asks the model for the image
 * list and passes this presenter. setImgList or onInitImgFail then hand the list or the failure to
 * the view.
 */
package com.melrelor.zhaizhuanke.presenter;

import com.melrelor.zhaizhuanke.bean.LoaddingBean;
import com.melrelor.zhaizhuanke.contract.WelcomeContract;
import com.melrelor.zhaizhuanke.model.WelcomeModel;

import java.util.List;

public class WelcomePresenter {

    private WelcomeContract.View welcomeView;
    private WelcomeContract.Model welcomeModel;

    public WelcomePresenter(WelcomeContract.View welcomeView) {
        this.welcomeView = welcomeView;
        this.welcomeModel = new WelcomeModel();
    }

    public void getImgList() {
        welcomeModel.getImgList(this);
    }

    public void setImgList(List<LoaddingBean> imgList) {
        welcomeView.setImgList(imgList);
    }

    public void onInitImgFail() {
        welcomeView.onInitImgFail();
    }
}
