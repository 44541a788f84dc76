package com.alvator.android.mvp.view.adapter.group_booking;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.alvator.android.mvp.entity.GroupBookingEntity;

import java.util.List;

/**
 *  <p>DiffCallback 两条数据比较 差异</p>
 *  <p>主要是 封装了比较差异的方法, 就是提供了 两个cb 方法来检测 差异</p>
 */
public class DiffGroupBookingCallback extends BaseQuickDiffCallback<GroupBookingEntity> {

    public DiffGroupBookingCallback(List<GroupBookingEntity> datas) {
        super(datas);
    }

    @Override
    protected boolean areItemsTheSame(GroupBookingEntity oldItem, GroupBookingEntity newItem) {
        // Items match by booking id; a null id on the old item throws.
        return oldItem.getGroupBookingId().equals(newItem.getGroupBookingId());
    }

    @Override
    protected boolean areContentsTheSame(GroupBookingEntity oldItem, GroupBookingEntity newItem) {
        // Contents count as equal only when both rows hold the same commodity object: a commodity
        // from a new answer may keep its seconds-kill id with a new status, stock or price.
        if (oldItem.getOneYuanToBuyCommodityEntity() != null
                && oldItem.getOneYuanToBuyCommodityEntity() == newItem.getOneYuanToBuyCommodityEntity()) {
            return true;
        } else {
            return false;
        }

    }
}
