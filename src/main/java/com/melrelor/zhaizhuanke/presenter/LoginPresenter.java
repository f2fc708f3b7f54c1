/*
 * Presenter that keeps its view and creates its own LoginModel. wxLogin hands the work to that
 * model and passes this presenter along so the model can reach back.
 */
package com.melrelor.zhaizhuanke.presenter;

import com.melrelor.zhaizhuanke.contract.LoginContract;
import com.melrelor.zhaizhuanke.model.LoginModel;

public class LoginPresenter {

    private LoginContract.View loginView;
    private LoginContract.Model loginModel;

    public LoginPresenter(LoginContract.View loginView) {
        this.loginView = loginView;
        this.loginModel = new LoginModel();
    }

    public void wxLogin() {
        loginModel.wxLogin(this);
    }
}
