/*
 * A base DialogFragment whose window size, gravity, dp offsets, animation and cancel behaviour
 * come from a Builder. A subclass's builder collects the settings, and getArgumentBundle copies
 * them into a Bundle; onCreate reads them back from the fragment's arguments. mySetStyle applies
 * them to the dialog window, and setView supplies the content view. Showing goes through a
 * fragment transaction that allows state loss, and dismiss always dismisses allowing state loss.
 */
package com.alvator.android.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.utils.DensityUtils

/**
 * T is the concrete builder type: Builder setters cast themselves to it, and mShownBuilder holds
 * one.
 */
abstract class BaseDialogFragment<T> : DialogFragment() {

    /**
     * Assigned in onAttach; anyone can read it, but only subclasses can write it.
     */
    var mContext: Context? = null
        protected set
    /**
     * These defaults are wrap-content, centered, no offset, the base animation and not cancelable;
     * they are replaced only when arguments exist.
     */
    private var mWidth: Int = WindowManager.LayoutParams.WRAP_CONTENT
    private var mHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT
    private var mGravity: Int = Gravity.CENTER
    private var mOffsetX: Int = 0
    private var mOffsetY: Int = 0
    private var mAnimation: Int = R.style.DialogBaseAnimation
    private var mCanceledOnTouchOutside: Boolean = false
    private var mCancelable: Boolean = false

    /**
     * The shared builder this dialog was shown with. A subclass that keeps its builder in its
     * companion sets this in setView.
     */
    protected var mShownBuilder: T? = null

    /**
     * True when [shared], the subclass's companion builder, is still the one this dialog was shown
     * with and the dialog is going away for good rather than for a configuration change. Only then
     * may the subclass release it, so a newer or recreated dialog keeps its builder.
     */
    protected fun isLastUserOf(shared: T?): Boolean =
        activity?.isChangingConfigurations != true && shared === mShownBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The keys must match getArgumentBundle; a missing key reads as 0 or false, not as the
            // field default.
            mWidth = bundle.getInt("mWidth")
            mHeight = bundle.getInt("mHeight")
            mOffsetX = bundle.getInt("mOffsetX")
            mOffsetY = bundle.getInt("mOffsetY")
            mAnimation = bundle.getInt("mAnimation")
            mGravity = bundle.getInt("mGravity")
            mCanceledOnTouchOutside = bundle.getBoolean("mCanceledOnTouchOutside")
            mCancelable = bundle.getBoolean("mCancelable")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Drops any show listener already set on the dialog and routes dismiss and cancel back to
        // this fragment. A failure here is only printed, so creation continues.
        if (dialog != null) {
            try {
                dialog?.setOnShowListener(null)
                dialog?.setOnDismissListener(this)
                dialog?.setOnCancelListener(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Does nothing if the manager is destroyed or the tag is null or empty. Committing with state
     * loss allowed lets a show after state was saved go through, and any exception from the
     * transaction is ignored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!manager.isDestroyed) {
            if (tag.isNullOrEmpty()) {
                return
            }
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Always allows state loss, so a dismiss after the state is saved does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * The content view comes entirely from the subclass's setView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setView(inflater, container, savedInstanceState)
    }


    protected abstract fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    fun mySetStyle() {
        if (dialog?.window != null) {
            val window = dialog!!.window!!
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
            dialog!!.setCancelable(mCancelable)
            // The transparent background and zero decor padding let the content view reach the
            // window edges.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = mWidth
            layoutParams.height = mHeight
            layoutParams.gravity = mGravity
            layoutParams.x = DensityUtils.dip2px(dialog!!.context, mOffsetX)
            layoutParams.y = DensityUtils.dip2px(dialog!!.context, mOffsetY)
            window.setWindowAnimations(mAnimation)
            // The changed attributes are assigned back so the window applies them.
            window.attributes = layoutParams
        }
    }


    /**
     * 设置关闭监听，传递[mDialogDismissListener]
     *
     * @param dialogDismissListener dialog关闭监听接口
     * @return BaseDialogFragment
     */
    fun setDialogDismissListener(dialogDismissListener: DialogDismissListener): BaseDialogFragment<T> {
        this.mDialogDismissListener = dialogDismissListener
        return this
    }

    /**
     * Holds the settings a subclass's builder collects. Each setter returns this cast to T, so T
     * must be the subclass's own builder type.
     */
    abstract class Builder<T, D : BaseDialogFragment<T>> {
        var mWidth = WindowManager.LayoutParams.WRAP_CONTENT
        var mHeight = WindowManager.LayoutParams.WRAP_CONTENT
        var mGravity = Gravity.CENTER
        var mOffsetX = 0
        var mOffsetY = 0
        var mAnimation = R.style.DialogBaseAnimation
        var mCanceledOnTouchOutside = false
        var mCancelable = false

        abstract fun build(): D

        /**
         * 设置宽高
         *
         * @param mWidth  宽
         * @param mHeight 高
         * @return
         */
        fun setSize(mWidth: Int, mHeight: Int): T {
            this.mWidth = mWidth
            this.mHeight = mHeight
            return this as T
        }

        /**
         * 设置重力中心
         *
         * @param center 重力中心
         * @return
         */
        fun setGravity(center: Int): T {
            this.mGravity = center
            return this as T
        }

        /**
         * 设置水平实际位移
         *
         * @param location 调整量，单位dp
         * @return T
         */
        fun setOffsetX(location: Int): T {
            this.mOffsetX = location
            return this as T
        }

        /**
         * 设置垂直实际位移
         *
         * @param location 调整量，单位dp
         * @return T
         */
        fun setOffsetY(location: Int): T {
            this.mOffsetY = location
            return this as T
        }

        /**
         * 设置弹出动画
         *
         * @param animation 动画样式id
         * @return T
         */
        fun setAnimation(animation: Int): T {
            this.mAnimation = animation
            return this as T
        }

        /**
         * 设置点击外部可否关闭
         *
         * @param canceledOnTouchOutside 点击外部可否关闭
         * @param cancelable             可否返回关闭
         * @return T
         */
        fun setCanceled(canceledOnTouchOutside: Boolean, cancelable: Boolean): T {
            this.mCanceledOnTouchOutside = canceledOnTouchOutside
            this.mCancelable = cancelable
            return this as T
        }

        /**
         * 恢复默认宽高、重力中心和偏移
         */
        protected fun clear() {
            this.mWidth = WindowManager.LayoutParams.WRAP_CONTENT
            this.mHeight = WindowManager.LayoutParams.WRAP_CONTENT
            this.mGravity = Gravity.CENTER
            this.mOffsetX = 0
            this.mOffsetY = 0
        }

    }

    companion object {
        /**
         * Writes every builder setting under the same keys that onCreate reads back.
         */
        fun getArgumentBundle(b: Builder<*, *>): Bundle {
            val bundle = Bundle()
            bundle.putInt("mWidth", b.mWidth)
            bundle.putInt("mHeight", b.mHeight)
            bundle.putInt("mGravity", b.mGravity)
            bundle.putInt("mOffsetX", b.mOffsetX)
            bundle.putInt("mOffsetY", b.mOffsetY)
            bundle.putInt("mAnimation", b.mAnimation)
            bundle.putBoolean("mCanceledOnTouchOutside", b.mCanceledOnTouchOutside)
            bundle.putBoolean("mCancelable", b.mCancelable)
            return bundle
        }
    }

    /**
     * Set through setDialogDismissListener and readable by subclasses.
     */
    protected var mDialogDismissListener: DialogDismissListener? = null
}
