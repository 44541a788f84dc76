/*
 * Shows an app update prompt as a dialog fragment, then downloads the new package through a bound
 * DownloadService and shows its progress. A caller gets a Builder from newBuilder, sets the
 * version entity and listener, calls build and then showDialog. setView fills the version panel
 * from the builder, and tapping start binds the service with the download URL and switches to the
 * progress panel. Once the service connects, its listener moves the bar and slides the percentage
 * label. onDestroy releases the binding, and onDestroyView clears the shared builder.
 */
package com.alvator.android.dialog

import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.mvp.entity.VersionsEntity
import com.alvator.android.service.DownloadService
import com.alvator.android.service.OnDownloadListener
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.ToastUtils

import java.io.File

/**
 * Update dialog that first shows the version info panel, then, after start is tapped, a download
 * progress panel. Its settings come from the builder it was built with (the static mBuilder in the
 * companion when it was recreated), not from the fragment arguments.
 */
class DownLoadDialog : BaseDialogFragment<DownLoadDialog.Builder>() {
    /**
     * Kept as fields because the download listener updates these views long after setView has
     * returned.
     */
    private var mProgress: ProgressBar? = null
    private var tvProgress: TextView? = null
    /**
     * Assigned only in onServiceConnected; reading it before the service connects throws, since it
     * is lateinit.
     */
    private lateinit var msgService: DownloadService
    /**
     * Set true once start is tapped and bindService is called; onDestroy unbinds only then,
     * because unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private var isBind = false
    // Pixels per percent of the 230dp progress track
    var fl = 0

    companion object {
        /**
         * The builder created last, shared by every instance and replaced by newBuilder. A dialog
         * shows the builder it was built with; one recreated after a configuration change takes
         * this one. It is released in onDestroyView.
         */
        var mBuilder: Builder? = null

        /**
         * Puts the builder straight on the instance, so a freshly built dialog does not depend on
         * whichever builder is shared at show time.
         */
        private fun newInstance(builder: Builder): DownLoadDialog {
            val fragment = DownLoadDialog()
            fragment.arguments = getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        /**
         * Replaces the shared builder, so a dialog recreated later picks up this newest builder
         * rather than the one it was first built with.
         */
        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder ?: throw NullPointerException()
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, DownLoadDialog>() {
        override fun build(): DownLoadDialog {
            return newInstance(this)
        }

        /**
         * Supplies the version text, the force-update flag and downloadUrl; when it is null, the
         * panel shows empty text and start sends a null apkUrl extra.
         */
        var versionsEntity: VersionsEntity? = null
        var isUpload = false
        fun setUpload(isUpload: Boolean): Builder {
            this.isUpload = isUpload
            return this
        }

        fun setEntity(entity: VersionsEntity?): Builder {
            this.versionsEntity = entity
            return this
        }

        fun setButtonListener(listener: OnButtonListener): Builder {
            this.onButtonListener = listener
            return this
        }

        var onButtonListener: OnButtonListener? = null
    }

    /**
     * startUpLoadClick fires just before the service is bound, and mDismissListener fires from
     * onDismiss.
     */
    interface OnButtonListener {
        fun canCelClick()
        fun startUpLoadClick()
        fun mDismissListener()
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.dialog_down_load_app, container, false)
        val imgDelete: ImageView = view.findViewById(R.id.img_delete)
        val llVersionInfo: LinearLayout = view.findViewById(R.id.ll_version_info)
        val llVersionUpload: LinearLayout = view.findViewById(R.id.ll_version_upload)
        val tvVersionCode: TextView = view.findViewById(R.id.tv_version_code)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        tvProgress = view.findViewById(R.id.tv_progress)
        mProgress = view.findViewById(R.id.progress)
        val tvStartUpload: TextView = view.findViewById(R.id.tv_start_upload)
        // Without a context, nothing is filled in. fl is truncated to whole pixels: at density 2,
        // 230dp is 460px, 460 / 100 = 4.6 becomes 4, so 100% moves the label 400px, not 460px.
        mContext?.let { context ->
            fl = (DensityUtils.dp2px(context, 230f) / 100).toInt()
            // Restored without its builder (the process was recreated): nothing to show.
            mShownBuilder?.let { builder ->
                if (builder.versionsEntity?.isForceUpdate == true) {
                    // A forced update hides the close icon, so the only way forward is the
                    // download.
                    imgDelete.visibility = View.GONE
                } else {
                    imgDelete.visibility = View.VISIBLE
                }
                // The dialog starts on the info panel; the progress panel appears only after start
                // is tapped.
                llVersionInfo.visibility = View.VISIBLE
                llVersionUpload.visibility = View.GONE
                tvVersionCode.text = builder.versionsEntity?.newestVersion
                tvContent.text = builder.versionsEntity?.updateContent
                imgDelete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Dismisses only while the builder still has a version entity; with none,
                        // the tap does nothing.
                        mShownBuilder?.versionsEntity?.let {
                            if (it.isForceUpdate) {
                                mShownBuilder?.onButtonListener?.canCelClick()
                                dismiss()
                            } else dismiss()
                        }
                    }
                })
                // Each tap calls bindService again and sets isBind; the URL travels in the apkUrl
                // extra.
                tvStartUpload.setOnClickListener {
                    mShownBuilder?.onButtonListener?.startUpLoadClick()
                    val intent = Intent(mContext, DownloadService::class.java)
                    intent.putExtra(
                        "apkUrl",
                        if (mShownBuilder != null && mShownBuilder?.versionsEntity != null) mShownBuilder?.versionsEntity?.downloadUrl else null
                    )
                    // BIND_AUTO_CREATE creates the service if it is not running;
                    // onServiceConnected arrives later on the main thread.
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                    llVersionInfo.visibility = View.GONE
                    llVersionUpload.visibility = View.VISIBLE
                    isBind = true
                }
            } ?: dismiss()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Only a forced update changes cancelability, so back presses and outside taps no
            // longer dismiss it; otherwise the existing setting stays.
            if (mShownBuilder?.versionsEntity?.isForceUpdate == true) {
                isCancelable = !mShownBuilder?.versionsEntity?.isForceUpdate!!
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds in onDestroy rather than onDestroyView, so the download listener stays attached
        // while the fragment exists.
        if (isBind && mContext != null) {
            mContext?.unbindService(connection)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaves the shared builder alone when isLastUserOf does not confirm this dialog;
        // otherwise it drops the listener so the static field stops holding the host.
        if (!isLastUserOf(mBuilder)) return
        mBuilder?.onButtonListener = null
        mBuilder = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from the close icon, a back press or a dismiss call.
        mShownBuilder?.onButtonListener?.mDismissListener()
    }

    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) return
        val tagName = "DownLoadDialog"
        var fragment: Fragment?
        fragment = manager.findFragmentByTag(tagName)
        val ft = manager.beginTransaction()
        // If a fragment with this tag is already added, that existing one is shown and this
        // instance is never added; commitAllowingStateLoss lets the transaction go through even
        // after state has been saved.
        if (fragment != null) {
            if (fragment.isAdded) {
                ft.show(fragment)
                ft.commitAllowingStateLoss()
            } else {
                ft.add(this, tagName)
                ft.commitAllowingStateLoss()
            }
        } else {
            ft.add(this, tagName)
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * One object is used so the same connection is passed to both bindService and unbindService.
     */
    private var connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            // Casts the binder to DownloadService.MsgBinder; a binder of any other type throws
            // ClassCastException.
            msgService = (iBinder as DownloadService.MsgBinder).service
            msgService.MsgBinder()
            msgService.setOnDownloadListener(object : OnDownloadListener {
                override fun start() {
                }

                // max is ignored and progress is taken as a percentage: with fl 4 and progress 25,
                // the label shifts 100px right and the bar is set to 25.
                override fun downloading(max: Int, progress: Int) {
                    tvProgress?.text = "$progress%"
                    var currentLeft = 0
                    tvProgress?.let {
                        currentLeft = it.left
                    }
                    // Moves the percentage label along with the progress bar
                    val tvProgressAnim =
                        ObjectAnimator.ofFloat(tvProgress, "translationX", (fl * progress).toFloat())
                    // With a single value, each animator runs from the label's current
                    // translationX to the new offset, so successive updates chain smoothly.
                    tvProgressAnim.start()
                    mProgress?.progress = progress
                }

                override fun done(apk: File?) {
                }

                override fun finish() {
                    // Shows the toast only while a context is still available.
                    mContext?.let { ToastUtils.show(it, "结束") }
                }

                override fun error(e: String?) {
                }
            })
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {}
    }
}
