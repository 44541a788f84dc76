/*
 * Shows a group-buying popup whose content depends on an integer type held in a Builder, and
 * reports button taps to an OnButtonListener. Callers get a Builder from newBuilder, which also
 * stores it in a companion field, then set the type, entity and listener, build, and call
 * showDialog. setView hides all four panels, picks a builder, reveals the panel for the type and
 * fills it from the entity. Where the entity's remindTime is positive, setView also starts a
 * one-second countdown. A single timer field is shared by countDownTimer, dismiss and onDestroy,
 * so at most one countdown runs and each close path cancels it.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.mvp.entity.GroupBookingDialogEntity
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ViewUtils

/**
 * 拼团 - dialog
 */
class GroupBookingDialog : BaseDialogFragment<GroupBookingDialog.Builder>() {
    /**
     * The one countdown for this dialog; countDownTimer replaces it, and dismiss and onDestroy
     * cancel and clear it.
     */
    private var timer: CountDownTimer? = null
    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        val view: View = inflater.inflate(R.layout.layout_group_booking_dialog, container, false)
        val flTakePart1: FrameLayout = view.findViewById(R.id.fl_take_part1)
        val flTakePart2: FrameLayout = view.findViewById(R.id.fl_take_part2)
        val flTakePart3: FrameLayout = view.findViewById(R.id.fl_take_part3)
        val flTakePart4: FrameLayout = view.findViewById(R.id.fl_take_part4)
        // Every panel starts hidden so only the one matching the type is shown; a type outside 1
        // to 5, or type 1 without an entity, leaves no panel visible.
        flTakePart1.visibility = View.GONE
        flTakePart2.visibility = View.GONE
        flTakePart3.visibility = View.GONE
        flTakePart4.visibility = View.GONE
        // The listeners keep the builder this dialog was built with, or the shared one when recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val builder = mShownBuilder
        // Both a context and a builder are needed: the context is passed to Glide, and the builder
        // carries the type, entity and listener.
        if (mContext != null && builder != null) {
            // Each of the four close icons dismisses first, which also cancels the countdown, then
            // reports cancelClick with the builder's type, so the listener can tell which panel
            // was closed.
            val imgDelete1: ImageView = view.findViewById(R.id.img_delete_1)
            imgDelete1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    if (builder.mOnButtonListener != null) {
                        (builder.mOnButtonListener as OnButtonListener).cancelClick(
                            builder.type
                        )
                    }
                }
            })
            val imgDelete2: ImageView = view.findViewById(R.id.img_delete_2)
            imgDelete2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    if (builder.mOnButtonListener != null) {
                        (builder.mOnButtonListener as OnButtonListener).cancelClick(
                            builder.type
                        )
                    }
                }
            })
            val imgDelete3: ImageView = view.findViewById(R.id.img_delete_3)
            imgDelete3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    if (builder.mOnButtonListener != null) {
                        (builder.mOnButtonListener as OnButtonListener).cancelClick(
                            builder.type
                        )
                    }
                }
            })
            val imgDelete4: ImageView = view.findViewById(R.id.img_delete_4)
            imgDelete4.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    if (builder.mOnButtonListener != null) {
                        (builder.mOnButtonListener as OnButtonListener).cancelClick(
                            builder.type
                        )
                    }
                }
            })
            // Types 1 to 5 choose the content; types 4 and 5 reuse the fourth panel and differ
            // only in heading and savings text.
            when (builder.type) {
                1 -> {
                    if (builder.entity != null) {
                        flTakePart1.visibility = View.VISIBLE
                        Glide.with(mContext!!).load(builder.entity?.imgHead)
                            .into(view.findViewById<ImageView>(R.id.img_head_take_part1))
                        val tvMsgTakePart1: TextView = view.findViewById(R.id.tv_msg_take_part1)
                        val tvMsgTakePart2: TextView = view.findViewById(R.id.tv_msg_take_part2)
                        val tvSubmit2: TextView = view.findViewById(R.id.tv_submit2)
                        val tvTitleTakePart1: TextView = view.findViewById(R.id.tv_title_take_part1)
                        // The indices 2 and 3 passed with the colour bracket the digit 1 in the
                        // text, which reads 'only 1 place left,'.
                        tvMsgTakePart2.text = ViewUtils.setTextViewColor("仅剩1个名额,", "#FC6E04", 2, 3)
                        // remindTime is only checked against zero here; countDownTimer then
                        // subtracts server time, so a positive value already in the past still
                        // starts no countdown.
                        if (builder.entity !!.remindTime > 0){
                            countDownTimer(
                                builder.entity !!.remindTime, tvMsgTakePart1,
                                "", "后结束"
                            )
                        }
                        // Joining passes the entity's inviteCode; the dialog is dismissed before
                        // the listener runs.
                        tvSubmit2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dismiss()
                                if (builder.mOnButtonListener != null) {
                                    (builder.mOnButtonListener as OnButtonListener).takePartGroupBookingClick(
                                        builder.entity !!.inviteCode
                                    )
                                }
                            }
                        })
                        // The heading reads 'join <userName>'s group'.
                        tvTitleTakePart1.text =
                            "参与" + builder.entity !!.userName + "的拼团"
                    }
                }
                2 -> {
                    flTakePart2.visibility = View.VISIBLE
                    val tvGroupBookingContent2: TextView = view.findViewById(R.id.tv_group_booking_content2)
                    val tvToBuy2: TextView = view.findViewById(R.id.tv_to_buy2)
                    if (builder.entity != null) {
                        if (builder.entity !!.remindTime > 0){
                            // Each second the text becomes this prefix, the three parts from
                            // getCountDownTime joined by colons, then this suffix.
                            countDownTimer(builder.entity !!.remindTime, tvGroupBookingContent2, "未支付？请在", "内完成支付")
                        }
                        // Paying passes cashGiftRecordId through rightClick; type 3 uses the same
                        // callback.
                        tvToBuy2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dismiss()
                                if (builder.mOnButtonListener != null) {
                                    (builder.mOnButtonListener as OnButtonListener).rightClick(builder
                                            .entity !!.cashGiftRecordId)
                                }
                            }
                        })
                    }
                }
                3 -> {
                    flTakePart3.visibility = View.VISIBLE
                    val tvSucceedTuxedoContent: TextView = view.findViewById(R.id.tv_succeed_tuxedo_content)
                    val tvSubmit3: TextView = view.findViewById(R.id.tv_submit3)
                    if (builder.entity != null) {
                        if (builder.entity !!.remindTime > 0){
                            countDownTimer(builder.entity !!.remindTime, tvSucceedTuxedoContent, "请在", "内完成支付")
                        }
                        tvSubmit3.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dismiss()
                                if (builder.mOnButtonListener != null) {
                                    (builder.mOnButtonListener as OnButtonListener).rightClick(builder
                                            .entity !!.cashGiftRecordId
                                    )
                                }
                            }
                        })
                    }
                }
                4 -> {
                    flTakePart4.visibility = View.VISIBLE
                    val tvGroupBookingEconomize: TextView = view.findViewById(R.id.tv_group_booking_economize)
                    val tvGoMore: TextView = view.findViewById(R.id.tv_go_more)
                    val tvSearchOrder: TextView = view.findViewById(R.id.tv_search_order)
                    val tvGroupBookingSucceed: TextView = view.findViewById(R.id.tv_group_booking_succeed)
                    // The heading says the user joined the group successfully; type 5 sets a
                    // different heading on the same view.
                    tvGroupBookingSucceed.text = "恭喜参团成功"
                    if (builder.entity != null) {
                        // The prefix before the amount is 13 characters long, so the index pair 13
                        // to str.length covers the amount and the trailing 元; for money 25 that is
                        // '25元'.
                        val str: String = "你参与了万人拼团，共省下了" + builder.entity!!.money + "元"
                        tvGroupBookingEconomize.text = ViewUtils.setTextViewColor(str, "#FC6E04", 13, str.length)
                        tvGoMore.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dismiss()
                                if (builder.mOnButtonListener != null) {
                                    (builder.mOnButtonListener as OnButtonListener).leftClick()
                                }
                            }
                        })
                        tvSearchOrder.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dismiss()
                                if (builder.mOnButtonListener != null) {
                                    (builder.mOnButtonListener as OnButtonListener).searchOrderClick()
                                }
                            }
                        })
                    }
                }
                5 -> {
                    flTakePart4.visibility = View.VISIBLE
                    val tvGroupBookingEconomize: TextView = view.findViewById(R.id.tv_group_booking_economize)
                    val tvGoMore: TextView = view.findViewById(R.id.tv_go_more)
                    val tvSearchOrder: TextView = view.findViewById(R.id.tv_search_order)
                    val tvGroupBookingSucceed: TextView = view.findViewById(R.id.tv_group_booking_succeed)
                    tvGroupBookingSucceed.text = "恭喜拼团成功"
                    if (builder.entity != null) {
                        // Here the prefix 共省下了 is 4 characters, hence the start index 4.
                        val str: String = ("共省下了" + builder.entity!!.money) + "元"
                        tvGroupBookingEconomize.text = ViewUtils.setTextViewColor(str, "#FC6E04", 4, str.length)
                        tvGoMore.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dismiss()
                                if (builder.mOnButtonListener != null) {
                                    (builder.mOnButtonListener as OnButtonListener).leftClick()
                                }
                            }
                        })
                        tvSearchOrder.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dismiss()
                                if (builder.mOnButtonListener != null) {
                                    (builder.mOnButtonListener as OnButtonListener).searchOrderClick()
                                }
                            }
                        })
                    }
                }
            }
        } else {
            // Restored without its builder (the process was recreated): nothing to show.
            dismiss()
        }
        return view
    }

    fun showDialog(manager: FragmentManager) {
        // Showing is skipped when the fragment manager is already destroyed, or when neither this
        // dialog's builder nor the shared builder exists, since setView needs a builder.
        if (manager.isDestroyed || (mShownBuilder ?: mBuilder) == null) return
        // Shown under the tag 'BrowseDialog'.
        show(manager, "BrowseDialog")

    }

    /**
     * 关闭弹窗
     */
    override fun dismiss() {
        // State loss is allowed so closing does not throw after the host has saved its state; the
        // countdown is then stopped so onTick no longer writes to the TextView.
        dismissAllowingStateLoss()
        if (timer != null) {
            timer !!.cancel()
        }
        timer = null
    }

    /**
     * 倒计时
     */
    private fun countDownTimer(time: Long, tv: TextView, msgStart: String, msgEnd: String) {
        // Only one timer is kept, so any previous countdown is cancelled before a new one replaces
        // it.
        if (timer != null) {
            timer !!.cancel()
        }
        // time is treated as an end instant on the clock returned by TimeManager; for example,
        // time 1,060,000 with server time 1,000,000 gives 60,000 ms, about 60 ticks one second
        // apart.
        val endTime: Long = time - TimeManager.getInstance().serviceTime
        // An end time at or before the server time starts nothing, leaving the TextView's text
        // unchanged.
        if (endTime <= 0) return
        timer = object : CountDownTimer(endTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
                tv.text = msgStart + countDownTime[0] + ":" + countDownTime[1] + ":" + countDownTime[2] + msgEnd
            }

            // Nothing happens at zero; the last text shown stays on screen.
            override fun onFinish() {}
        }
        timer !!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is cancelled here as well, covering a destroy that did not go through
        // dismiss.
        if (timer != null) {
            timer !!.cancel()
        }
        timer = null
        // The shared companion builder is cleared only when isLastUserOf(mBuilder) returns true;
        // otherwise it stays in place.
        if (isLastUserOf(mBuilder)) {
            mBuilder = null
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, GroupBookingDialog>() {
        /**
         * Defaults to 1, the join-a-group panel, when setType is never called.
         */
        var type: Int = 1
        var entity: GroupBookingDialogEntity? = null
        var mOnButtonListener: OnButtonListener? = null
        /**
         * Each setter returns the builder itself so calls can be chained before build.
         */
        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setGroupBookingDialogEntity(data: GroupBookingDialogEntity?): Builder {
            entity = data
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            this.mOnButtonListener = onButtonListener
            return this
        }

        /**
         * newInstance ties the new fragment to this exact builder.
         */
        override fun build(): GroupBookingDialog {
            return newInstance(this)
        }
    }

    /**
     * Each callback runs after the dialog has been dismissed. takePartGroupBookingClick comes from
     * type 1, rightClick from types 2 and 3, and leftClick and searchOrderClick from types 4 and
     * 5. cancelClick comes from any close icon.
     */
    interface OnButtonListener {

        fun cancelClick(type: Int)

        fun leftClick()

        fun searchOrderClick()

        fun rightClick(cashGiftRecordId: String)

        fun takePartGroupBookingClick(inviteCode: String)
    }

    companion object {
        fun newBuilder(): Builder {
            // Each newBuilder call replaces the single shared builder; a dialog built from it
            // keeps its own reference to the builder.
            mBuilder = Builder()
            return mBuilder as Builder
        }

        /**
         * Shared by all instances; newBuilder sets it, and onDestroy may clear it.
         */
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): GroupBookingDialog {
            // The builder is turned into arguments by the base class and also set as
            // mShownBuilder, so setView uses it rather than the shared one.
            val args: Bundle? = BaseDialogFragment.getArgumentBundle(builder)
            val fragment: GroupBookingDialog = GroupBookingDialog()
            fragment.mShownBuilder = builder
            fragment.arguments = args
            return fragment
        }
    }
}
