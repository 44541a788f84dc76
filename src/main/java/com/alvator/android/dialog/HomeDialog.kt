/*
 * Shows a popup with an image loaded from the URL or path in the builder's message, and passes
 * image taps, close taps and dismissal to a listener stored on that builder. The call order is
 * newBuilder, then the setters, then build, then showDialog. newBuilder keeps the builder in the
 * companion, and showDialog does nothing while that is null. build ties the new fragment to its
 * own builder. setView falls back to the shared builder only when none is tied, and onDestroyView
 * can clear the shared builder.
 */
package com.alvator.android.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.utils.log.LogImpl

class HomeDialog : BaseDialogFragment<HomeDialog.Builder>() {
    interface OnButtonListener {
        /**
         * 点击图片
         */
        fun imgClick()

        /**
         * 取消
         */
        fun cancelClick()

        /**
         * Called from onDismiss on every dismissal, so it also follows imgClick and cancelClick.
         */
        fun mDismissListener()
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //设置弹窗样式
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        //填充布局文件
        val view = inflater.inflate(R.layout.layout_home_dialog, container, false)
        val imgCenter = view.findViewById<ImageView>(R.id.img_center)
        val imgDelete = view.findViewById<ImageView>(R.id.img_delete)

        if(mShownBuilder!=null){
            // With no context the image is not loaded, but both click handlers are still set.
            if(mContext!=null){
                Glide.with(mContext!!).load(mShownBuilder?.mMessage).into(imgCenter)
            }

            // The image tap calls imgClick before dismissing. The delete button dismisses first
            // and then calls cancelClick.
            imgCenter.setOnClickListener {
                if(mShownBuilder?.mOnButtonListener!=null){
                    mShownBuilder?.mOnButtonListener!!.imgClick()
                }
                dismiss()
            }

            imgDelete.setOnClickListener {
                dismiss()
                mShownBuilder?.let {
                    it.mOnButtonListener?.cancelClick()
                }
            }
        }else{
            // Restored without its builder (the process was recreated): nothing to show.
            dismiss()
        }
        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the listener and the shared builder once the dialog that bound it is finally
        // gone. After this, showDialog does nothing until newBuilder is called again, and an
        // onDismiss arriving later calls no listener.
        if (isLastUserOf(mBuilder)) {
            mBuilder?.let {
                it.mOnButtonListener=null
            }
            mBuilder=null
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mShownBuilder?.let {
            it.mOnButtonListener?.mDismissListener()
        }
        // Logs only when a listener is still attached after the dismiss callback has run.
        if(mShownBuilder?.mOnButtonListener!=null){
            LogImpl.log_msg("TAG_弹窗取消监听", "成功")
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, HomeDialog>() {
        var mOnButtonListener: OnButtonListener? =null
        var mMessage:String? = null

        fun setMessage(message: String): Builder {
            this.mMessage = message
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener):Builder{
            mOnButtonListener = onButtonListener
            return this
        }

        override fun build(): HomeDialog {
            return HomeDialog.newInstance(this)
        }
    }

    fun showDialog(manager: FragmentManager) {
        if (!manager.isDestroyed && mBuilder != null) {
            // The tag is shared by all HomeDialog instances. If a second instance is shown while
            // the first is added, the first is shown again and the second is never attached.
            val fragment=manager.findFragmentByTag("HomeDialog")
            val transaction =manager.beginTransaction()
            if (fragment!=null){
                if(fragment.isAdded){
                    transaction.show(fragment)
                    // commitAllowingStateLoss does not throw after the state is saved, but the
                    // change can be lost if the activity is restored.
                    transaction.commitAllowingStateLoss()
                }else{
                    // A fragment with this tag exists but is not added, so this instance is added
                    // under the same tag.
                    transaction.add(this, "HomeDialog")
                    transaction.commitAllowingStateLoss()
                }
            }else{
                transaction.add(this, "HomeDialog")
                transaction.commitAllowingStateLoss()
            }
        }
    }

    companion object {
        private var mBuilder : Builder? = null

        private fun newInstance(builder: Builder): HomeDialog {
            val _dialogFragment = HomeDialog()
            val args = BaseDialogFragment.getArgumentBundle(builder)
            _dialogFragment.arguments = args
            // Ties this instance to its own builder, so a later newBuilder call does not change
            // what it shows.
            _dialogFragment.mShownBuilder = builder
            return _dialogFragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder as Builder
        }
    }


}
