// Plain stand-in for the Alibaba trade SDK's page type: one of the signed-in user's Taobao pages.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
