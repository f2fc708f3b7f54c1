/*
 * Sits between the phone login view and a PhoneLoginModel it creates itself. getPhoneCode and
 * startCount go down to the model with this presenter attached, and stopCount goes down with no
 * presenter. setCount, onCodeFail and showAddr each forward straight to the view unchanged.
 */
package com.melrelor.zhaizhuanke.presenter;

import com.melrelor.zhaizhuanke.contract.PhoneLoginContract;
import com.melrelor.zhaizhuanke.model.PhoneLoginModel;

public class PhoneLoginPresenter {

    private PhoneLoginContract.View phoneLoginView;
    private PhoneLoginContract.Model phoneLoginModel;

    public PhoneLoginPresenter(PhoneLoginContract.View phoneLoginView) {
        this.phoneLoginView = phoneLoginView;
        this.phoneLoginModel = new PhoneLoginModel();
    }

    public void getPhoneCode(String phone) {
        phoneLoginModel.getPhoneCode(this, phone);
    }

    public void startCount() {
        phoneLoginModel.startCount(this);
    }

    /**
     * No presenter is passed here, because stopping the countdown sends nothing back.
     */
    public void stopCount() {
        phoneLoginModel.stopCount();
    }

    /**
     * isEnd and count pass through as given, so the view alone decides how a finished or running
     * countdown is shown.
     */
    public void setCount(boolean isEnd, int count) {
        phoneLoginView.setCount(isEnd, count);
    }

    public void onCodeFail() {
        phoneLoginView.onCodeFail();
    }

    // a registered number with no region yet: the view opens the region picker
    public void showAddr() {
        phoneLoginView.showChoose();
    }
}
