/*
 * Builds a share sheet dialog that shows a picture, three share buttons, a save button and an
 * optional red-packet line with a live countdown. A caller gets a Builder from newBuilder(), which
 * also keeps it in the companion mBuilder, fills it through the setters and calls build(), which
 * attaches it to a new fragment. setView reads that builder to fill the layout and hands each
 * button press to the builder's OnButtonListener before closing. The countdown lives in the timer
 * field, started from setView and cancelled by both dismiss and onDestroy.
 */
package com.alvator.android.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils

/**
 * 描述：邀请好友分享弹窗
 */
class InviteSharedDialog : BaseDialogFragment<InviteSharedDialog.Builder>() {

    private var timer: CountDownTimer? = null

    /**
     * Reads the builder this dialog was built with (the companion mBuilder when it was recreated).
     * The fragment arguments are not read here.
     */
    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.layout_shared, container, false)
        val imgPic: ImageView = view.findViewById(R.id.img_shared_pic)
        val tvWeChat: TextView = view.findViewById(R.id.tv_share_weChat)
        val tvWxp: TextView = view.findViewById(R.id.tv_share_wxp)
        val tvQq: TextView = view.findViewById(R.id.tv_share_qq)
        val tvSave: TextView = view.findViewById(R.id.tv_save)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvLabel: TextView = view.findViewById(R.id.tv_label)
        val tvHour: TextView = view.findViewById(R.id.tv_hour)
        val tvMinute: TextView = view.findViewById(R.id.tv_minute)
        val tvSecond: TextView = view.findViewById(R.id.tv_second)
        val llRedPacket: LinearLayout = view.findViewById(R.id.ll_red_packet)
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.run {
            // Only states 4 and 5 change the save button; any other value, including the default
            // 0, leaves it as laid out.
            when (state) {
                4 -> tvSave.visibility = View.GONE
                5 -> tvSave.setText(R.string.str_save_video)
            }
            if (imgBitmap != null) {
                imgPic.setImageBitmap(imgBitmap)
            }
            if (!TextUtils.isEmpty(redPacketInfo)) {
                llRedPacket.visibility = View.VISIBLE
                // Format: "<amount>|<end time in ms>"
                if (redPacketInfo.contains("|")) {
                    try {
                        val array: List<String> = redPacketInfo.split("|")
                        tvLabel.text = "每邀请1个好友下单，秒提现" + array[0] + "元"
                        if (!TextUtils.isEmpty(array[1])) {
                            // A non-numeric end time throws here; the outer catch swallows it, so
                            // the label set above still shows.
                            val endTime: Long = array[1].toLong()
                            if (endTime > 0) {
                                try {
                                    countDownTimer(endTime, tvHour, tvMinute, tvSecond)
                                } catch (e: Exception) {

                                }
                            }
                        }
                    } catch (e: Exception) {
                    }

                }
            }
            tvCancel.setOnClickListener { dismiss() }
            tvWeChat.setOnClickListener {
                // With no listener set, these buttons do nothing and the dialog stays open; only
                // cancel always closes it.
                if (mShownBuilder?.mOnButtonListener != null) {
                    mShownBuilder?.mOnButtonListener?.weXClick()
                    dismiss()
                }
            }
            tvWxp.setOnClickListener {
                if (mShownBuilder?.mOnButtonListener != null) {
                    mShownBuilder?.mOnButtonListener?.wePClick()
                    dismiss()
                }
            }
            tvQq.setOnClickListener {
                if (mShownBuilder?.mOnButtonListener != null) {
                    mShownBuilder?.mOnButtonListener?.qQClick()
                    dismiss()
                }
            }
            tvSave.setOnClickListener {
                if (mShownBuilder?.mOnButtonListener != null) {
                    mShownBuilder?.mOnButtonListener?.saveClick()
                    dismiss()
                }
            }
        } ?: dismiss()
        return view
    }

    /**
     * The timer is cancelled after the base dismiss so that no tick writes to views of a closed
     * dialog.
     */
    override fun dismiss() {

        super.dismiss()
        if (timer != null) {
            timer?.cancel()
        }
        timer = null
    }

    /**
     * Cancels the timer here too, for a dialog destroyed without going through the dismiss
     * override.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Drop the shared builder (and its listener) once this dialog is gone for good.
        if (isLastUserOf(mBuilder)) {
            mBuilder = null
        }
        if (timer != null) {
            timer?.cancel()
        }
        timer = null
    }

    /**
     * The end time is absolute and is measured against TimeManager's service time, not the device
     * clock. With an end of 10,000,000 and a service time of 9,910,000, the timer runs 90,000 ms
     * and ticks once a second.
     */
    private fun countDownTimer(endTime: Long, tvHour: TextView, tvMinute: TextView, tvSecond: TextView) {
        val time: Long = endTime - TimeManager.getInstance().serviceTime
        if (time <= 0) return
        timer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
            }

            // mskm is the time left in ms; getCountDownTime is expected to return hour, minute and
            // second text at indexes 0 to 2.
            override fun onTick(mskm: Long) {
                var arr: Array<String> = TimeUtils.getCountDownTime(mskm)
                tvHour.text = arr[0]
                tvMinute.text = arr[1]
                tvSecond.text = arr[2]
            }
        }.start()
    }


    /**
     * Holds everything setView shows. The fields are public vars, so callers can also set them
     * directly instead of through the chained setters.
     */
    class Builder() : BaseDialogFragment.Builder<Builder, InviteSharedDialog>() {
        var state: Int = 0
        var imgBitmap: Bitmap? = null
        var redPacketInfo: String = ""
        var mOnButtonListener: OnButtonListener? = null
        fun setShareHide(state: Int): Builder {
            this.state = state
            return this
        }

        fun setRedPacketInfo_2(redPacketInfo: String): Builder {
            this.redPacketInfo = redPacketInfo
            return this
        }

        fun setBitmapPic(bit: Bitmap?): Builder {
            imgBitmap = bit
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            mOnButtonListener = onButtonListener
            return this
        }

        override fun build(): InviteSharedDialog {
            return newInstance(this)
        }
    }

    companion object {
        /**
         * Shared by all instances; each newBuilder() call replaces it, so it only ever holds the
         * most recent builder.
         */
        var mBuilder: Builder? = null
        /**
         * The builder is set straight on the fragment as well as turned into arguments, so setView
         * reads this object, listener included, rather than a copy.
         */
        private fun newInstance(builder: Builder): InviteSharedDialog {
            val fragment = InviteSharedDialog()
            val args = BaseDialogFragment.getArgumentBundle(builder)
            fragment.arguments = args
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

    interface OnButtonListener {
        fun qQClick()
        fun saveClick()
        fun wePClick()
        fun weXClick()
    }
}
