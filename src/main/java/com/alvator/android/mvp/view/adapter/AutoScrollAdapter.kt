/*
 * Feeds an endlessly repeating list of encoded strings. The item count is Integer.MAX_VALUE, and
 * positions wrap onto data by modulo, so scrolling never reaches an end.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R

class AutoScrollAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        // Each item needs at least four characters and a "*-". Characters 2–3 become the name, the
        // piece after the first "*-" the status, and character 0 the badge. For example,
        // "1xAB*-ok" gives name "AB", status "ok" and the first gradient.
        val substring2 = item!!.substring(2, 4)
        helper!!.setText(R.id.tv_user_name, substring2)
        helper.setText(R.id.tv_status, item.split("*-")[1])
        val substring = item.substring(0, 1)
        // Only "1", "2" and "3" set a background. Any other first character leaves the status
        // background as it is.
        when (substring) {
            "1" -> {
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_68a0ff_2231e4_gradient)
            }
            "2" -> {
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_ef3f9d_6136b7_gradient)
            }
            "3" -> {
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_fae94c_fe6e28_gradient)
            }
            else -> {
            }
        }
    }

    override fun getItem(position: Int): String? {
        // With 3 items, position 7 maps to 7 % 3 = 1. data must be non-empty, because % 0 throws
        // ArithmeticException.
        val list = position % data.size
        return data[list]
    }

    override fun getItemViewType(position: Int): Int {
        var dataNum = headerLayoutCount + data.size
        // 此处不能直接取余，当dataNum为0时，取余出错
        dataNum = if (dataNum > 0) dataNum else 1
        return super.getItemViewType(position % dataNum)
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }

}
