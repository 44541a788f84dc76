/*
 * On click, reads the list index stored in the clicked view's hImageId tag, casts that entry to
 * PictureListEntity and passes it to the fragment's navigationState.
 */
package com.alvator.android.mvp.view.fragment

import android.view.View

import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class ShowTopDataClickListener(private val items: List<Any?>, private val fragment: EarnCashFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intValue = view.getTag(R.id.hImageId) as Int
        fragment.navigationState(items[intValue] as PictureListEntity,
                "TAB3-赚现金", "热门任务", true)

    }
}
