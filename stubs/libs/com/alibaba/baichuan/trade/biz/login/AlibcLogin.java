// Plain stand-in for the Alibaba trade SDK's Taobao sign-in: the service can't be had here, so sign-in is never granted.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Object session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Object getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "淘宝授权不可用");
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0, null, null);
    }
}
