// Stand-in for the Baichuan trade SDK (outside service, not available here): how a page would be opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
