// Plain stand-in for the Alibaba trade SDK's "my cart" page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
