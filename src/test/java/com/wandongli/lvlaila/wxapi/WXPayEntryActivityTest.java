/*
 * Checks the WeChat pay callback screen by handing it responses built as the WeChat app would send
 * them. Each check covers the toast it shows, whether it finishes and whether the order screen
 * waiting for the answer finishes. An order screen is opened first. Only a successful answer
 * closes it, while a cancel, an error or a response with a wrong checksum leaves it open. The
 * order screen is destroyed after each test.
 */
package com.wandongli.lvlaila.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.melrelor.zhaizhuanke.TestApp;
import com.melrelor.zhaizhuanke.view.selfgoods.SelfGoodsOrderActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * The order screen a test opens, kept so close() can destroy it.
     */
    private ActivityController<SelfGoodsOrderActivity> order;

    @Before
    public void backend() throws Exception {
        // Starts the backend the order screen loads its package from. The returned handle is not
        // needed here.
        TestApp.backend();
    }

    @After
    public void close() {
        if (order != null) {
            order.pause().stop().destroy();
        }
    }

    /** The WeChat app's part: its pay response to this app, signed with the checksum the SDK checks. */
    static Intent fromWeChat(int errCode) throws Exception {
        // The SDK's toBundle writes the response fields into the bundle, where the entry screen
        // reads them back from the intent.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx20260101000000";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=WECHAT_APP_ID", sender = "com.tencent.mm";
        int sdkVersion = 0x28000000;
        // The checksum is an MD5 digest over a fixed slice of the joined content, version, sender
        // and suffix. The SDK compares it with the one it computes.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((content + sdkVersion + sender + "mMcShCsTr").substring(1, 9).getBytes());
        // The intent carries the response fields plus the token, content, SDK version, sender
        // package and checksum. The checksum is sent as the bytes of its hex text.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", String.format("%032x", new BigInteger(1, md5)).getBytes());
    }

    @Test
    public void weChatPaysAnswerReachesTheOrderScreenThatWaitsForIt() throws Exception {
        TestApp.login("13800000002");
        // The order screen opened with package 1 waits for the pay answer that the entry screens
        // below deliver.
        order = Robolectric.buildActivity(SelfGoodsOrderActivity.class, new Intent().putExtra("packageId", "1")).setup();

        // A cancel shows its toast and finishes the entry screen.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        // A general error shows its toast and leaves the order screen open.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_COMM)).setup();
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
        assertFalse(order.get().isFinishing());

        // Only the success code finishes the waiting order screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK)).setup();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.get().isFinishing());
    }

    @Test
    public void anAnswerNotFromWeChatIsDropped() throws Exception {
        order = Robolectric.buildActivity(SelfGoodsOrderActivity.class, new Intent().putExtra("packageId", "1")).setup();
        // The same response with the checksum replaced, so it cannot match what the SDK computes.
        Intent forged = fromWeChat(BaseResp.ErrCode.ERR_OK).putExtra("_mmessage_checksum", "0".getBytes());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, forged).setup().get();
        assertTrue(entry.isFinishing());
        // Robolectric clears toasts between tests, so null here means the dropped answer showed no
        // toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(order.get().isFinishing());
    }
}
