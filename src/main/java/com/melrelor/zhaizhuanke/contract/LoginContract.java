/*
 * Declares view callbacks for cancel, failure and success, and a model wxLogin call that takes the
 * presenter it reports back to.
 */
package com.melrelor.zhaizhuanke.contract;

import com.melrelor.zhaizhuanke.presenter.LoginPresenter;

public interface LoginContract {

    interface View {

        void onCancel();

        void onFail();

        void onSucess();
    }

    interface Model {

        void wxLogin(LoginPresenter loginPresenter);
    }
}
