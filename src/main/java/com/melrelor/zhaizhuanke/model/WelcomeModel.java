/*
 * Loads the welcome screen's guide pictures from the server and hands them to the presenter as
 * LoaddingBean items. getImgList stores the presenter and starts an asynchronous POST with an
 * empty body. The callback parses the response and reports either the list or a failure back to
 * the presenter.
 */
package com.melrelor.zhaizhuanke.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.LoaddingBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.contract.WelcomeContract;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.presenter.WelcomePresenter;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class WelcomeModel implements WelcomeContract.Model {

    private WelcomePresenter welcomePresenter;

    @Override
    public void getImgList(WelcomePresenter welcomePresenter) {
        this.welcomePresenter = welcomePresenter;
        getLoaddingData(welcomePresenter);
    }

    private void getLoaddingData(WelcomePresenter welcomePresenter) {

        String url = Constantce.testbaseUrl +"app/adv/advContent/guidePic";

        String jsonStr = "";

        NetWorkManager.postHttpData(jsonStr, url, new NetCallBack() {

            @Override
            public void onSucess(Response response) {

                String string = null;
                try {
                    string = response.body().string();

                    Log.d("getLoaddingData",string);

                    // A body that is not JSON is reported as a failure before any parsing is
                    // attempted.
                    if (!JsonUtil.isJsonStr(string)) { welcomePresenter.onInitImgFail(); return; }
                    BaseBean baseBean = JSON.parseObject(string,BaseBean.class);
                    // Comparing from the literal avoids an exception when the code is null; any
                    // other code, or missing data, is reported as a failure.
                    if ("0000".equals(baseBean.getCode()) && baseBean.getData() != null) {

                        JSONArray jarray = JSON.parseArray(baseBean.getData().toString());
                        // If the data does not parse to an array, neither a list nor a failure is
                        // reported.
                        if (jarray != null) {

                            List<LoaddingBean> loaddingBeans = JSON.parseArray(jarray.toJSONString(),LoaddingBean.class);
                            welcomePresenter.setImgList(loaddingBeans);
                        }
                    } else {
                        welcomePresenter.onInitImgFail();
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                    // A failed read of the body is reported the same way as a bad response.
                    welcomePresenter.onInitImgFail();
                }

            }

            @Override
            public void onFail() {
                Log.d("welcomeFail","888");
                // A network-level failure takes the same failure path as a bad response.
                welcomePresenter.onInitImgFail();
            }
        });
    }
}
