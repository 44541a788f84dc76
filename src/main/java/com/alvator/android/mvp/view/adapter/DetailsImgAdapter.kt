/*
 * Shows detail images in a list through the shared Universal Image Loader singleton, and lets
 * callers drop that loader's memory cache through clearMemoryCache.
 */
package com.alvator.android.mvp.view.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mob.tools.gui.ScaledImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.alvator.android.R
import com.alvator.android.mvp.entity.DetailsInfoImgEntity

class DetailsImgAdapter(layoutResId: Int) : BaseQuickAdapter<DetailsInfoImgEntity?, BaseViewHolder>(layoutResId) {

    private var imageLoader: ImageLoader? = ImageLoader.getInstance()

    override fun convert(helper: BaseViewHolder, item: DetailsInfoImgEntity?) {
        if (mContext == null) return
        // The cast throws if R.id.img in the row layout is not a ScaledImageView.
        val img = helper.getView<View>(R.id.img) as ScaledImageView
        imageLoader?.displayImage(item!!.picUrl, img)
    }

    fun clearMemoryCache() {
        imageLoader?.clearMemoryCache()
    }
}
