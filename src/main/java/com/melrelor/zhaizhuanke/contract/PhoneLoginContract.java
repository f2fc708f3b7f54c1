/*
 * Splits phone login between a view and a model. The view has callbacks for code, login and area
 * results, a countdown display and a chooser. The model requests codes, logs in, loads areas and
 * starts or stops a countdown. Every model method except stopCount takes the presenter, so it can
 * report results back.
 */
package com.melrelor.zhaizhuanke.contract;

import com.melrelor.zhaizhuanke.presenter.PhoneLoginPresenter;

public interface PhoneLoginContract {

    interface View {

        void onCodeSucess(String code);

        void onLoginSucess();

        void onLoginFail();

        void onCodeFail();

        void initArea(String msg);

        void setCount(boolean isEnd, int count);

        void onAreaFail();

        void showChoose();
    }

    interface Model {

        void getPhoneCode(PhoneLoginPresenter phoneLoginPresenter, String phoneCode);

        void login(PhoneLoginPresenter phoneLoginPresenter, String userId, String pass, String desc);

        void initArea(PhoneLoginPresenter phoneLoginPresenter);

        void startCount(PhoneLoginPresenter phoneLoginPresenter);

        void stopCount();
    }
}
