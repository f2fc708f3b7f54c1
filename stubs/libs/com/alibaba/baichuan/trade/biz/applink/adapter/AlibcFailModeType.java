// Plain stand-in for the Alibaba trade SDK's fallback when the Taobao app can't be opened.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5,
    AlibcNativeFailModeJumpDOWNLOAD
}
