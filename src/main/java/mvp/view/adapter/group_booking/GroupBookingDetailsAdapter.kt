/*
 * Binds group-booking detail rows of three view types into a multi-item list. Remaining-people
 * rows start one countdown timer per bind and store it in a sparse array keyed by the time
 * TextView's hashCode. That key lets a recycled row find and cancel the timer left by its previous
 * item. Image rows load through the shared Universal Image Loader instance. clearMemoryCache
 * cancels every stored timer and then nulls the array, so after it later binds can neither look up
 * nor record timers.
 */
package mvp.view.adapter.group_booking

import android.os.CountDownTimer
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mob.tools.gui.ScaledImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.alvator.android.R
import com.alvator.android.mvp.entity.GroupBookingDetailsEntity
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ViewUtils

class GroupBookingDetailsAdapter(data: MutableList<GroupBookingDetailsEntity>) :
    BaseMultiItemQuickAdapter<GroupBookingDetailsEntity, BaseViewHolder>(data) {

    private val TYPE_REMAIN_NUM = 11//剩余人数
    /**
     * Registered with a layout, but convert has no branch for it, so these rows show the layout
     * unchanged.
     */
    private val TYPE_TEXT = 12//文字说明
    private val TYPE_IMG = 13//子项

    private val requestOptions = RequestOptions.circleCropTransform()
    private var imageLoader: ImageLoader? = ImageLoader.getInstance()
    private var countDownCounters: SparseArray<CountDownTimer>? = SparseArray()


    init {
        addItemType(TYPE_REMAIN_NUM, R.layout.item_layout_group_booking_remain)
        addItemType(TYPE_TEXT, R.layout.item_layout_group_booking_details_text)
        addItemType(TYPE_IMG, R.layout.layout_details_img)
    }

    override fun convert(helper: BaseViewHolder, item: GroupBookingDetailsEntity) {
        when (item.type) {
            TYPE_REMAIN_NUM -> {
                val tvTime = helper.getView<TextView>(R.id.tv_time)
                // A recycled holder returns the same TextView, so this finds the timer started for
                // the row's previous item. Cancelling it and resetting the text stops the old
                // countdown from writing over the new item.
                var countDown = countDownCounters?.get(tvTime.hashCode())
                if (countDown != null) {
                    countDown.cancel()
                    tvTime.text = "仅剩00:00:00"
                }

                if (item.isShow) {
                    val llMain = helper.getView<LinearLayout>(R.id.ll_main)
                    val layoutParas = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    llMain.layoutParams = layoutParas
                    // Only the row at layout position 1 hides the group-count line; every other
                    // row shows it.
                    if (helper.layoutPosition == 1){
                        helper.setGone(R.id.tv_group_booking_count,true)
                    }else{
                        helper.setGone(R.id.tv_group_booking_count,false)
                    }
                    helper.setText(R.id.tv_group_booking_count, "${item.groupCount}人正在拼团，可直接参与")
                    val groupBookingPeople = item.groupBookingPeople
                    if (groupBookingPeople != null) {
                        val remain = "还差1人拼成"
                        helper.setText(R.id.tv_remain_num, ViewUtils.setTextViewColor(remain, "#F20C34", 2, 3))
                        Glide.with(mContext)
                                .load(groupBookingPeople.headImg)
                                .apply(requestOptions)
                                .into(helper.getView(R.id.img_good))
                        helper.setText(R.id.tv_group_booking_price, groupBookingPeople.userName)

                        // Remaining time is the end timestamp minus server time. For example, an
                        // end of 1,000,060,000 ms and a server time of 1,000,000,000 ms gives
                        // 60,000 ms, which ticks once per second.
                        val currentTime = TimeManager.getInstance().getServiceTime()
                        val remainTime = groupBookingPeople.countDown - currentTime
                        // A zero or negative remainder starts no timer. The text then keeps the
                        // reset value if a timer was cancelled above, and the layout's own text
                        // otherwise.
                        if (remainTime > 0) {
                            countDown = object : CountDownTimer(remainTime, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
                                    tvTime.text = "仅剩" + countDownTime[0] + ":" + countDownTime[1] + ":" + countDownTime[2]
                                }

                                override fun onFinish() {
                                    tvTime.text = "仅剩00:00:00"
                                }
                            }.start()
                            // Recording the timer is what lets a later rebind of this view, or
                            // clearMemoryCache, cancel it.
                            countDownCounters?.put(tvTime.hashCode(), countDown)
                        }
                    }
                } else {
                    val llMain = helper.getView<LinearLayout>(R.id.ll_main)
                    val layoutParas = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // A height of 0 collapses the hidden row while it stays in the adapter's data.
                    layoutParas.height = 0
                    llMain.layoutParams = layoutParas
                }
            }
            TYPE_IMG -> {
                val imageView = helper.getView<ScaledImageView>(R.id.img)
                imageLoader?.displayImage(item.images, imageView)
            }
        }
    }

    //清理内存
    fun clearMemoryCache() {
        if (countDownCounters != null) {
            val size = countDownCounters!!.size()
            // The loop reads each entry by index through keyAt; an empty array runs no iterations.
            for (i in 0..size-1) {
                val countDownCounter = countDownCounters!!.get(countDownCounters!!.keyAt(i))
                if (countDownCounter != null) {
                    countDownCounter.cancel()
                }
            }
            countDownCounters!!.clear()
        }
        // The array is nulled even when it was already null, so any later put or get through ?.
        // does nothing.
        countDownCounters = null
        if (imageLoader != null) {
            // Only the Universal Image Loader memory cache is cleared; images loaded through Glide
            // are not touched here.
            imageLoader!!.clearMemoryCache()
        }
    }
}
