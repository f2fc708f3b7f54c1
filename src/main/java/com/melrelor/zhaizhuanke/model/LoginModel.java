/*
 * Implements the model side of the login contract, with a WeChat login method that does nothing.
 */
package com.melrelor.zhaizhuanke.model;

import com.melrelor.zhaizhuanke.contract.LoginContract;
import com.melrelor.zhaizhuanke.presenter.LoginPresenter;

public class LoginModel implements LoginContract.Model {

    @Override
    public void wxLogin(LoginPresenter loginPresenter) {
    }

}
