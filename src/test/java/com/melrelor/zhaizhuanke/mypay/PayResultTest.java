/*
 * Checks that PayResult copies the resultStatus and result entries of an Alipay result map, an
 * empty result included.
 */
package com.melrelor.zhaizhuanke.mypay;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PayResultTest {

    @Test
    public void readsStatusAndResultFromTheAlipayMap() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        raw.put("result", "");
        raw.put("memo", "用户取消");
        PayResult payResult = new PayResult(raw);
        assertEquals("6001", payResult.getResultStatus());
        // The empty string comes back as is, not as null.
        assertEquals("", payResult.getResult());
    }

}
