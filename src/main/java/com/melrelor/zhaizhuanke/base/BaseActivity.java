/*
 * Joins the EventBus only for subclasses that override isRegisterEventBus to return true,
 * registering in onCreate and unregistering in onDestroy.
 */
package com.melrelor.zhaizhuanke.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.melrelor.zhaizhuanke.utils.EventBusUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 子类是否使用EventBus,默认不是
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the flag again, so its answer has to stay the same for the activity's whole life or
        // unregister would not match register.
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
    }
}
