/*
 * Binds membership card offers and shows a live countdown for cards that expire within 24 hours of
 * server time. Each started timer is stored in countDownCounters under the hash code of the row's
 * tv_economize_price view, so rebinding that view cancels the timer it last ran. A finished
 * countdown removes its card from data and, if that card was checked, checks the first remaining
 * one. After clearMemoryCache, convert still starts timers but neither stores nor cancels them.
 */
package com.alvator.android.mvp.view.adapter.member

import android.graphics.Paint
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.SparseArray
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ClubCard
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils

class MemberCardAdapter(layoutResId: Int) : BaseQuickAdapter<ClubCard, BaseViewHolder>(layoutResId) {
    private var countDownCounters: SparseArray<CountDownTimer?>? = SparseArray()
    override fun convert(helper: BaseViewHolder, item: ClubCard) {
        val tvEconomizePrice = helper.getView<TextView>(R.id.tv_economize_price)
        helper.setText(R.id.tv_economize_price, item.label)
                .setText(R.id.tv_member_title, item.clubCardName)
        //原价
        val tvOriginal = helper.getView<TextView>(R.id.tv_original_price)
        val paint = tvOriginal.paint
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中间标线
        tvOriginal.text = "原价¥${item.cardPrice}"
        //实际价格
        val s = "¥${item.discountedPrice}"
        val spannableString = SpannableString(s)
        // Only the first character, the ¥ sign, is sized to 33; the one-argument AbsoluteSizeSpan
        // measures in pixels.
        spannableString.setSpan(AbsoluteSizeSpan(33), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tv_current_price).text = spannableString
        if (item.isChecked){
            helper.setBackgroundRes(R.id.fl_main,R.drawable.icon_member36)
        }else{
            helper.setBackgroundRes(R.id.fl_main,R.drawable.icon_member37)
        }
        //不足24小时显示倒计时
        val countDownTimer = countDownCounters?.get(tvEconomizePrice.hashCode())
        // The cancel must come before a new timer starts: the view may belong to a recycled row
        // whose old timer would otherwise keep writing another card's countdown into it.
        countDownTimer?.cancel()
        if (item.expireTimestamp > 0) {
            val expireTimestamp = item.expireTimestamp
            // duration is the number of milliseconds left by server time, and hours truncates
            // toward zero. For example, 90,000,000 ms gives 25 and shows static text, while
            // 86,399,999 ms gives 23 and starts a countdown. A past expiry gives negative hours,
            // so a timer starts and its onFinish runs at once.
            val duration = expireTimestamp - TimeManager.getInstance().serviceTime
            val hours = duration / (60 * 60 * 1000)
            if (hours < 24) {
                val timer = object : CountDownTimer(duration, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        var time = TimeUtils.getCountDownTime(millisUntilFinished)
                        if (tvEconomizePrice != null) {
                            tvEconomizePrice.text = time[0] + ":" + time[1] + ":" + time[2]
                        }
                    }

                    override fun onFinish() {
                        try {
                            // The card is found by identity, not equality, so a card that is
                            // already removed or replaced yields -1 and nothing changes.
                            val pos = data.indexOfFirst { it === item }
                            if (pos >= 0) {
                                val checked = data[pos].isChecked
                                for (i in data.indices) {
                                    if (i == pos) {
                                        data.removeAt(pos)
                                        notifyItemRemoved(pos)
                                        break
                                    }
                                }
                                // checked was read before removal so the selection can move to the
                                // new first card; with an empty list no card stays selected.
                                if (checked && data.size > 0) {
                                    data[0].isChecked = true
                                    notifyItemChanged(0)
                                }
                            }

                        } catch (e: Exception) {
                            e.stackTrace
                        }
                    }
                }.start()
                countDownCounters?.put(tvEconomizePrice.hashCode(), timer)
            } else if (item.expireTimeText.isNullOrEmpty()) {
                tvEconomizePrice.text = item.label
            } else {
                tvEconomizePrice.text = item.expireTimeText
            }
        } else {
            if (item.expireTimeText.isNullOrEmpty()) {
                tvEconomizePrice.text = item.label
            } else {
                tvEconomizePrice.text = item.expireTimeText
            }
        }
    }

    fun clearMemoryCache() {
        if (countDownCounters != null) {
            val size = countDownCounters!!.size()
            for (i in 0 until size) {
                val countDownTimer = countDownCounters!![countDownCounters!!.keyAt(i)]
                countDownTimer?.cancel()
            }
            countDownCounters!!.clear()
        }
        countDownCounters =null
    }
}
