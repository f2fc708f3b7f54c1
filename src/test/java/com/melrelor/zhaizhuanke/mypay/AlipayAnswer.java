package com.melrelor.zhaizhuanke.mypay;

import android.app.Activity;
import android.os.Handler;

import java.util.Collections;

/** Test-only: plays Alipay answering "paid", handing the result to the screen's handler as its pay thread does. */
public final class AlipayAnswer {
    private AlipayAnswer() {
    }

    public static void paid(Activity screen) throws ReflectiveOperationException {
        java.lang.reflect.Field handler = screen.getClass().getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(screen)).obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
    }
}
