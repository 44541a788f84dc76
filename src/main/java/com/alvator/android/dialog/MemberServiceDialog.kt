/*
 * Builds and shows a dialog with a service record's WeChat ID, an image that Glide loads from the
 * record's weChatCode, and a phone number. It also has buttons to copy the ID, dial the number,
 * save the picture or close. Callers get a Builder from newBuilder(), which also becomes the
 * companion's shared builder, then set data and a listener and call build() and showDialog().
 * setView reads the instance's shown builder and falls back to the shared one. onDestroy clears
 * the shared one unless the activity is only changing configuration, so a dialog recreated by
 * rotation can still bind it.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.mvp.view.adapter.member.MemberCalculatorAdapter
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToSystemActivityUtils
import com.alvator.android.utils.ToastUtils

/**
 * Every instance shows the builder passed to newInstance, so a later newBuilder() call does not
 * change what this dialog shows; one recreated after a configuration change takes the shared one.
 */
class MemberServiceDialog() : BaseDialogFragment<MemberServiceDialog.Builder>() {
    private var mMemberCalculatorAdapter: MemberCalculatorAdapter? = null
    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val rootView = inflater.inflate(R.layout.member_item_service_dialog, container, false)
        rootView.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
            mShownBuilder?.mOnButtonListener?.cancelClick()
        }

        val tvWxContent = rootView.findViewById<TextView>(R.id.tv_wx_content)
        val imgWxPic = rootView.findViewById<ImageView>(R.id.img_wx_pic)
        val tvPhoneContent = rootView.findViewById<TextView>(R.id.tv_phone_content)
        val tvCopyWx = rootView.findViewById<TextView>(R.id.tv_copy_wx)
        val tvSavePic = rootView.findViewById<TextView>(R.id.tv_save_pic)
        val tvCopyPhone = rootView.findViewById<TextView>(R.id.tv_copy_phone)
        // If the context or data is null, nothing is bound: the layout shows its defaults and only
        // the close button works.
        this.mContext?.let { context->
            val builder = mShownBuilder
            if (builder != null) {
                builder.mClubCardServiceData?.let { bean->
                    tvWxContent.text = "微信号：${bean.weChatNO}"
                    // Glide.with(context) ties the image request to the context's lifecycle, so
                    // loading stops when that host goes away.
                    Glide.with(context).load(bean.weChatCode).into(imgWxPic)
                    tvPhoneContent.text = "电话号：${bean.vipServicePhone}"
                    tvCopyWx.setOnClickListener {
                        StringUtils.copy(bean.weChatNO, context)
                        // The toast confirms the copy, and the dialog stays open.
                        ToastUtils.show(context, "内容以复制到剪贴板")
                    }
                    tvCopyPhone.setOnClickListener {
                        // The dialog closes before the dialer starts, so it is not left on screen
                        // behind the call screen.
                        dismiss()
                        // This assumes the host context is a FragmentActivity; the cast throws
                        // ClassCastException otherwise.
                        ToSystemActivityUtils.call(context as FragmentActivity, bean.vipServicePhone)
                    }
                    tvSavePic.setOnClickListener {
                        // Saving is left entirely to the listener, and the dialog stays open;
                        // without a listener the button does nothing.
                        builder.mOnButtonListener?.savePicClick()
                    }
                }
            } else {
                // Restored without its builder (the process was recreated): nothing to show.
                dismiss()
            }
        }
        return rootView
    }

     fun showDialog(manager: FragmentManager) {
        // The dialog shows only while the shared builder is set, that is after newBuilder() and
        // before an instance's final onDestroy clears it.
        if (manager.isDestroyed || mBuilder == null) {
            return
        }
        show(manager, "MemberCalculatorDialog")
    }

    override fun dismiss() {
        // This lets dismissal run after the host has saved its state without throwing
        // IllegalStateException, at the cost of that transaction possibly not being restored.
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null activity also counts as final, because null != true. During rotation
        // isChangingConfigurations is true, so the shared builder survives for the recreated
        // instance.
        if (activity?.isChangingConfigurations != true) {
            mBuilder = null
        }
    }

    interface OnButtonListener {
        fun cancelClick()
        fun savePicClick()
    }

    class Builder : BaseDialogFragment.Builder<MemberServiceDialog.Builder, MemberServiceDialog>() {
        /**
         * If this is null, setView binds nothing.
         */
        var mClubCardServiceData: ClubCardServiceData? = null
        var mOnButtonListener: OnButtonListener? = null
        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            this.mOnButtonListener = onButtonListener
            return this
        }

        fun setData(entity: ClubCardServiceData?): Builder {
            this.mClubCardServiceData = entity
            return this
        }

        override fun build(): MemberServiceDialog {
            return MemberServiceDialog.newInstance(this)
        }
    }

    companion object {
        /**
         * This is shared by every instance of this dialog; only the most recent newBuilder()
         * result is kept.
         */
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): MemberServiceDialog {
            val fragment = MemberServiceDialog()
            val bundle = BaseDialogFragment.getArgumentBundle(builder)
            fragment.arguments = bundle
            // This is set directly on the new instance, so it is lost when the system recreates
            // the fragment; setView then falls back to the shared builder.
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }
}
