/*
 * Shows a share sheet as a dialog fragment, with a picture, share and save buttons, and an
 * optional red-packet strip that counts down in hours, minutes and seconds. Callers get a Builder
 * from newBuilder(), fill it through the chained setters and call build(), which creates the
 * fragment and ties it to that builder through mShownBuilder. setView reads the builder to fill
 * the layout and wire the buttons to its OnButtonListener. The countdown timer belongs to the
 * fragment and is cancelled on dismiss and on destroy, while onDestroyView may clear the
 * companion's shared builder.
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

class SharedDialog : BaseDialogFragment<SharedDialog.Builder>() {
    /**
     * Set only by countDownTimer. Both dismiss and onDestroy cancel it and reset it to null, so
     * either may run first, or run twice, without harm.
     */
    private var timer: CountDownTimer? = null

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.layout_shared, container, false)
        val imgPic = view.findViewById<ImageView>(R.id.img_shared_pic)
        val tvWeChat = view.findViewById<TextView>(R.id.tv_share_weChat)
        val tvWxp = view.findViewById<TextView>(R.id.tv_share_wxp)
        val tvQq = view.findViewById<TextView>(R.id.tv_share_qq)
        val tvSave = view.findViewById<TextView>(R.id.tv_save)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvLabel = view.findViewById<TextView>(R.id.tv_label)
        val tvHour = view.findViewById<TextView>(R.id.tv_hour)
        val tvMinute = view.findViewById<TextView>(R.id.tv_minute)
        val tvSecond: TextView = view.findViewById(R.id.tv_second)
        val llRedPacket = view.findViewById<LinearLayout>(R.id.ll_red_packet)

        if (mShownBuilder != null) {
            // State 4 hides the save button, and state 5 keeps it but changes its text. Any other
            // value, including the default 0, leaves the layout as it is.
            when (mShownBuilder!!.state) {
                4 -> {
                    tvSave.visibility = View.GONE
                }
                5 -> {
                    tvSave.setText(R.string.str_save_video)
                }
            }
            // With no bitmap, the image view keeps whatever the layout gives it.
            if (mShownBuilder!!.imgBitmap != null) {
                imgPic.setImageBitmap(mShownBuilder!!.imgBitmap)
            }

            // Red packet info has the form "amount|endTime"
            if (!TextUtils.isEmpty(mShownBuilder!!.redPacketInfo)) {
                llRedPacket.visibility = View.VISIBLE
                // Without a '|', the strip is shown but the label and countdown keep their layout
                // text.
                if (mShownBuilder!!.redPacketInfo.contains("|")) {
                    try {
                        // split treats '|' literally, so "5|90000" gives ["5", "90000"]. Because
                        // the text contains '|', there are always at least two parts, so list[1]
                        // exists; "5|" gives an empty second part and no countdown.
                        val list: List<String> = mShownBuilder!!.redPacketInfo.split("|")
                        // The label is set before the end time is parsed, so a bad time still
                        // leaves the amount shown.
                        tvLabel.text = "每邀请1个好友下单，秒提现${list[0]}元"
                        if (!TextUtils.isEmpty(list[1])) {
                            // A non-numeric end time throws NumberFormatException, which is caught
                            // below, and no countdown starts.
                            val time = list[1].toLong()
                            if (time > 0) {
                                try {
                                    countDownTimer(time, tvHour, tvMinute, tvSecond)
                                } catch (e: Exception) {

                                }
                            }

                        }
                    } catch (e: Exception) {

                    }
                }
            }
            // Cancel notifies the listener if one is set, but dismisses in every case.
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mShownBuilder != null && mShownBuilder!!.mOnButtonListener != null) {
                        mShownBuilder!!.mOnButtonListener!!.cancelClick()
                    }
                    this@SharedDialog.dismiss()
                }
            })

            // Share and save taps act, and dismiss, only when a listener is set; without one they
            // do nothing.
            tvWeChat.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mShownBuilder?.mOnButtonListener != null) {
                        mShownBuilder!!.mOnButtonListener!!.weXClick()
                        this@SharedDialog.dismiss()
                    }
                }
            })
            tvWxp.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mShownBuilder?.mOnButtonListener != null) {
                        mShownBuilder!!.mOnButtonListener!!.wePClick()
                        this@SharedDialog.dismiss()
                    }
                }
            })
            tvQq.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mShownBuilder?.mOnButtonListener != null) {
                        mShownBuilder!!.mOnButtonListener!!.qQClick()
                        this@SharedDialog.dismiss()
                    }
                }
            })
            tvSave.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mShownBuilder?.mOnButtonListener != null) {
                        mShownBuilder!!.mOnButtonListener!!.saveClick()
                        this@SharedDialog.dismiss()
                    }
                }
            })
        } else {
            // Restored without its builder (the process was recreated): nothing to show.
            dismiss()
        }
        return view
    }

    /**
     * Cancelling here stops onTick from writing to the text views once the dialog is closed.
     */
    override fun dismiss() {
        super.dismiss()
        if (null != timer) {
            timer!!.cancel()
        }
        timer = null
    }

    /**
     * Cancels again here, since the fragment can be destroyed without going through dismiss.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The shared builder and its listener are released only when isLastUserOf(mBuilder) is
        // true; otherwise they stay in place.
        if (!isLastUserOf(mBuilder)) return
        if (mBuilder != null) {
            mBuilder!!.mOnButtonListener = null
        }
        // Clearing the shared builder also drops its bitmap and listener; a dialog recreated after
        // this finds no builder and closes itself.
        mBuilder = null
    }

    /**
     * 倒计时    转化时分秒
     */
    private fun countDownTimer(endTime: Long, tvHour: TextView, tvMinute: TextView, tvSecond: TextView) {
        // The remaining time is the end time minus TimeManager's server time, and CountDownTimer
        // takes it as milliseconds. For example, an end of 500000 and a server time of 440000 give
        // 60000 ms, ticking once a second.
        val time: Long = endTime - TimeManager.getInstance().getServiceTime()
        // An end time that has already passed leaves both the views and the timer untouched.
        if (time <= 0) {
            return
        }
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // getCountDownTime splits the remaining milliseconds into parts, and the first
                // three entries go to hour, minute and second.
                val times = TimeUtils.getCountDownTime(millisUntilFinished)
                tvHour.setText(times[0])
                tvMinute.setText(times[1])
                tvSecond.setText(times[2])
            }

            // Nothing happens at zero, so the views keep the values from the last tick.
            override fun onFinish() {}
        }
        timer!!.start()
    }

    /**
     * One callback per button. setView calls the matching one before it dismisses the dialog.
     */
    interface OnButtonListener {
        fun cancelClick()
        fun qQClick()
        fun weXClick()
        fun wePClick()
        fun saveClick()
    }

    /**
     * A dialog shows the builder it was built with. Only a dialog recreated after a configuration
     * change falls back to the one from newBuilder(), stored in the companion's mBuilder.
     */
    class Builder: BaseDialogFragment.Builder<Builder, SharedDialog>(){
        var state: Int = 0
        var imgBitmap: Bitmap? = null
        /**
         * Empty by default, in which case setView leaves the red-packet strip as the layout has
         * it.
         */
        var redPacketInfo: String = ""
        var mOnButtonListener: OnButtonListener? = null

        /**
         * Sets the value setView reads, where 4 and 5 change the save button.
         */
        fun setShareHide(state: Int): Builder {
            this.state = state
            return this
        }

        fun setRedPacketInfo_2(redPacketInfo: String): Builder {
            this.redPacketInfo = redPacketInfo
            return this
        }

        fun setBitmapPic(bit: Bitmap?): Builder {
            this.imgBitmap = bit
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            this.mOnButtonListener = onButtonListener
            return this
        }

        /**
         * Builds a fresh fragment bound to this builder and leaves the companion's mBuilder
         * unchanged.
         */
        override fun build(): SharedDialog {
            return newInstance(this)
        }
    }

    companion object{
        /**
         * The builder created last, shared by every instance and replaced by newBuilder. A dialog
         * shows the builder it was built with; one recreated after a configuration change takes
         * this one.
         */
        var mBuilder: Builder? = null
        /**
         * The fragment arguments come from getArgumentBundle, while the builder object itself is
         * handed over through mShownBuilder; this is why setView falls back to mBuilder when
         * mShownBuilder is null.
         */
        private fun newInstance(builder: Builder): SharedDialog {
            val dialog = SharedDialog()
            val bundle: Bundle = BaseDialogFragment.getArgumentBundle(builder)
            dialog.setArguments(bundle)
            dialog.mShownBuilder = builder
            return dialog
        }

        /**
         * Replaces the shared builder. Dialogs already built keep their own builder through
         * mShownBuilder.
         */
        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

}
