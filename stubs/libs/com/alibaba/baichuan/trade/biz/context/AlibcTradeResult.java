// Plain stand-in for the Alibaba trade SDK's trade result; no trade is ever made here.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
