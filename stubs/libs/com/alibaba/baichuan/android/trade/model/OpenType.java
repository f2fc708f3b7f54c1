// Plain stand-in for the Alibaba trade SDK's open type: in the Taobao app, or whichever is available.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto,
    Native
}
