// Stand-in for the Baichuan trade SDK (outside service, not available here): a trade result, never produced here.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
